/*
 * Holds one sales order's header as an immutable value: customer contact and city, route, total
 * amount, status code with its label, and item count.
 */
package com.pelravel.app

/**
 * Only id, billNumber and billDate have defaults, so they may be omitted.
 */
data class SalesOrderHeader(
    val id: Int = 0,
    val billNumber: String = "",
    val billDate: String = "",
    val customerId: Int,
    val customerName: String,
    val customerMobile: String,
    val customerCity: String,
    val routeName: String,
    val totalAmount: Double,
    val orderStatus: String,
    val orderStatusLabel: String,
    val createdAt: String,
    val itemCount: Int,
)
