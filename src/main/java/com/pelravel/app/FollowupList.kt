/*
 * Follow-up list result bundling readiness, view, counts, routes, total and customers.
 */
package com.pelravel.app

data class FollowupList(
    val ready: Boolean,
    val view: String,
    val counts: FollowupCounts,
    val routes: List<OutstandingRoute>,
    val total: Int,
    val customers: List<FollowupCustomer>
)
