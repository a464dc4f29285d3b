/*
 * Immutable value holding an id with its MRP, rate and stock count.
 */
package com.pelravel.app

data class CatalogPriceBand(
    val id: Int,
    val mrp: Double,
    val rate: Double,
    val stock: Int,
)
