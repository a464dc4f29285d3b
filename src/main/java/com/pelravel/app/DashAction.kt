/*
 * Holds one dashboard action's string id, label and hint text.
 */
package com.pelravel.app

data class DashAction(val id: String, val label: String, val hint: String)
