package com.pelravel.app

import org.json.JSONObject

internal suspend fun SalesmanApi.performMarkOrderDelivered(
    orderId: Int,
    lat: Double,
    lng: Double
): DeliveryOrder {
    val body = JSONObject()
        .put("order_id", orderId)
        .put("lat", lat)
        .put("lng", lng)
        .toString()
        
    // Marks an order delivered at the given coordinates through an authenticated post, and returns
    // the server's updated order.
    val json = JSONObject(post("/api/delivery/mark_delivered.php", body, auth = true))
    if (!json.optBoolean("status", false)) {
        throw ApiException(json.optString("message", "Delivery failed"))
    }
    // A missing order object reaches parseDeliveryOrder as an empty JSONObject, not null.
    return parseDeliveryOrder(json.optJSONObject("order") ?: JSONObject())
}
