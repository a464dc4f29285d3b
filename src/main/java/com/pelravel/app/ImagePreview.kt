/*
 * Opens a full-screen dialog with a zoomable image. show resolves a relative media path, falls
 * back to an uploads path built from the filename, and turns it into a URL. It prefers a non-empty
 * local file, and Coil loads the image. If the local load fails, the URL is tried.
 */
package com.pelravel.app

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton

import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest

import java.io.File

/** Full-screen product / group image preview with zoom. */
object ImagePreview {

    fun show(
        context: Context,
        erpBaseUrl: String,
        imagePath: String,
        imageFilename: String,
        localPath: String? = null,
        imageSource: String = "product"
    ) {
        // Only "group" picks the groups folder; anything else uses products.
        val folder = if (imageSource == "group") "groups" else "products"
        var rel = CatalogRepository.resolveMediaPath(
            imagePath, imageFilename, "", folder
        ).orEmpty()
        // When no path resolves, the bare filename is used: "a/b.jpg?v=2" becomes
        // "uploads/products/b.jpg", dropping directories and the query.
        if (rel.isBlank()) {
            val fn = imageFilename.trim().substringAfterLast('/').substringBefore('?')
            if (fn.isNotBlank()) rel = "uploads/$folder/$fn"
        }
        // A missing or zero-length file counts as no local copy.
        val localFile = localPath?.let { File(it) }?.takeIf { it.exists() && it.length() > 0 }
        // Without a relative path, mediaUrl gets the raw imagePath and filename instead.
        val url = if (rel.isNotBlank()) {
            CatalogRepository.joinUrlPublic(erpBaseUrl, rel)
        } else {
            CatalogRepository.mediaUrl(erpBaseUrl, "", imagePath, imageFilename)
        }
        // With nothing to load, return before any dialog is created.
        if (localFile == null && url.isNullOrBlank()) return

        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_image_preview)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.statusBarColor = Color.BLACK

        val zoomImage = dialog.findViewById<ZoomImageView>(R.id.imgPreviewZoom)
        val btnClose = dialog.findViewById<ImageButton>(R.id.btnPreviewClose)

        // The local file is tried first and cached in memory under its absolute path.
        if (localFile != null) {
            val loader = Coil.imageLoader(zoomImage.context)
            val local = ImageRequest.Builder(zoomImage.context)
                .data(localFile)
                .target(zoomImage)
                .placeholder(R.drawable.ic_product_placeholder)
                .memoryCacheKey(localFile.absolutePath)
                .listener(object : ImageRequest.Listener {
                    // The local request sets no error drawable, so this listener decides: it
                    // retries from the URL if there is one and otherwise shows the placeholder.
                    override fun onError(request: ImageRequest, result: ErrorResult) {
                        if (!url.isNullOrBlank()) {
                            loadUrl(zoomImage, url)
                        } else {
                            zoomImage.setImageResource(R.drawable.ic_product_placeholder)
                        }
                    }
                })
                .build()
            loader.enqueue(local)
        } else if (!url.isNullOrBlank()) {
            loadUrl(zoomImage, url)
        }

        btnClose.setOnClickListener { dialog.dismiss() }
        zoomImage.setOnSingleTapListener(null)
        dialog.show()
    }

    /**
     * Uses the URL as both memory and disk cache key; the placeholder covers loading and failure.
     */
    private fun loadUrl(zoomImage: ZoomImageView, url: String) {
        val loader = Coil.imageLoader(zoomImage.context)
        val request = ImageRequest.Builder(zoomImage.context)
            .data(url)
            .target(zoomImage)
            .placeholder(R.drawable.ic_product_placeholder)
            .error(R.drawable.ic_product_placeholder)
            .memoryCacheKey(url)
            .diskCacheKey(url)
            .build()
        loader.enqueue(request)
    }
}
