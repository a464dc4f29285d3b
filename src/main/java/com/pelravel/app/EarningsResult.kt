/*
 * Earnings response: summary totals, bonus, commission percent and the listed rows.
 */
package com.pelravel.app

data class EarningsResult(
    val summary: EarningsSummary,
    val newCustomerBonus: Double,
    val orderCommissionPercent: Double,
    val earnings: List<EarningRow>
)
