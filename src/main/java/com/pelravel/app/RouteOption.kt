/*
 * Pairs a route id with its label; toString returns the label for display.
 */
package com.pelravel.app

internal data class RouteOption(val id: Int, val label: String) {
    override fun toString(): String = label
}
