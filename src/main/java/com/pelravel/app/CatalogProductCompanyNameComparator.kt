/*
 * Orders catalog products by company name, case-insensitively, lowercasing both names under the
 * root locale.
 */
package com.pelravel.app

import java.util.Locale

class CatalogProductCompanyNameComparator : Comparator<CatalogProductEntity> {
    override fun compare(a: CatalogProductEntity, b: CatalogProductEntity): Int =
        compareValues(a.companyName.lowercase(Locale.ROOT), b.companyName.lowercase(Locale.ROOT))
}
