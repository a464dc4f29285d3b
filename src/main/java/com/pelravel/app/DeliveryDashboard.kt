package com.pelravel.app

// ── Delivery Dashboard models ──

data class DeliveryDashboard(
    // Text shown in the greeting card.
    val greeting: String,
    // Summary stats.
    val stats: DeliveryStats,
    // Delivery routes.
    val routes: List<DeliveryRoute>
)
