/*
 * Immutable value holding one catalog group's id, name, company id and image fields.
 */
package com.pelravel.app

data class CatalogGroupDto(
    val id: Int,
    val name: String,
    val companyId: Int,
    val image: String,
    val imagePath: String
)
