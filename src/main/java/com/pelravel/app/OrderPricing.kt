/*
 * Prices order lines from the JSON price bands stored on a catalog product. Bands are parsed from
 * pricesJson and filtered to those with stock; the filtered list can be memoised per product id in
 * a shared concurrent map that lasts until clearBandCache. A chosen band plus the product's scheme
 * gives the base rate, and user text or the product's scheme supplies a LineInput. buildLine
 * checks that input against the band's stock to produce a CartLine, whose final rate applies the
 * scheme percent. mergeLine rebuilds a combined line and copies its quantities back into the
 * existing one.
 */
package com.pelravel.app

import java.util.concurrent.ConcurrentHashMap
import kotlin.math.floor
import org.json.JSONArray

/**
 * Pricing logic for order lines: price bands, base rates, schemes and cart lines.
 */
object OrderPricing {

    data class PriceBand(val id: Int, val mrp: Double, val ptr: Double, val netRate: Double, val rate: Double, val stock: Int)

    // In-stock bands per product id, memoised until [clearBandCache] is called.
    private val bandCache = ConcurrentHashMap<Int, List<PriceBand>>()

    /**
     * Any parse failure returns an empty list instead of throwing, and missing fields default to
     * 0, so a band with no "id" gets id 0.
     */
    fun parseBands(pricesJson: String): List<PriceBand> {
        if (pricesJson.isBlank()) return emptyList()
        return try {
            val array = JSONArray(pricesJson)
            buildList {
                for (i in 0 until array.length()) {
                    // Elements that are not JSON objects are skipped rather than ending the parse.
                    val row = array.optJSONObject(i) ?: continue
                    add(PriceBand(row.optInt("id"), row.optDouble("mrp", 0.0), row.optDouble("ptr", 0.0), row.optDouble("net_rate", 0.0), row.optDouble("rate", 0.0), row.optInt("stock", 0)))
                }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun inStockBands(product: CatalogProductEntity): List<PriceBand> {
        return parseBands(product.pricesJson).filter { it.stock > 0 }
    }

    /** Cached variant of [inStockBands]. */
    fun inStockBandsCached(product: CatalogProductEntity): List<PriceBand> {
        // The key is only the product id, so later calls for that id return the first computed
        // list until clearBandCache runs.
        return bandCache.getOrPut(product.id) { inStockBands(product) }
    }

    /** Drops all memoised bands. */
    fun clearBandCache() = bandCache.clear()

    fun baseRate(product: CatalogProductEntity, band: PriceBand): Double {
        // Band rates win; a positive sale price is only the fallback when the band has none.
        return if (product.schemeType.equals("net_rate", ignoreCase = true)) {
            // For example, with netRate 0, rate 0 and salePrice 12.5 the base rate is 12.5; with
            // salePrice 0 it falls back to band.rate, which is then not positive.
            when {
                band.netRate > 0 -> band.netRate
                band.rate > 0 -> band.rate
                else -> product.salePrice.takeIf { it > 0.0 } ?: band.rate
            }
        } else {
            when {
                band.ptr > 0 -> band.ptr
                band.rate > 0 -> band.rate
                else -> product.salePrice.takeIf { it > 0.0 } ?: band.rate
            }
        }
    }

    /**
     * Only "b1g1" schemes written as "buy+free" yield free units; "2+1" with qty 7 gives
     * floor(7/2)*1 = 3.
     */
    fun autoFreeQty(schemeType: String, scheme: String, qty: Int): Int {
        if (!schemeType.equals("b1g1", ignoreCase = true) || !scheme.contains("+")) return 0
        val parts = scheme.split("+")
        val buy = parts.getOrNull(0)?.trim()?.toIntOrNull()
        val free = parts.getOrNull(1)?.trim()?.toIntOrNull()
        if (buy == null || free == null || buy <= 0 || free <= 0) return 0
        return (floor(qty.toDouble() / buy) * free).toInt()
    }

    fun defaultSchemePercent(product: CatalogProductEntity): Double =
        if (product.schemeType.equals("flat_percent", ignoreCase = true)) product.schemeValue else 0.0

    data class CartLine(
        val productId: Int,
        val productCode: String,
        val productName: String,
        val mrpId: Int,
        val mrp: Double,
        val schemeType: String,
        val scheme: String,
        var qty: Int,
        var freeQty: Int,
        var schemePercent: Double,
        val baseRate: Double
    ) {
        /**
         * A baseRate of 100 at 10% gives 90, and qty 5 then makes lineTotal 450; free units are
         * not charged.
         */
        val finalRate: Double get() = if (schemePercent > 0.0) baseRate - (baseRate * schemePercent / 100.0) else baseRate
        val lineTotal: Double get() = finalRate * qty
        /**
         * The same product in two bands forms two distinct lines.
         */
        val lineKey: String get() = "$productId:$mrpId"
    }

    data class LineInput(val qty: Int, val freeQty: Int, val schemePercent: Double)

    fun suggestedLineInput(product: CatalogProductEntity, qty: Int): LineInput {
        /**
         * Quantities below 1 are raised to 1, so a suggestion always has at least one paid unit.
         */
        val normalizedQty = qty.coerceAtLeast(1)
        return LineInput(normalizedQty, autoFreeQty(product.schemeType, product.scheme, normalizedQty), defaultSchemePercent(product))
    }

    fun buildLine(product: CatalogProductEntity, band: PriceBand, input: LineInput): CartLine? {
        // Stock is checked against the paid quantity only; free units are not counted against it.
        if (input.qty <= 0 || band.stock < input.qty || input.freeQty < 0 || input.schemePercent < 0.0) return null
        return CartLine(product.id, product.code, product.name, band.id, band.mrp, product.schemeType, product.scheme, input.qty, input.freeQty, input.schemePercent, baseRate(product, band))
    }

    fun mergeLine(existing: CartLine, addInput: LineInput, product: CatalogProductEntity, band: PriceBand): CartLine? {
        // Quantities are summed but the new scheme percent replaces the old one; if the combined
        // qty exceeds stock, null is returned and existing is left unchanged.
        val merged = buildLine(product, band, LineInput(existing.qty + addInput.qty, existing.freeQty + addInput.freeQty, addInput.schemePercent)) ?: return null
        existing.qty = merged.qty
        existing.freeQty = merged.freeQty
        existing.schemePercent = merged.schemePercent
        return merged
    }

    /**
     * All three fields are required, so blank free-qty or scheme text returns null instead of
     * defaulting to 0.
     */
    fun parseLineInput(qtyText: String, freeQtyText: String, schemeText: String): LineInput? {
        val qty = qtyText.trim().toIntOrNull() ?: return null
        if (qty <= 0) return null
        if (freeQtyText.trim().isEmpty()) return null
        val freeQty = freeQtyText.trim().toIntOrNull() ?: return null
        if (freeQty < 0) return null
        if (schemeText.trim().isEmpty()) return null
        val scheme = schemeText.trim().toDoubleOrNull() ?: return null
        if (scheme < 0.0) return null
        return LineInput(qty, freeQty, scheme)
    }
}
