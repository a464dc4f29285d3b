/*
 * Bundles one coverage's id, filter text, progress and customer rows.
 */
package com.pelravel.app

data class CoverageCustomerList(
    val coverageId: Int,
    val filter: String,
    val progress: CoverageProgress,
    val customers: List<CoverageCustomer>
)
