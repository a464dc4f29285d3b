/*
 * Holds a delivery route's numeric id and display name as one immutable value.
 */
package com.pelravel.app

data class DeliveryRoute(
    val id: Int,
    val name: String,
)
