/*
 * Four follow-up tallies, each held as a plain integer count.
 */
package com.pelravel.app

data class FollowupCounts(
    val dueToday: Int,
    val contactedToday: Int,
    val scheduled: Int,
    val noSchedule: Int
)
