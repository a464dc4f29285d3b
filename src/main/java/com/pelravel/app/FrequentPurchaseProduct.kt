/*
 * Holds one product's purchase totals, bill count and last purchase date.
 */
package com.pelravel.app

data class FrequentPurchaseProduct(
    val productCode: String,
    val productId: Int,
    val productName: String,
    val companyName: String,
    val totalQty: Double,
    val billCount: Int,
    val lastPurchaseDate: String
)
