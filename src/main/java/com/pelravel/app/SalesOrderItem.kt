/*
 * Holds one order line: product, paid and free quantities, scheme percent, mrp, ptr, price and
 * line total.
 */
package com.pelravel.app

data class SalesOrderItem(
    val productId: Int,
    val productCode: String,
    val productName: String,
    val qty: Int,
    val freeQty: Int,
    val schemePercent: Double,
    val mrp: Double,
    val ptr: Double,
    val price: Double,
    val total: Double,
)
