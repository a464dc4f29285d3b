/*
 * Sort choice whose toString returns only its label, for display.
 */
package com.pelravel.app

internal data class SortOption(val id: Int, val label: String) {
    override fun toString(): String = label
}
