/*
 * Turns raw search input into either plain text or a letter prefix plus a price. It also supplies
 * matchers the caller applies to each catalogue product. The prefix is checked against name,
 * company, group or code. The price is checked against the product's in-stock bands from
 * OrderPricing, rounded to cents.
 */
package com.pelravel.app

/** Parses catalogue search input: plain text, or a letter prefix followed by an MRP (e.g. pa320). */
internal sealed class CatalogSearchQuery {
    data class Text(val text: String) : CatalogSearchQuery()
    data class PrefixAndMrp(val prefix: String, val mrp: Double) : CatalogSearchQuery()

    companion object {
        /**
         * Letters come first, then optional whitespace, then digits with an optional decimal part:
         * "PA 320.50" gives prefix "PA" and 320.5, while "320" or "pa" alone stays Text.
         */
        private val PREFIX_MRP = Regex("^([a-zA-Z]+)\\s*(\\d+(?:\\.\\d+)?)$")

        fun parse(raw: String): CatalogSearchQuery {
            val s = raw.trim()
            if (s.isEmpty()) return Text("")
            val m = PREFIX_MRP.matchEntire(s) ?: return Text(s)
            val prefix = m.groupValues[1]
            val mrp = m.groupValues[2].toDoubleOrNull() ?: return Text(s)
            if (prefix.isEmpty()) return Text(s)
            return PrefixAndMrp(prefix, mrp)
        }

        fun productMatchesMrp(product: CatalogProductEntity, targetMrp: Double): Boolean =
            OrderPricing.inStockBands(product).any { b -> mrpEquals(b.mrp, targetMrp) }

        /**
         * Returns the first matching band in inStockBands order, or null when none matches.
         */
        fun matchingInStockBand(product: CatalogProductEntity, targetMrp: Double): OrderPricing.PriceBand? =
            OrderPricing.inStockBands(product).firstOrNull { b -> mrpEquals(b.mrp, targetMrp) }

        fun productMatchesTextPrefix(product: CatalogProductEntity, prefix: String): Boolean {
            val q = prefix.trim().lowercase()
            // A blank prefix matches every product.
            if (q.isEmpty()) return true
            fun starts(s: String) = s.trim().lowercase().startsWith(q)
            return starts(product.name) || starts(product.companyName) || starts(product.groupName) || starts(product.code)
        }

        // Compares prices to two decimal places.
        private fun mrpEquals(a: Double, b: Double) =
            kotlin.math.round(a * 100) == kotlin.math.round(b * 100)
    }
}
