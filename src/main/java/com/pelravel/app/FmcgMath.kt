/*
 * Pure pricing helpers for discount, net rate and margin-chain arithmetic on MRP, plus decimal and
 * whole-number formatting. The functions are stateless and independent. Three of them return null
 * on unusable input, and marginSchemeNetRate returns zeros instead.
 */
package com.pelravel.app

import java.util.Locale

object FmcgMath {

    fun flatDiscountPercent(mrp: Double, netRate: Double): Double? {
        if (mrp <= 0 || netRate.isNaN()) return null
        // An mrp of 100 with a netRate of 80 gives 20.0, and a netRate above mrp gives a negative
        // percent.
        return ((mrp - netRate) / mrp) * 100.0
    }

    fun netRateFromDiscount(mrp: Double, discountPercent: Double): Double? {
        if (mrp <= 0 || discountPercent.isNaN()) return null
        return mrp - (mrp * discountPercent / 100.0)
    }

    fun buyGetDiscountPercent(buyX: Double, getY: Double): Double? {
        if (buyX <= 0 || getY <= 0) return null
        // This is the free units as a share of all units, so buy 2 get 1 gives 100 - 200/3, about
        // 33.33.
        return 100.0 - (buyX * 100.0 / (buyX + getY))
    }

    /** Three-step margin chain → (netIn, flatDis%). */
    fun marginSchemeNetRate(
        mrp: Double,
        marginPercent: Double,
        scheme1: Double,
        scheme2: Double,
        scheme3: Double
    ): Pair<Double, Double> {
        if (mrp <= 0) return 0.0 to 0.0
        // The margin is removed as a markup rather than taken off MRP: an mrp of 110 at 10% gives
        // 100, then schemes of 10, 0 and 0 give 90 and a flatDis of about 18.18.
        val afterMargin = if (marginPercent > 0) mrp / (1.0 + marginPercent / 100.0) else mrp
        val final = afterMargin * (
            (1.0 - scheme1 / 100.0) *
                (1.0 - scheme2 / 100.0) *
                (1.0 - scheme3 / 100.0)
            )
        val flatDis = ((mrp - final) / mrp) * 100.0
        return final to flatDis
    }

    /**
     * A negative qty counts as zero, and Long arithmetic keeps large products from overflowing;
     * for example, 500 × 3 = 1500.
     */
    fun noteLineAmount(denom: Int, qty: Int): Long = denom.toLong() * qty.coerceAtLeast(0)

    fun formatIn(value: Double, decimals: Int = 2): String =
        String.format(Locale.US, "%.${decimals}f", value)

    /** Half-up, no grouping, trailing zeros kept only down to [minDecimals]: 20.0 → "20", 16.666… → "16.67". */
    fun formatIn(value: Double, minDecimals: Int, maxDecimals: Int): String =
        java.text.DecimalFormat("0", java.text.DecimalFormatSymbols(Locale.US)).apply {
            minimumFractionDigits = minDecimals
            maximumFractionDigits = maxDecimals
            roundingMode = java.math.RoundingMode.HALF_UP
        }.format(value)

    /** Whole number with thousands grouping, no K/M suffix. */
    fun formatInWhole(value: Long): String =
        String.format("%,d", value)

    fun nearlyZero(v: Double): Boolean = kotlin.math.abs(v) < 1e-7

    val NOTE_DENOMS = intArrayOf(500, 200, 100, 50, 20, 10, 5, 1)
}
