/*
 * Earnings totals by status, plus the overall total and row count.
 */
package com.pelravel.app

data class EarningsSummary(
    val totalPending: Double,
    val totalApproved: Double,
    val totalPaid: Double,
    val totalAll: Double,
    val count: Int
)
