/*
 * Read-only data holder for one catalog product's identity, grouping, company, category, image,
 * scheme, tax, price and stock fields, with its price bands carried as a list of CatalogPriceDto.
 */
package com.pelravel.app

data class CatalogProductDto(
    val id: Int,
    val name: String,
    val code: String,
    val pack: String,
    val variantLabel: String,
    val groupId: Int,
    val groupName: String,
    val companyId: Int,
    val companyName: String,
    val categoryId: Int,
    val categoryName: String,
    val image: String,
    val imagePath: String,
    val imageUrl: String,
    val schemeType: String,
    val scheme: String,
    val schemeValue: Double,
    val schemeSummary: String,
    val gstPercent: Double,
    val margin: Double,
    val mrp: Double,
    val salePrice: Double,
    val salePriceLabel: String,
    val stock: Int,
    val totalStock: Int,
    val prices: List<CatalogPriceDto>,
)
