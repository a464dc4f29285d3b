/*
 * Fetches one coverage's shops for a filter and turns the JSON reply into a CoverageCustomerList
 * of progress counters and customer rows. A false or absent status throws ApiException, while
 * missing fields fall back to defaults instead of failing.
 */
package com.pelravel.app

import org.json.JSONArray
import org.json.JSONObject

internal suspend fun SalesmanApi.performCoverageCustomers(coverageId: Int, filter: String): CoverageCustomerList {
    val raw = get("/api/salesman/coverage_customers.php?coverage_id=$coverageId&filter=$filter")
    val json = JSONObject(raw)
    if (!json.optBoolean("status", false)) throw ApiException(json.optString("message", "Failed to load beat shops"))

    // A missing progress object becomes an empty one, so every counter reads as 0 through optInt.
    val p = json.optJSONObject("progress") ?: JSONObject()
    val progress = CoverageProgress(
        total = p.optInt("total"),
        visitedToday = p.optInt("visited_today"),
        visitedWeek = p.optInt("visited_week"),
        pendingToday = p.optInt("pending_today"),
        pendingWeek = p.optInt("pending_week"),
        todayPct = p.optInt("today_pct"),
        weekPct = p.optInt("week_pct"),
        weekRequired = p.optInt("week_required")
    )

    val arr = json.optJSONArray("customers") ?: JSONArray()
    // Array entries that are not JSON objects are dropped by mapNotNull instead of aborting the
    // list.
    val customers = (0 until arr.length()).mapNotNull { idx ->
        val obj = arr.optJSONObject(idx) ?: return@mapNotNull null
        // An explicit has_gps wins. Otherwise it is true only when both coordinates are non-null,
        // so a latitude with a null longitude gives false.
        val hasGps = obj.optBoolean("has_gps", !obj.isNull("latitude") && !obj.isNull("longitude"))
        // A JSON null image is mapped to an empty string here, and hasPhoto then defaults to
        // whether that string is non-blank.
        val imageUrl = if (obj.isNull("shop_image_url")) "" else obj.optString("shop_image_url")
        CoverageCustomer(
            id = obj.optInt("id"),
            sequenceNo = obj.optInt("sequence_no"),
            customerName = obj.optString("customer_name"),
            city = obj.optString("city"),
            mobile = obj.optString("mobile"),
            latitude = if (obj.isNull("latitude")) null else obj.optDouble("latitude"),
            longitude = if (obj.isNull("longitude")) null else obj.optDouble("longitude"),
            shopImageUrl = imageUrl,
            status = obj.optString("status", "pending"),
            readyForVisit = obj.optBoolean("ready_for_visit"),
            hasGps = hasGps,
            hasPhoto = obj.optBoolean("has_photo", imageUrl.isNotBlank())
        )
    }

    // The reply's coverage_id and filter take precedence, and the request arguments are used only
    // when those keys are absent.
    return CoverageCustomerList(
        coverageId = json.optInt("coverage_id", coverageId),
        filter = json.optString("filter", filter),
        progress = progress,
        customers = customers
    )
}
