/*
 * Holds outstanding totals, counts, route list and per-customer entries.
 */
package com.pelravel.app

data class OutstandingList(
    val totalOutstanding: Double,
    val customerCount: Int,
    val dueToday: Int,
    val routes: List<OutstandingRoute>,
    val customers: List<OutstandingCustomer>,
)
