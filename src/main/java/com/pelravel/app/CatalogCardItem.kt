/*
 * Holds one catalog group card: identity, labels, image sources, its variant products and their
 * local image paths by id.
 */
package com.pelravel.app

data class CatalogCardItem(
    val groupKey: Int,
    val groupId: Int,
    val name: String,
    val companyName: String,
    val categoryName: String,
    val image: String,
    val imagePath: String,
    val localImagePath: String = "",
    /** Where [imagePath] / [localImagePath] come from: group | product | none */
    val imageSource: String = "product",
    val variants: List<CatalogProductEntity>,
    val variantLocalPaths: Map<Int, String> = emptyMap()
)
