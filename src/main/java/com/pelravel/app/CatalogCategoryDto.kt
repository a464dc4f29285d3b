/*
 * Carries a catalog category's id and name as plain data.
 */
package com.pelravel.app

data class CatalogCategoryDto(
    val id: Int,
    val name: String
)
