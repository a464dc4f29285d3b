package com.pelravel.app

import android.widget.ImageView
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

class ImageListener(
    private val applyIfCurrent: ((ImageView) -> Unit) -> Unit,
    private val url: String?,
) : ImageRequest.Listener {
    override fun onStart(request: ImageRequest) = Unit

    override fun onSuccess(request: ImageRequest, result: SuccessResult) = Unit

    override fun onCancel(request: ImageRequest) = Unit

    // On failure, reload the image into the view if it still belongs to this request
    override fun onError(request: ImageRequest, result: ErrorResult) {
        // Hands over a fresh applier: a blank URL gets the placeholder, otherwise a new load of
        // the same URL starts.
        applyIfCurrent(ProductImageApplier(url))
    }
}
