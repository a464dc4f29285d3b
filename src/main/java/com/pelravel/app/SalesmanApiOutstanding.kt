/*
 * Loads outstanding balances, optionally filtered by search text and route, into an
 * OutstandingList of routes, customers and summary totals. The query path is built first, then a
 * false status raises ApiException. Absent arrays or summary become empty, so a successful reply
 * without data yields empty lists and zero totals.
 */
package com.pelravel.app

import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun SalesmanApi.performOutstanding(
    query: String,
    routeId: Int
): OutstandingList {
    // The trimmed text is always encoded but appended only when it has non-whitespace characters,
    // so "  abc " is sent as q=abc.
    val enc = URLEncoder.encode(query.trim(), "UTF-8")
    val path = buildString {
        append("/api/salesman/outstanding.php?limit=200")
        if (query.isNotBlank()) append("&q=$enc")
        // A route id of zero or below means no route filter.
        if (routeId > 0) append("&route_id=$routeId")
    }

    val json = JSONObject(get(path))
    if (!json.optBoolean("status", false)) {
        throw ApiException(json.optString("message", "Outstanding failed"))
    }

    val summaryJson = json.optJSONObject("summary") ?: JSONObject()
    val routesArray = json.optJSONArray("routes") ?: JSONArray()
    val routes = ArrayList<OutstandingRoute>(routesArray.length())
    for (i in 0 until routesArray.length()) {
        // Non-object entries are skipped rather than failing the whole list.
        val obj = routesArray.optJSONObject(i) ?: continue
        routes.add(
            OutstandingRoute(
                id = obj.optInt("id"),
                name = obj.optString("route_name")
            )
        )
    }

    val arr = json.optJSONArray("customers") ?: JSONArray()
    val customers = ArrayList<OutstandingCustomer>(arr.length())
    for (i in 0 until arr.length()) {
        val obj = arr.optJSONObject(i) ?: continue
        customers.add(
            OutstandingCustomer(
                id = obj.optInt("id"),
                routeId = obj.optInt("route_id"),
                pCode = obj.optString("p_code"),
                customerName = obj.optString("customer_name"),
                mobile = obj.optString("mobile"),
                city = obj.optString("city"),
                routeName = obj.optString("route_name"),
                outstanding = obj.optDouble("outstanding", 0.0),
                invoiceCount = obj.optInt("invoice_count", 0)
            )
        )
    }

    // Missing summary fields default to zero, except customer_count, which falls back to the
    // number of parsed customers; three customer objects give 3.
    return OutstandingList(
        totalOutstanding = summaryJson.optDouble("total_outstanding", 0.0),
        customerCount = summaryJson.optInt("customer_count", customers.size),
        dueToday = summaryJson.optInt("due_today", 0),
        routes = routes,
        customers = customers
    )
}
