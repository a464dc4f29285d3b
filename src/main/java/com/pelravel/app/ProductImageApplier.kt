/*
 * Loads a product image into an ImageView through Coil's shared loader, showing a placeholder
 * while loading or on failure. As an (ImageView) -> Unit, it is what ImageListener passes to
 * applyIfCurrent after an error.
 */
package com.pelravel.app

import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest

internal class ProductImageApplier(
    private val url: String?,
) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        // A null or blank URL skips Coil entirely and shows the placeholder at once.
        if (url.isNullOrBlank()) {
            view.setImageResource(R.drawable.ic_product_placeholder)
            return
        }
        val resolvedUrl = url
        val imageLoader = Coil.imageLoader(view.context)
        imageLoader.enqueue(
            ImageRequest.Builder(view.context)
                .data(resolvedUrl)
                .target(view)
                .placeholder(R.drawable.ic_product_placeholder)
                .error(R.drawable.ic_product_placeholder)
                .memoryCacheKey(resolvedUrl)
                .diskCacheKey(resolvedUrl)
                .crossfade(false)
                .build(),
        )
    }
}
