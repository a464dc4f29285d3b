/*
 * Holds one shop customer's contact, route and setup fields. The coordinates are nullable, and
 * equality drives list diffing.
 */
package com.pelravel.app

data class DeliveryShopCustomer(
    val id: Int,
    val pCode: String,
    val customerName: String,
    val mobile: String,
    val city: String,
    val address: String,
    val routeId: Int,
    val routeName: String,
    val hasLocation: Boolean,
    val hasPhoto: Boolean,
    val latitude: Double?,
    val longitude: Double?,
    val needsSetup: Boolean,
)
