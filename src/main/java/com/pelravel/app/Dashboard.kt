package com.pelravel.app

// Dashboard content: greeting, summary stats, alerts, recent orders and quick actions.
data class Dashboard(
    val greeting: String,
    val subtitle: String,
    val stats: DashStats,
    val alerts: List<DashAlert>,
    val recentOrders: List<DashRecentOrder>,
    val actions: List<DashAction>
)
