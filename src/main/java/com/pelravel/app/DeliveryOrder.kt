/*
 * Holds one delivery order as a flat record, with customer and route details inline and status
 * kept as both code and label.
 */
package com.pelravel.app

data class DeliveryOrder(
    val id: Int,
    val customerId: Int,
    val customerName: String,
    val customerMobile: String,
    val customerCity: String,
    val customerAddress: String,
    val routeId: Int,
    val routeName: String,
    val totalAmount: Double,
    val orderStatus: String,
    val orderStatusLabel: String,
    val createdAt: String,
    val deliveredAt: String
)
