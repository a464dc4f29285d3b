/*
 * Holds one customer row for coverage: coordinates may be null, and the GPS and photo flags
 * default to false.
 */
package com.pelravel.app

data class CoverageCustomer(
    val id: Int,
    val sequenceNo: Int,
    val customerName: String,
    val city: String,
    val mobile: String,
    val latitude: Double?,
    val longitude: Double?,
    val shopImageUrl: String,
    val status: String,
    val readyForVisit: Boolean,
    val hasGps: Boolean = false,
    val hasPhoto: Boolean = false
)
