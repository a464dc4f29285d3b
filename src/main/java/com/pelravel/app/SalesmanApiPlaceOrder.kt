/*
 * Sends a cart as a new sales order and returns the created order header. Each cart line becomes
 * an item object in the items array. The body also carries the customer and, when given, the
 * route. A false status raises ApiException, and the reply's order object is mapped field by
 * field.
 */
package com.pelravel.app

import org.json.JSONArray
import org.json.JSONObject

internal suspend fun SalesmanApi.performPlaceOrder(
    items: List<OrderPricing.CartLine>,
    customerId: Int,
    routeId: Int
): SalesOrderHeader {
    val arr = JSONArray()
    for (line in items) {
        arr.put(
            JSONObject()
                .put("product_id", line.productId)
                .put("mrp_id", line.mrpId)
                .put("qty", line.qty)
                .put("free_qty", line.freeQty)
                .put("scheme_percent", line.schemePercent)
        )
    }
    val body = JSONObject()
        .put("customer_id", customerId)
        .put("items", arr)
    // The route_id key is left out entirely for ids of zero or below, rather than sent as 0.
    if (routeId > 0) body.put("route_id", routeId)

    val json = JSONObject(
        post(
            "/api/salesman/place_order.php",
            body.toString(),
            auth = true
        )
    )
    if (!json.optBoolean("status", false)) {
        throw ApiException(json.optString("message", "Could not place order"))
    }
    // With no order object every field takes its default, such as id 0, empty strings and total
    // 0.0.
    val order = json.optJSONObject("order") ?: JSONObject()
    // item_count falls back to the number of cart lines sent, so a two-line cart gives 2 when the
    // server omits it.
    return SalesOrderHeader(
        id = order.optInt("id"),
        customerId = order.optInt("customer_id"),
        customerName = order.optString("customer_name"),
        customerMobile = order.optString("customer_mobile"),
        customerCity = order.optString("customer_city"),
        routeName = order.optString("route_name"),
        totalAmount = order.optDouble("total_amount", 0.0),
        orderStatus = order.optString("order_status"),
        orderStatusLabel = order.optString("order_status_label"),
        createdAt = order.optString("created_at"),
        itemCount = order.optInt("item_count", items.size)
    )
}
