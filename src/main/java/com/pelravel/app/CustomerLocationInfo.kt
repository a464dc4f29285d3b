/*
 * Holds one customer's address and contact text, optional coordinates with their accuracy, a shop
 * image reference and status flags as an immutable value.
 */
package com.pelravel.app

/**
 * The last four flags default to false, so callers may leave them out.
 */
data class CustomerLocationInfo(
    val id: Int,
    val customerName: String,
    val city: String,
    val address: String,
    val pCode: String,
    val mobile: String,
    val latitude: Double?,
    val longitude: Double?,
    val locationAccuracy: Double?,
    val locationUpdatedAt: String,
    val shopImageUrl: String,
    val isLocked: Boolean,
    val readyForVisit: Boolean,
    val hasLocation: Boolean = false,
    val hasPhoto: Boolean = false,
    val needsMobile: Boolean = false,
    val needsAddress: Boolean = false,
)
