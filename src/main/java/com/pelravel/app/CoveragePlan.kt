/*
 * Holds one coverage plan's customer total, visited and pending counts for today and the week, and
 * percentages.
 */
package com.pelravel.app

data class CoveragePlan(
    val id: Int,
    val coverageName: String,
    val totalCustomers: Int,
    val visitedToday: Int,
    val visitedWeek: Int,
    val pendingToday: Int,
    val pendingWeek: Int,
    val todayPct: Int,
    val weekPct: Int
)
