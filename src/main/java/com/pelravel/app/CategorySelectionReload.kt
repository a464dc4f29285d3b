/*
 * Rebinds the category spinner first, then reloads products, suspending throughout.
 */
package com.pelravel.app

internal suspend fun PlaceOrderActivity.reloadForCategorySelection() {
    rebindCategorySpinner()
    loadProducts()
}
