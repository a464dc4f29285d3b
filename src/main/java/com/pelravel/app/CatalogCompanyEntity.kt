package com.pelravel.app

/**
 * Mirrors CatalogCompanyDto field for field: an integer id and a name.
 */
data class CatalogCompanyEntity(
    val id: Int,
    val name: String
)
