package com.pelravel.app

/** Catalogue sync payload. */
data class CatalogSyncPayload(
    val syncedAt: String,
    val syncMode: String,
    val products: List<CatalogProductDto>,
    val groups: List<CatalogGroupDto>,
    val companies: List<CatalogCompanyDto>,
    val categories: List<CatalogCategoryDto>,
    val deletedIds: List<Int>
)
