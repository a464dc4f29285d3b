/*
 * Holds one location's latitude, longitude and accuracy in meters.
 */
package com.pelravel.app

data class GpsFix(
    val latitude: Double,
    val longitude: Double,
    val accuracyMeters: Float
)
