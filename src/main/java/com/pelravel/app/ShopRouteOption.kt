/*
 * Route id and label pair; toString returns only the label, which list adapters display.
 */
package com.pelravel.app

data class ShopRouteOption(val id: Int, val label: String) {
    override fun toString(): String = label
}
