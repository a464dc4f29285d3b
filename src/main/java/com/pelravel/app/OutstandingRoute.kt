/*
 * Pairs a route id with its display name.
 */
package com.pelravel.app

data class OutstandingRoute(
    val id: Int,
    val name: String,
)
