/*
 * Holds a week number, its year and that week's plans, as load reads them.
 */
package com.pelravel.app

data class CoveragePlansResult(
    val week: Int,
    val year: Int,
    val plans: List<CoveragePlan>
)
