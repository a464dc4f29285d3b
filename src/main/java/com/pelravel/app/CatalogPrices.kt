/*
 * Parses a product's prices JSON into price bands, derives stock totals for products and catalog
 * cards from those bands, and builds the MRP and rate text for each in-stock band. Every public
 * method re-parses pricesJson through allBands, so nothing is cached. formatMrpRateLines writes
 * one line per band and then bolds the value after each marker.
 */
package com.pelravel.app

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import java.text.NumberFormat
import java.util.Locale
import org.json.JSONArray

object CatalogPrices {
    /**
     * Whole amounts print with no decimals and fractions with up to two, so 120.0 shows no
     * fraction digits and 120.5 shows one.
     */
    private val currency = NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply {
        maximumFractionDigits = 2
        minimumFractionDigits = 0
    }

    fun inStockBands(pricesJson: String): List<CatalogPriceBand> =
        allBands(pricesJson).filter { it.stock > 0 }

    fun allBands(pricesJson: String): List<CatalogPriceBand> {
        // Blank input, malformed JSON or a root that is not an array all yield an empty list.
        // Array entries that are not objects are skipped, and missing fields default to zero.
        if (pricesJson.isBlank()) return emptyList()
        return try {
            val arr = JSONArray(pricesJson)
            val out = ArrayList<CatalogPriceBand>(arr.length())
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                out.add(
                    CatalogPriceBand(
                        id = o.optInt("id"),
                        mrp = o.optDouble("mrp", 0.0),
                        rate = o.optDouble("rate", 0.0),
                        stock = o.optInt("stock", 0),
                    ),
                )
            }
            out
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun variantLabel(ctx: android.content.Context, variant: CatalogProductEntity, index: Int): String = when {
        variant.variantLabel.isNotBlank() -> variant.variantLabel
        variant.pack.isNotBlank() -> variant.pack
        // A plain name is used only for a product inside a group (groupId above zero). Otherwise
        // the label is numbered from the 1-based index, so index 0 shows as 1.
        variant.name.isNotBlank() && variant.groupId > 0 -> variant.name
        else -> ctx.getString(R.string.catalog_variant_fallback, index + 1)
    }

    /**
     * When the in-stock bands sum to zero, including when there are no bands, totalStock is used
     * instead, clamped so that -3 gives 0.
     */
    fun displayTotalStock(product: CatalogProductEntity): Int =
        inStockBands(product.pricesJson).sumOf { it.stock }.takeIf { it > 0 }
            ?: product.totalStock.coerceAtLeast(0)

    fun cardHasStock(card: CatalogCardItem): Boolean =
        card.variants.any { displayTotalStock(it) > 0 || inStockBands(it.pricesJson).isNotEmpty() }

    fun cardStockTotal(card: CatalogCardItem): Int =
        card.variants.sumOf { displayTotalStock(it) }

    fun rateLabel(product: CatalogProductEntity): String {
        val label = product.salePriceLabel
        val type = product.schemeType
        return if (label.equals("Net rate", ignoreCase = true) ||
            type.equals("net_rate", ignoreCase = true)
        ) {
            "Net rate"
        } else {
            "Rate"
        }
    }

    fun formatMrpRateLines(ctx: android.content.Context, product: CatalogProductEntity): CharSequence {
        val all = allBands(product.pricesJson)
        // An empty band list means no price data, shown as pending; bands that exist but have no
        // positive stock get the separate no-stock text.
        if (all.isEmpty()) return ctx.getString(R.string.catalog_price_pending)
        val bands = inStockBands(product.pricesJson)
        if (bands.isEmpty()) return ctx.getString(R.string.catalog_no_stock_mrp)
        val rateLabel = rateLabel(product)
        val sb = SpannableStringBuilder()
        bands.forEachIndexed { i, band ->
            if (i > 0) sb.append("\n")
            // A band rate of zero or below falls back to the product's sale price.
            val rate = if (band.rate > 0) band.rate else product.salePrice
            val line = ctx.getString(
                R.string.catalog_mrp_rate_stock,
                currency.format(band.mrp),
                band.stock,
                rateLabel,
                currency.format(rate),
            )
            // Marker searches start at this line's offset, so values in earlier lines are not
            // bolded again.
            val start = sb.length
            sb.append(line)
            boldAfter(sb, start, "MRP ")
            boldAfter(sb, start, "$rateLabel ")
        }
        return sb
    }

    private fun boldAfter(sb: SpannableStringBuilder, from: Int, marker: String) {
        val text = sb.toString()
        val i = text.indexOf(marker, from)
        if (i < 0) return
        val valueStart = i + marker.length
        // The bold value ends at the next " · ", else the next newline, else the builder's end.
        // The " · " search is not limited to the current line.
        val end = text.indexOf(" · ", valueStart).takeIf { it >= 0 }
            ?: text.indexOf("\n", valueStart).takeIf { it >= 0 }
            ?: sb.length
        if (end > valueStart) {
            sb.setSpan(StyleSpan(android.graphics.Typeface.BOLD), valueStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
