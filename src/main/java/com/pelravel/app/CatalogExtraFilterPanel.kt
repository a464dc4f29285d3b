/*
 * Shows and hides a filter panel together with its optional divider, both starting hidden, and
 * expanded records the state this class last set.
 */
package com.pelravel.app

import android.view.View

/** Collapsible panel of extra filters, with an optional divider shown alongside it. */
class CatalogExtraFilterPanel(
    private val panel: View,
    private val divider: View? = null,
) {
    private var expanded = false

    init {
        panel.visibility = View.GONE
        divider?.visibility = View.GONE
    }

    val isExpanded: Boolean get() = expanded

    /**
     * This returns the new state, for example true right after a collapsed panel expands.
     */
    fun toggle(): Boolean {
        if (expanded) collapse() else expand()
        return expanded
    }

    fun expand() {
        expanded = true
        panel.visibility = View.VISIBLE
        divider?.visibility = View.VISIBLE
    }

    fun collapse() {
        expanded = false
        panel.visibility = View.GONE
        divider?.visibility = View.GONE
    }
}
