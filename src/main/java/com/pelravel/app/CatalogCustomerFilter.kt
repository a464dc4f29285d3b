/*
 * Picks the catalog cards whose variants match a customer's frequent products and orders them by
 * bought quantity. buildLookup turns the products into a key set plus a quantity map, each with
 * trimmed lowercase code keys and "id:" keys. filterAndSort needs that same pair: the set decides
 * which cards stay, and the map ranks them.
 */
package com.pelravel.app

import java.util.Locale

object CatalogCustomerFilter {
    data class FrequentProduct(
        val productCode: String,
        val productId: Int,
        val totalQty: Double
    )

    fun normalizeCode(code: String): String = code.trim().lowercase(Locale.ROOT)

    fun buildLookup(
        products: List<FrequentProduct>
    ): Pair<Set<String>, Map<String, Double>> {
        val codes = mutableSetOf<String>()
        val qtyByCode = mutableMapOf<String, Double>()
        for (product in products) {
            val codeKey = normalizeCode(product.productCode)
            // Products without a code are skipped entirely, including their id key
            if (codeKey.isEmpty()) continue
            codes += codeKey
            // Duplicate keys keep the larger quantity, so " AB " at 2.0 and "ab" at 5.0 give 5.0.
            qtyByCode[codeKey] = maxOf(qtyByCode[codeKey] ?: 0.0, product.totalQty)
            if (product.productId > 0) {
                val idKey = "id:${product.productId}"
                codes += idKey
                qtyByCode[idKey] = maxOf(qtyByCode[idKey] ?: 0.0, product.totalQty)
            }
        }
        return codes to qtyByCode
    }

    fun cardMatches(card: CatalogCardItem, lookup: Set<String>): Boolean {
        if (lookup.isEmpty()) return false
        return card.variants.any { variant ->
            val codeKey = normalizeCode(variant.code)
            (codeKey.isNotEmpty() && codeKey in lookup) ||
                (variant.id > 0 && "id:${variant.id}" in lookup)
        }
    }

    fun filterAndSort(
        cards: List<CatalogCardItem>,
        lookup: Set<String>,
        qtyByCode: Map<String, Double>
    ): List<CatalogCardItem> {
        // An empty lookup returns no cards, not every card.
        if (lookup.isEmpty()) return emptyList()
        return cards
            .filter { cardMatches(it, lookup) }
            .sortedByDescending { card -> cardScore(card, qtyByCode) }
    }

    /**
     * A variant's code key wins over its id key even if smaller; unmatched variants or no variants
     * score 0.0, and sortedByDescending keeps ties in input order.
     */
    private fun cardScore(card: CatalogCardItem, qtyByCode: Map<String, Double>): Double =
        card.variants.maxOfOrNull { variant ->
            qtyByCode[normalizeCode(variant.code)]
                ?: qtyByCode["id:${variant.id}"]
                ?: 0.0
        } ?: 0.0
}
