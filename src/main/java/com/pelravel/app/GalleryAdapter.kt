/*
 * Binds catalog card items to gallery grid cells and sends taps to the onOpen callback with the
 * bound item. submit replaces the whole list, and onBindViewHolder fills each cell's name, meta
 * line, stock badge, variant count and thumbnail. Stock state comes from
 * CatalogPrices.cardHasStock, and thumbnails load through CatalogRepository.loadImage against
 * erpBaseUrl.
 */
package com.pelravel.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

internal class GalleryAdapter(
    private val erpBaseUrl: String,
    private val onOpen: (CatalogCardItem) -> Unit
) : RecyclerView.Adapter<GalleryAdapter.VH>() {

    private val items = mutableListOf<CatalogCardItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_catalog_gallery, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val ctx = holder.itemView.context
        holder.name.text = item.name
        // The separator is added only when the company name was written first, so a blank company
        // with 3 variants shows just the count text.
        holder.meta.text = buildString {
            if (item.companyName.isNotBlank()) append(item.companyName)
            if (item.variants.size > 1) {
                if (isNotEmpty()) append(" · ")
                append(ctx.getString(R.string.catalog_variant_count, item.variants.size))
            }
        }
        val inStock = CatalogPrices.cardHasStock(item)
        holder.badge.text = ctx.getString(
            if (inStock) R.string.catalog_badge_in_stock else R.string.catalog_badge_out_stock
        )
        holder.badge.setBackgroundResource(
            if (inStock) R.drawable.bg_badge_stock else R.drawable.bg_badge_oos
        )
        // The count text is always set, but the view shows only for more than one variant, so a
        // single-variant card hides it.
        holder.variantCount.text = ctx.getString(R.string.catalog_variant_count, item.variants.size)
        holder.variantCount.visibility = if (item.variants.size > 1) View.VISIBLE else View.GONE
        // Only the imageSource "group" selects the groups folder; any other value, blank included,
        // uses products.
        val imgFolder = if (item.imageSource == "group") "groups" else "products"
        CatalogRepository.loadImage(
            holder.image,
            erpBaseUrl,
            item.imagePath,
            item.image,
            item.localImagePath.takeIf { it.isNotBlank() && item.imagePath.isNotBlank() },
            imgFolder
        )
        holder.itemView.setOnClickListener { onOpen(item) }
    }

    override fun getItemCount() = items.size

    /**
     * Replaces every item and reports a full data change, so all visible cells rebind.
     */
    fun submit(data: List<CatalogCardItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.imgGalleryThumb)
        val name: TextView = view.findViewById(R.id.txtGalleryName)
        val meta: TextView = view.findViewById(R.id.txtGalleryMeta)
        val badge: TextView = view.findViewById(R.id.txtGalleryStockBadge)
        val variantCount: TextView = view.findViewById(R.id.txtGalleryVariantCount)
    }
}
