/*
 * Opens a fullscreen dialog for one catalog card, with a zoomable photo, the card's name and
 * company/category line, the scheme, a row of variant chips and the selected variant's price,
 * stock and margin. show inflates the layout and looks up the views. loadPhoto then picks an image
 * source: a cached local file first, then a URL built from the ERP base, else the placeholder.
 * bindVariant fills the text for the selected variant. That selection lives in a one-element
 * IntArray shared by every chip listener, so a tap writes the new index and calls bindVariant
 * again, which rebuilds all chips and texts.
 */
package com.pelravel.app

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import coil.imageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.util.CoilUtils
import java.io.File
import java.text.NumberFormat
import java.util.Locale

object CatalogPhotoDetail {
    fun show(context: Context, erpBaseUrl: String, card: CatalogCardItem) {
        // Without variants bindVariant would have nothing to show, so no dialog is created at all.
        if (card.variants.isEmpty()) return
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_catalog_photo_detail)
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.statusBarColor = Color.BLACK

        val zoomView = dialog.findViewById<ZoomImageView>(R.id.imgPhotoZoom)
        val closeBtn = dialog.findViewById<ImageButton>(R.id.btnPhotoClose)
        val title = dialog.findViewById<TextView>(R.id.txtPhotoTitle)
        val meta = dialog.findViewById<TextView>(R.id.txtPhotoMeta)
        val scheme = dialog.findViewById<TextView>(R.id.txtPhotoScheme)
        val variantChips = dialog.findViewById<LinearLayout>(R.id.chipPhotoVariants)
        val mrp = dialog.findViewById<TextView>(R.id.txtPhotoMrp)
        val stock = dialog.findViewById<TextView>(R.id.txtPhotoTotalStock)
        val margin = dialog.findViewById<TextView>(R.id.txtPhotoMargin)

        // Uses Indian English digit grouping with at most two decimals and no forced trailing
        // zeros, so 123456.789 prints as "1,23,456.79" and 12.5 as "12.5".
        val numFmt = NumberFormat.getNumberInstance(Locale("en", "IN")).apply {
            maximumFractionDigits = 2
            minimumFractionDigits = 0
        }
        // A one-element array lets the chip click lambdas created in bindVariant read and update
        // one shared selection; it starts at the first variant.
        val selectedVariantIndex = intArrayOf(0)

        loadPhoto(card, zoomView, erpBaseUrl)
        bindVariant(
            card = card,
            selectedVariantIndex = selectedVariantIndex,
            title = title,
            meta = meta,
            scheme = scheme,
            variantChips = variantChips,
            context = context,
            mrp = mrp,
            stock = stock,
            margin = margin,
            numFmt = numFmt,
        )

        closeBtn.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun loadPhoto(card: CatalogCardItem, zoomView: ZoomImageView, erpBaseUrl: String) {
        // An imageSource of exactly "group" picks the "groups" root, and any other value picks
        // "products"; the root is passed on to usableImagePath.
        val root = if (card.imageSource == "group") "groups" else "products"
        val imagePath = card.imagePath
        val imageFile = card.image
        // When both path fields are blank, nothing is loaded, not even an existing local file;
        // dispose cancels any pending request so it cannot replace the placeholder later.
        if (imagePath.isBlank() && imageFile.isBlank()) {
            CoilUtils.dispose(zoomView)
            zoomView.setImageResource(R.drawable.ic_product_placeholder)
            return
        }
        val localPath = card.localImagePath.takeIf { it.isNotBlank() }
        // The local file is used only if its path is non-blank and the file exists with a non-zero
        // length.
        val localFile = localPath?.let { File(it) }?.takeIf { it.exists() && it.length() > 0 }
        val erpPath = CatalogRepository.usableImagePath(imagePath, imageFile, "", root)
        // erpUrl stays null when usableImagePath returns a blank path, which decides the fallback
        // branches below.
        val erpUrl = erpPath
            .takeIf { it.isNotBlank() }
            ?.let { CatalogRepository.joinUrlPublic(erpBaseUrl, it) }

        // Any earlier request on this view is cancelled before a new one is enqueued, so a late
        // result from an older load cannot overwrite this one.
        CoilUtils.dispose(zoomView)
        when {
            // Prefer the cached local file; fall back to the ERP URL if it fails to decode.
            localFile != null -> zoomView.context.imageLoader.enqueue(
                ImageRequest.Builder(zoomView.context)
                    .data(localFile)
                    .target(zoomView)
                    .placeholder(R.drawable.ic_product_placeholder)
                    .memoryCacheKey(localFile.absolutePath)
                    .listener(
                        object : ImageRequest.Listener {
                            // Decoding the local file failed, so the load is retried from the ERP
                            // URL with the placeholder as its error image, or the placeholder is
                            // shown directly when there is no URL.
                            override fun onError(request: ImageRequest, result: ErrorResult) {
                                if (erpUrl != null) {
                                    zoomView.context.imageLoader.enqueue(
                                        ImageRequest.Builder(zoomView.context)
                                            .data(erpUrl)
                                            .target(zoomView)
                                            .placeholder(R.drawable.ic_product_placeholder)
                                            .error(R.drawable.ic_product_placeholder)
                                            .memoryCacheKey(erpUrl)
                                            .build()
                                    )
                                } else {
                                    zoomView.setImageResource(R.drawable.ic_product_placeholder)
                                }
                            }
                        },
                    )
                    .build()
            )
            // With no usable local file the URL is loaded directly, and the placeholder covers
            // both loading and failure.
            erpUrl != null -> zoomView.context.imageLoader.enqueue(
                ImageRequest.Builder(zoomView.context)
                    .data(erpUrl)
                    .target(zoomView)
                    .placeholder(R.drawable.ic_product_placeholder)
                    .error(R.drawable.ic_product_placeholder)
                    .memoryCacheKey(erpUrl)
                    .build()
            )
            else -> zoomView.setImageResource(R.drawable.ic_product_placeholder)
        }
    }

    private fun bindVariant(
        card: CatalogCardItem,
        selectedVariantIndex: IntArray,
        title: TextView,
        meta: TextView,
        scheme: TextView,
        variantChips: LinearLayout,
        context: Context,
        mrp: TextView,
        stock: TextView,
        margin: TextView,
        numFmt: NumberFormat,
    ) {
        // An index outside the variant list returns without touching any view.
        val variant = card.variants.getOrNull(selectedVariantIndex[0]) ?: return
        title.text = card.name
        // Builds "Company · Category", adding the separator only when both parts are present; with
        // only a category set the text is just the category.
        meta.text = buildString {
            if (card.companyName.isNotBlank()) append(card.companyName)
            if (card.categoryName.isNotBlank()) {
                if (isNotEmpty()) append(" · ")
                append(card.categoryName)
            }
        }
        // The scheme line is hidden when blank, otherwise it is shown upper-cased in the default
        // locale.
        if (variant.schemeSummary.isNotBlank()) {
            scheme.visibility = View.VISIBLE
            scheme.text = variant.schemeSummary.uppercase(Locale.getDefault())
        } else {
            scheme.visibility = View.GONE
        }

        // The chips are rebuilt from scratch on every call, so only the chip at the selected index
        // gets the selected background and white text.
        variantChips.removeAllViews()
        val padH = dp(context, 10)
        val padV = dp(context, 5)
        val gap = dp(context, 6)
        card.variants.forEachIndexed { index, variantItem ->
            val chip = TextView(context).apply {
                text = CatalogPrices.variantLabel(context, variantItem, index)
                textSize = 11f
                setPadding(padH, padV, padH, padV)
                setBackgroundResource(
                    if (index == selectedVariantIndex[0]) R.drawable.bg_variant_chip_selected
                    else R.drawable.bg_variant_chip
                )
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (index == selectedVariantIndex[0]) R.color.white else R.color.ink,
                    )
                )
                setOnClickListener {
                    // Tapping the already selected chip does nothing; otherwise the shared index
                    // changes and the whole binding reruns, which replaces this chip too.
                    if (selectedVariantIndex[0] == index) return@setOnClickListener
                    selectedVariantIndex[0] = index
                    bindVariant(
                        card, selectedVariantIndex, title, meta, scheme, variantChips, context,
                        mrp, stock, margin, numFmt,
                    )
                }
            }
            // The start margin adds a gap only between chips, never before the first one.
            variantChips.addView(
                chip,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply { if (index > 0) marginStart = gap },
            )
        }

        // The price lines, total stock and margin all come from the selected variant, so they
        // change together when a chip is tapped.
        mrp.text = CatalogPrices.formatMrpRateLines(context, variant)
        stock.text = context.getString(R.string.catalog_total_stock, CatalogPrices.displayTotalStock(variant))
        margin.text = context.getString(R.string.catalog_margin, numFmt.format(variant.margin))
    }

    /**
     * The pixel value is truncated by toInt, so 10 dp at a density of 2.625 gives 26.25 and
     * becomes 26 px.
     */
    private fun dp(ctx: Context, value: Int): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value.toFloat(),
            ctx.resources.displayMetrics,
        ).toInt()
}
