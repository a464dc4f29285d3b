/*
 * Orders catalog products by category name, case-insensitively, lowercasing both names under the
 * root locale.
 */
package com.pelravel.app

import java.util.Locale

class CatalogProductCategoryNameComparator : Comparator<CatalogProductEntity> {
    override fun compare(a: CatalogProductEntity, b: CatalogProductEntity): Int =
        compareValues(a.categoryName.lowercase(Locale.ROOT), b.categoryName.lowercase(Locale.ROOT))
}
