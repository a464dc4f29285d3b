/*
 * Posts the mobile, password and a fixed device tag with auth off, and returns the auth token
 * paired with the parsed profile; a failed status or blank token raises ApiException.
 */
package com.pelravel.app

import org.json.JSONObject

internal suspend fun SalesmanApi.performLogin(
    mobile: String,
    password: String
): Pair<String, SalesmanProfile> {
    val body = JSONObject()
        .put("mobile", mobile)
        .put("password", password)
        .put("device_info", "pelravel-android")
        .toString()

    val json = JSONObject(post("/api/salesman/login.php", body, auth = false))
    // A missing status counts as failure, so only an explicit true goes on.
    if (!json.optBoolean("status", false)) {
        throw ApiException(json.optString("message", "Login failed"))
    }

    val token = json.optString("auth_token", "")
    if (token.isBlank()) {
        throw ApiException("Login succeeded but token missing")
    }

    val profile = parseProfile(json.optJSONObject("profile"))

    return token to profile
}
