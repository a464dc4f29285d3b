/*
 * Renders each catalog group as a card with its name, a company and category line, an image, one
 * chip per variant, and the selected variant's rate, stock, margin and scheme. submit replaces the
 * rows and keeps chip selections only for groups that are still present. selectedIndex holds the
 * chosen chip for each group key, so the choice survives rebinds and refreshes. onBindViewHolder
 * clamps that choice and passes the same variant to the image, chip and figure binders. A chip tap
 * stores the new index and rebinds the row; tapping the card opens the group detail screen, and
 * tapping the image opens the photo view.
 */
package com.pelravel.app

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.text.NumberFormat
import java.util.Locale

/** Group row: photo + variant chips + rate/stock/margin for selected chip. */
class CatalogCardAdapter(
    private val erpBaseUrl: String
) : RecyclerView.Adapter<CatalogCardAdapter.VH>() {

    private val items = mutableListOf<CatalogCardItem>()
    /**
     * Maps groupKey to the chosen variant index; an absent key means the first variant.
     */
    private val selectedIndex = HashMap<Int, Int>()
    /**
     * Formats with at most two decimals and no forced trailing zeros, so 12.5 shows as "12.5" and
     * 3.0 as "3".
     */
    private val marginFmt = NumberFormat.getNumberInstance(Locale("en", "IN")).apply {
        maximumFractionDigits = 2
        minimumFractionDigits = 0
    }

    fun submit(data: List<CatalogCardItem>) {
        items.clear()
        items.addAll(data)
        // Drops selections for groups no longer in the data; kept ones may exceed a shrunken
        // variant list, which binding clamps.
        val keys = data.mapTo(HashSet()) { it.groupKey }
        selectedIndex.keys.retainAll(keys)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_catalog_group, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val row = items[position]
        val ctx = holder.itemView.context

        holder.name.text = row.name
        // Joins the non-blank company and category with " · "; if both are blank the line is
        // empty.
        holder.meta.text = buildString {
            if (row.companyName.isNotBlank()) append(row.companyName)
            if (row.categoryName.isNotBlank()) {
                if (isNotEmpty()) append(" · ")
                append(row.categoryName)
            }
        }

        // With 3 variants and a stored 5 this selects 2; with no variants the range is 0..0, so
        // selected is 0 and getOrNull below yields null.
        val selected = selectedIndex[row.groupKey]?.coerceIn(0, (row.variants.size - 1).coerceAtLeast(0)) ?: 0
        // Writes back the clamped value so that chip taps compare against what is actually shown.
        selectedIndex[row.groupKey] = selected
        val selVariant = row.variants.getOrNull(selected)

        bindImage(holder, row, selVariant)
        bindChips(holder, row, selected)
        bindSelectedVariant(holder, selVariant)
        holder.itemView.setOnClickListener {
            ctx.startActivity(
                Intent(ctx, CatalogGroupDetailActivity::class.java)
                    .putExtra(CatalogGroupDetailActivity.EXTRA_GROUP_KEY, row.groupKey)
                    .putExtra(CatalogGroupDetailActivity.EXTRA_GROUP_ID, row.groupId)
                    .putExtra(CatalogGroupDetailActivity.EXTRA_GROUP_NAME, row.name)
            )
        }
    }

    private fun bindImage(holder: VH, row: CatalogCardItem, selected: CatalogProductEntity?) {
        // Sources "group" and "none" never show the variant's own image; any other value allows
        // it.
        val useVariant = row.imageSource != "group" && row.imageSource != "none"
        val variantImagePath = selected?.let {
            CatalogRepository.usableImagePath(it.imagePath, it.image, it.imageUrl, "products")
        }.orEmpty()
        // The variant image wins only when allowed and the selected variant has a usable path;
        // otherwise the row's imagePath is used, else empty strings.
        val variantImage = useVariant && variantImagePath.isNotBlank() && selected != null
        val path = when {
            variantImage -> variantImagePath to selected!!.image
            row.imagePath.isNotBlank() -> row.imagePath to row.image
            else -> "" to ""
        }
        val localPath = when {
            // Variant local files are looked up by variant id and may be absent; a blank row local
            // path becomes null.
            variantImage -> row.variantLocalPaths[selected!!.id]
            row.imagePath.isNotBlank() -> row.localImagePath.ifBlank { null }
            else -> null
        }
        // Group images are stored under groups/, everything else under products/.
        val imageFolder =
            if (!variantImage && row.imagePath.isNotBlank() && row.imageSource == "group") "groups" else "products"
        CatalogRepository.loadImage(
            holder.image,
            erpBaseUrl,
            path.first,
            path.second,
            localPath,
            imageFolder
        )
        holder.image.isClickable = true
        holder.image.setOnClickListener {
            CatalogPhotoDetail.show(holder.itemView.context, erpBaseUrl, row)
        }
    }

    private fun bindChips(holder: VH, row: CatalogCardItem, selected: Int) {
        val ctx = holder.itemView.context
        // Chips are rebuilt on every bind because a recycled holder still carries the previous
        // group's chips.
        holder.chips.removeAllViews()
        if (row.variants.isEmpty()) return
        val dp10 = dp(ctx, 10)
        val vPad = dp(ctx, 5)
        val gap = dp(ctx, 6)
        row.variants.forEachIndexed { i, v ->
            val tv = TextView(ctx).apply {
                text = CatalogPrices.variantLabel(ctx, v, i)
                textSize = 11f
                setPadding(dp10, vPad, dp10, vPad)
                setBackgroundResource(
                    if (i == selected) R.drawable.bg_variant_chip_selected else R.drawable.bg_variant_chip
                )
                setTextColor(
                    ContextCompat.getColor(ctx, if (i == selected) R.color.white else R.color.ink)
                )
                setOnClickListener {
                    // Position is read at tap time because the holder may have moved or been
                    // unbound since the chips were built.
                    val pos = holder.bindingAdapterPosition
                    if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                    val key = row.groupKey
                    // Rebinds only on a real change; notifyItemChanged reruns onBindViewHolder,
                    // which redraws the chips, image and figures together.
                    if (selectedIndex[key] != i) {
                        selectedIndex[key] = i
                        notifyItemChanged(pos)
                    }
                }
            }
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Spacing goes only between chips, never before the first.
            if (i > 0) lp.marginStart = gap
            holder.chips.addView(tv, lp)
        }
    }

    private fun bindSelectedVariant(holder: VH, v: CatalogProductEntity?) {
        val ctx = holder.itemView.context
        // Reached when the group has no variants; shows zero figures and hides the scheme label.
        if (v == null) {
            holder.mrpStock.text = "—"
            holder.totalStock.text = ctx.getString(R.string.catalog_total_stock, 0)
            holder.margin.text = ctx.getString(R.string.catalog_margin, "0")
            holder.scheme.visibility = View.GONE
            return
        }
        if (v.schemeSummary.isNotBlank()) {
            holder.scheme.visibility = View.VISIBLE
            holder.scheme.text = v.schemeSummary.uppercase(Locale.getDefault())
        } else {
            holder.scheme.visibility = View.GONE
        }
        holder.mrpStock.text = CatalogPrices.formatMrpRateLines(ctx, v)
        holder.totalStock.text =
            ctx.getString(R.string.catalog_total_stock, CatalogPrices.displayTotalStock(v))
        holder.margin.text = ctx.getString(R.string.catalog_margin, marginFmt.format(v.margin))
    }

    override fun getItemCount() = items.size

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.imgGroup)
        val name: TextView = view.findViewById(R.id.txtGroupName)
        val meta: TextView = view.findViewById(R.id.txtGroupMeta)
        val scheme: TextView = view.findViewById(R.id.txtProductScheme)
        val chips: LinearLayout = view.findViewById(R.id.chipVariants)
        val mrpStock: TextView = view.findViewById(R.id.txtMrpStock)
        val totalStock: TextView = view.findViewById(R.id.txtTotalStock)
        val margin: TextView = view.findViewById(R.id.txtMargin)
    }

    companion object {
        /**
         * Converts dp to pixels, truncating: 10 dp at density 2.625 gives 26.25, so 26.
         */
        private fun dp(ctx: Context, value: Int): Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value.toFloat(),
            ctx.resources.displayMetrics
        ).toInt()
    }
}
