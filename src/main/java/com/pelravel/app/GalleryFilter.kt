/*
 * Holds an id and a label; toString returns only the label.
 */
package com.pelravel.app

internal data class GalleryFilter(val id: Int, val label: String) {
    override fun toString() = label
}
