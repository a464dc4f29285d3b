/*
 * Orders group list items by name, case-insensitively, lowercasing both under the root locale.
 */
package com.pelravel.app

import java.util.Locale

class CatalogGroupListItemNameComparator : Comparator<CatalogGroupListItem> {
    override fun compare(a: CatalogGroupListItem, b: CatalogGroupListItem): Int =
        compareValues(a.name.lowercase(Locale.ROOT), b.name.lowercase(Locale.ROOT))
}
