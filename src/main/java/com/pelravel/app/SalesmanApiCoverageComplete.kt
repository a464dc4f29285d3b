/*
 * Posts the coverage id to the coverage-complete endpoint and returns the server's message,
 * throwing ApiException when the reply's status is false or missing.
 */
package com.pelravel.app

import org.json.JSONObject

internal suspend fun SalesmanApi.coverageComplete(coverageId: Int): String {
    val body = JSONObject().put("coverage_id", coverageId).toString()
    val raw = post("/api/salesman/coverage_complete.php", body, auth = true)
    val json = JSONObject(raw)
    if (!json.optBoolean("status", false)) {
        throw ApiException(json.optString("message", "Could not complete coverage"))
    }
    return json.optString("message", "Coverage complete")
}
