/*
 * Flat record of a catalog group with company and category names and a product count, keeping
 * groupKey apart from groupId.
 */
package com.pelravel.app

data class CatalogGroupRow(
    val groupKey: Int,
    val groupId: Int,
    val name: String,
    val companyId: Int,
    val companyName: String,
    val categoryId: Int,
    val categoryName: String,
    val image: String,
    val imagePath: String,
    val productCount: Int
)
