/*
 * Lists catalog products that can be added to an order, one row each with a button that passes the
 * product to onAdd. Each row shows company, code, total in-stock quantity, one MRP band with its
 * stock, and a rate. The band comes from the MRP given to submit through
 * CatalogSearchQuery.matchingInStockBand, or else the first band from
 * OrderPricing.inStockBandsCached.
 */
package com.pelravel.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import java.text.NumberFormat

internal class PlaceOrderProductAdapter(
    private val currency: NumberFormat,
    private val onAdd: (CatalogProductEntity) -> Unit
) : RecyclerView.Adapter<PlaceOrderProductAdapter.VH>() {
    private val items = mutableListOf<CatalogProductEntity>()
    /** MRP from the search filter, used to pick the matching in-stock band. */
    private var mrpFilter: Double? = null

    /**
     * Leaving out highlightMrp clears any earlier MRP filter.
     */
    fun submit(data: List<CatalogProductEntity>, highlightMrp: Double? = null) {
        items.clear(); items.addAll(data)
        mrpFilter = highlightMrp
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_place_order_product, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val ctx = holder.itemView.context
        holder.name.text = item.name
        val bands = OrderPricing.inStockBandsCached(item)
        // This falls back to the first in-stock band when there is no filter or no match, and is
        // null when there are no in-stock bands.
        val priceBand = mrpFilter
            ?.let { CatalogSearchQuery.matchingInStockBand(item, it) }
            ?: bands.firstOrNull()
        // This sums all in-stock bands, not only the band shown.
        val totalStock = bands.sumOf { it.stock }
        val label = CatalogPrices.rateLabel(item)
        // With no band, the product's salePrice is shown as the rate.
        val base = priceBand?.let { OrderPricing.baseRate(item, it) } ?: item.salePrice
        holder.meta.text = buildString {
            if (item.companyName.isNotBlank()) append(item.companyName)
            if (item.code.isNotBlank()) {
                // The separator is added only after company text.
                if (isNotEmpty()) append(" · ")
                append(item.code)
            }
            // This separator is always added, so the text starts with " · " when both company and
            // code are blank.
            append(" · ")
            append(ctx.getString(R.string.catalog_total_stock, totalStock))
            if (priceBand != null) {
                // For example, a band with mrp 50 and stock 12 adds " · MRP ₹50.00 (12)" under a
                // rupee format.
                append(" · MRP ${currency.format(priceBand.mrp)} (${priceBand.stock})")
            }
            append(" · ")
            append(label)
            append(" ")
            append(currency.format(base))
        }
        holder.add.setOnClickListener { onAdd(item) }
    }

    override fun getItemCount(): Int = items.size

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.txtOrderProductName)
        val meta: TextView = view.findViewById(R.id.txtOrderProductMeta)
        val add: MaterialButton = view.findViewById(R.id.btnOrderProductAdd)
    }
}
