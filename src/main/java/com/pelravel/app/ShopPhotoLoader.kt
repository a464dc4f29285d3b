/*
 * Loads a shop photo into an ImageView with Coil, falling back to a placeholder drawable; the
 * customer id tags the view and keys the caches.
 */
package com.pelravel.app

import android.widget.ImageView
import coil.Coil
import coil.util.CoilUtils

object ShopPhotoLoader {
    fun bind(imageView: ImageView, customerId: Int, shopImageUrl: String) {
        // Cancels any earlier request still bound to this view before the new one starts.
        CoilUtils.dispose(imageView)
        // Tag the view so late results for a recycled view can be detected
        imageView.tag = customerId
        // A blank URL skips Coil and shows the placeholder at once.
        if (shopImageUrl.isBlank()) {
            imageView.setImageResource(R.drawable.ic_product_placeholder)
            return
        }
        // Cache keys combine customer id and URL, so a changed URL misses the cache; on success,
        // the listener resets the view when its tag no longer matches.
        val request = coil.request.ImageRequest.Builder(imageView.context)
            .data(shopImageUrl)
            .target(imageView)
            .crossfade(true)
            .placeholder(R.drawable.ic_product_placeholder)
            .error(R.drawable.ic_product_placeholder)
            .memoryCacheKey("shop-$customerId-$shopImageUrl")
            .diskCacheKey("shop-$customerId-$shopImageUrl")
            .listener(
                onSuccess = { _, _ -> if (imageView.tag != customerId) imageView.setImageResource(R.drawable.ic_product_placeholder) },
                onError = { _, _ -> if (imageView.tag == customerId) imageView.setImageResource(R.drawable.ic_product_placeholder) }
            )
            .build()
        Coil.imageLoader(imageView.context).enqueue(request)
    }
}
