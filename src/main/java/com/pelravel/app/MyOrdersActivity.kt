package com.pelravel.app

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Human date for API `created_at` on order rows; falls back to the raw value. */
fun myOrderCreatedAtLabel(createdAt: String, fmt: SimpleDateFormat): String =
    runCatching {
        // Swaps the ISO 'T' for a space and drops fractional seconds; input under 10 characters
        // throws and falls back to raw.
        val t = createdAt.replace('T', ' ').substringBefore('.')
        val d: Date? = if (t.length <= 10) {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(t.substring(0, 10))
        } else {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(t)
        }
        d?.let { fmt.format(it) } ?: createdAt
    }.getOrDefault(createdAt)
