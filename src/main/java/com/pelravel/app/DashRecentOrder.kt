/*
 * Summarizes one recent order for the dashboard: bill, customer, amount, status.
 */
package com.pelravel.app

data class DashRecentOrder(
    val billNumber: String,
    val billDate: String,
    val customerId: Int,
    val customerName: String,
    val totalAmount: Double,
    val orderStatus: String,
    val createdAt: String
)
