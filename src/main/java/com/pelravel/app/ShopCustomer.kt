package com.pelravel.app

/**
 * Immutable shop customer row; its equality drives the adapter's diffing.
 */
data class ShopCustomer(
    val id: Int,
    val pCode: String,
    val customerName: String,
    val mobile: String,
    val city: String,
    val address: String,
    val routeName: String,
)
