/*
 * Delivery counts: pending, delivered today, and number of routes.
 */
package com.pelravel.app

data class DeliveryStats(
    val pendingCount: Int,
    val deliveredToday: Int,
    val routeCount: Int
)
