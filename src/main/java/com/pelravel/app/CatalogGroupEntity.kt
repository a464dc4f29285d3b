package com.pelravel.app

/**
 * As a data class, equality and hashing use all five fields, not id alone.
 */
data class CatalogGroupEntity(
    val id: Int,
    val name: String,
    val companyId: Int,
    val image: String,
    val imagePath: String
)
