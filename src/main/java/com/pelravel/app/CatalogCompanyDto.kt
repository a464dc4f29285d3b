/*
 * Plain data holder pairing a catalog company's numeric id with its name.
 */
package com.pelravel.app

data class CatalogCompanyDto(
    val id: Int,
    val name: String
)
