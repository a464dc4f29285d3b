/*
 * Id and label pair whose toString yields only the label, for display.
 */
package com.pelravel.app

internal data class FilterOption(val id: Int, val label: String) {
    override fun toString() = label
}
