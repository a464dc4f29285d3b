/*
 * Carries one dashboard alert's type, title, message and action string.
 */
package com.pelravel.app

data class DashAlert(val type: String, val title: String, val message: String, val action: String)
