/*
 * Loads delivery orders for a status, adds route_id only for a positive route, and hands the
 * orders array to parseDeliveryOrders after the status check.
 */
package com.pelravel.app

import org.json.JSONObject

internal suspend fun SalesmanApi.deliveryOrders(routeId: Int, status: String): List<DeliveryOrder> {
    val routeQuery = if (routeId > 0) "&route_id=$routeId" else ""
    val raw = get("/api/delivery/orders.php?status=$status$routeQuery")
    val json = JSONObject(raw)
    if (!json.optBoolean("status", false)) throw ApiException(json.optString("message", "Orders failed"))
    return parseDeliveryOrders(json.optJSONArray("orders"))
}
