/*
 * Today's and this week's visit counts, pending counts and percentages against a total.
 */
package com.pelravel.app

data class CoverageProgress(
    val total: Int,
    val visitedToday: Int,
    val visitedWeek: Int,
    val pendingToday: Int,
    val pendingWeek: Int,
    val todayPct: Int,
    val weekPct: Int,
    val weekRequired: Int = 0
)
