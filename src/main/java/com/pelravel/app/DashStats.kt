package com.pelravel.app

// Summary figures shown on the dashboard. The fields from earningsPending on default to 0
// when they are not supplied.
data class DashStats(
    val todaySales: Double,
    val todayOrders: Int,
    val totalOutstanding: Double,
    val dueToday: Int,
    val coverageVisited: Int,
    val coverageTotal: Int,
    // Percentage of today's coverage visited.
    val coveragePctToday: Int,
    // Earnings figures.
    val earningsPending: Double = 0.0,
    val earningsTotal: Double = 0.0,
    // "My Orders" stage counts.
    val myOrdersPendingInvoice: Int = 0,
    val myOrdersInvoiced: Int = 0,
    val myOrdersPendingDelivery: Int = 0,
    val myOrdersDelivered: Int = 0,
    val myOrdersOpen: Int = 0
)
