/*
 * Display model for a catalog group with its company and category names and product count.
 */
package com.pelravel.app

/**
 * Fields match CatalogGroupRow one for one, plus localImagePath, which is optional when
 * constructing.
 */
data class CatalogGroupListItem(
    val groupKey: Int,
    val groupId: Int,
    val name: String,
    val companyId: Int,
    val companyName: String,
    val categoryId: Int,
    val categoryName: String,
    val image: String,
    val imagePath: String,
    val productCount: Int,
    val localImagePath: String = ""
)
