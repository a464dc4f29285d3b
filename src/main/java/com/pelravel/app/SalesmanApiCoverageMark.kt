/*
 * Posts one shop's visit status for a coverage and returns the server message, throwing
 * ApiException when status is not true.
 */
package com.pelravel.app

import org.json.JSONObject

internal suspend fun SalesmanApi.coverageMark(
    coverageId: Int,
    customerId: Int,
    status: String,
    lat: Double?,
    lng: Double?,
    isUpdate: Boolean
): String {
    val bodyJson = JSONObject()
        .put("coverage_id", coverageId)
        .put("customer_id", customerId)
        .put("status", status)
    // Coordinates are sent only as a pair, so if either is null both are left out.
    if (lat != null && lng != null) {
        bodyJson.put("lat", lat).put("lng", lng)
    }
    // is_update is added only when true and is never sent as false.
    if (isUpdate) bodyJson.put("is_update", true)
    val raw = post("/api/salesman/coverage_mark.php", bodyJson.toString(), auth = true)
    val json = JSONObject(raw)
    if (!json.optBoolean("status", false)) {
        throw ApiException(json.optString("message", "Could not save visit"))
    }
    return json.optString("message", "Visit saved")
}
