/*
 * Records one follow-up action against a customer with its outstanding amount. It returns nothing
 * on success and throws ApiException with the server message when status is not true.
 */
package com.pelravel.app

import org.json.JSONObject

internal suspend fun SalesmanApi.followupLog(customerId: Int, actionType: String, outstandingAmount: Double) {
    val body = JSONObject()
        .put("customer_id", customerId)
        .put("action_type", actionType)
        .put("outstanding_amount", outstandingAmount)
        .toString()
    val raw = post("/api/salesman/followup_log.php", body, auth = true)
    val json = JSONObject(raw)
    if (!json.optBoolean("status", false)) {
        throw ApiException(json.optString("message", "Could not log follow-up"))
    }
}
