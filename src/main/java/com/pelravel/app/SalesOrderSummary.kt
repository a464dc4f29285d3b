/*
 * Holds a shorter order record than the header, without customer mobile or city; orderId defaults
 * to zero when omitted.
 */
package com.pelravel.app

data class SalesOrderSummary(
    val orderId: Int = 0,
    val billNumber: String,
    val billDate: String,
    val customerId: Int,
    val customerName: String,
    val routeName: String,
    val totalAmount: Double,
    val orderStatus: String,
    val orderStatusLabel: String,
    val itemCount: Int,
    val createdAt: String,
)
