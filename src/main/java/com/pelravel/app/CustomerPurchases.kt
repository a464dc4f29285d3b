/*
 * Groups one customer's product list with a separate product count, a readiness flag and a range
 * label.
 */
package com.pelravel.app

data class CustomerPurchases(
    val ready: Boolean,
    val range: String,
    val customerId: Int,
    val customerName: String,
    val productCount: Int,
    val products: List<FrequentPurchaseProduct>,
)
