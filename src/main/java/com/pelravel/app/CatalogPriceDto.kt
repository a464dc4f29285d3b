/*
 * Price record with MRP, rate and stock, plus optional ptr and netRate.
 */
package com.pelravel.app

data class CatalogPriceDto(
    val id: Int,
    val mrp: Double,
    val ptr: Double?,
    val netRate: Double?,
    val rate: Double,
    val stock: Int,
)
