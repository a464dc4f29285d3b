/*
 * Uploads a shop photo for a customer as a multipart form to the endpoint the caller passes in,
 * and returns the parsed customer location. The form always carries the customer id and the image.
 * Photo-only mode sends a flag instead of coordinates. Mobile and address are sent only when
 * non-blank after trimming, and a false status raises ApiException.
 */
package com.pelravel.app

import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

internal suspend fun SalesmanApi.performSaveCustomerLocation(
    photoFile: File,
    customerId: Int,
    photoOnly: Boolean,
    latitude: Double,
    longitude: Double,
    accuracyMeters: Float,
    mobile: String?,
    address: String?,
    endpoint: String
): CustomerLocationInfo {
    // The MIME type follows the lowercased extension, so photo.PNG goes as image/png, while no
    // extension or an unknown one is sent as image/jpeg.
    val ext = photoFile.extension.lowercase().ifBlank { "jpg" }
    val mime = when (ext) {
        "png" -> "image/png"
        "webp" -> "image/webp"
        else -> "image/jpeg"
    }

    val multipart = MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("customer_id", customerId.toString())
        .addFormDataPart(
            name = "shop_image",
            filename = photoFile.name,
            body = photoFile.asRequestBody(mime.toMediaType())
        )
        .apply {
            // In photo-only mode latitude, longitude and accuracy are not sent.
            if (photoOnly) {
                addFormDataPart("photo_only", "1")
            } else {
                addFormDataPart("latitude", latitude.toString())
                    .addFormDataPart("longitude", longitude.toString())
                    .addFormDataPart("accuracy", accuracyMeters.toString())
            }
        }
        .apply {
            mobile?.trim()?.takeIf { it.isNotEmpty() }?.let { addFormDataPart("mobile", it) }
            address?.trim()?.takeIf { it.isNotEmpty() }?.let { addFormDataPart("address", it) }
        }
        .build()

    val json = JSONObject(postMultipart(endpoint, multipart))
    if (!json.optBoolean("status", false)) {
        throw ApiException(json.optString("message", "Failed to save location"))
    }
    return parseCustomerLocation(json.optJSONObject("customer") ?: JSONObject())
}
