/*
 * Pairs a coverage plan id with its name, without visit statistics.
 */
package com.pelravel.app

data class CoveragePlanOption(
    val id: Int,
    val coverageName: String
)
