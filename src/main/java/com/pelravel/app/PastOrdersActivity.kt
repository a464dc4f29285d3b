package com.pelravel.app

import java.text.SimpleDateFormat
import java.util.Locale

/** ISO `created_at` → display label formatted with [fmt]; falls back to the raw value. */
private fun SalesOrderSummary.createdAtLabel(fmt: SimpleDateFormat): String {
    return try {
        // Turns the ISO 'T' into a space and drops everything from the first '.', such as
        // fractional seconds.
        val trimmed = createdAt.replace('T', ' ').substringBefore('.')
        // Values of ten characters or fewer are parsed as dates only. Shorter ones throw and fall
        // back to the raw value.
        val date = if (trimmed.length <= 10) {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(trimmed.substring(0, 10))
        } else {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(trimmed)
        }
        date?.let { fmt.format(it) } ?: createdAt
    } catch (_: Throwable) {
        createdAt
    }
}
