/*
 * Bundles a customer's outstanding balance and invoice count with route and contact fields into
 * one value.
 */
package com.pelravel.app

data class OutstandingCustomer(
    val id: Int,
    val routeId: Int,
    val pCode: String,
    val customerName: String,
    val mobile: String,
    val city: String,
    val routeName: String,
    val outstanding: Double,
    val invoiceCount: Int
)
