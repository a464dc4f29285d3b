package com.pelravel.app

/**
 * Category with only id and name; same fields as CatalogCategoryDto.
 */
data class CatalogCategoryEntity(
    val id: Int,
    val name: String
)
