/*
 * Bundles a ready flag, a total count, order summaries and optional per-status counts.
 */
package com.pelravel.app

data class SalesOrderList(
    val ready: Boolean,
    val total: Int,
    val orders: List<SalesOrderSummary>,
    val statusCounts: Map<String, Int> = emptyMap(),
)
