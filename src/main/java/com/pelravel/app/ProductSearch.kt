/*
 * Searches in-stock catalog products within the selected company and category, choosing a
 * prefix-and-MRP query or a text query with listLimit by the parsed query type.
 */
package com.pelravel.app

internal suspend fun PlaceOrderActivity.searchProducts(
    parsed: CatalogSearchQuery,
    query: String,
    listLimit: Int,
): List<CatalogProductEntity> {
    val rows = app.catalogRepo.let { catalog ->
        if (parsed is CatalogSearchQuery.PrefixAndMrp) {
            catalog.searchInStockProductsForPrefixMrp(
                parsed.prefix,
                parsed.mrp,
                selectedCompanyId,
                selectedCategoryId,
            )
        } else {
            catalog.searchInStockProductsForOrder(query, selectedCompanyId, selectedCategoryId, listLimit)
        }
    }
    // Rows are kept only when OrderPricing reports at least one in-stock band for them.
    return rows.filter { OrderPricing.inStockBandsCached(it).isNotEmpty() }
}
