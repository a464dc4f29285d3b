/*
 * Builds the fixed, ordered list of history ranges, pairing each stable id with a localized label.
 */
package com.pelravel.app

import android.content.Context

/**
 * Selectable order history date ranges.
 */
object OrderHistoryRange {

    data class Option(val id: String, val label: String) {
        /**
         * Returning the label lets a plain list widget show an Option directly.
         */
        override fun toString(): String = label
    }

    fun options(context: Context): List<Option> {
        return listOf(
            Option("90d", context.getString(R.string.order_range_90d)),
            Option("180d", context.getString(R.string.order_range_180d)),
            Option("365d", context.getString(R.string.order_range_365d)),
            Option("all", context.getString(R.string.order_range_all))
        )
    }
}
