/*
 * Creates a shop through the create-customer endpoint and returns the created record paired with
 * an optional earning credit. The reply's status gates everything, and the customer object is then
 * read field by field with defaults.
 */
package com.pelravel.app

import org.json.JSONObject

internal suspend fun SalesmanApi.createCustomer(
    customerName: String,
    mobile: String,
    address: String,
    routeId: Int,
    postalCode: String,
    state: String,
    district: String,
    subDistrict: String,
    city: String,
    customerType: String,
    customerClass: String,
    coverageId: Int
): Pair<CreatedCustomer, EarningCredit?> {
    val bodyJson = JSONObject()
        .put("customer_name", customerName)
        .put("mobile", mobile)
        .put("address", address)
        .put("route_id", routeId)
        .put("postal_code", postalCode)
        .put("state", state)
        .put("district", district)
        .put("sub_district", subDistrict)
        .put("city", city)
        .put("customer_type", customerType)
        .put("customer_class", customerClass)
    // coverage_id is included only for positive ids, so 0 or a negative value submits the shop
    // with no coverage.
    if (coverageId > 0) bodyJson.put("coverage_id", coverageId)

    val raw = post("/api/salesman/create_customer.php", bodyJson.toString(), auth = true)
    val json = JSONObject(raw)
    if (!json.optBoolean("status", false)) {
        throw ApiException(json.optString("message", "Could not create shop"))
    }

    // If the reply has no customer object, the record is still built, with 0 and empty-string
    // fields.
    val customerJson = json.optJSONObject("customer") ?: JSONObject()
    val customer = CreatedCustomer(
        id = customerJson.optInt("id"),
        pCode = customerJson.optString("p_code"),
        customerName = customerJson.optString("customer_name"),
        mobile = customerJson.optString("mobile"),
        city = customerJson.optString("city"),
        routeId = customerJson.optInt("route_id"),
        routeName = customerJson.optString("route_name"),
        coverageId = customerJson.optInt("coverage_id")
    )
    val earningJson = json.optJSONObject("earning")
    // An earning counts only when its amount is above zero, so an amount of 0.0 or a missing
    // amount makes the second value null.
    val earning = if (earningJson != null && earningJson.optDouble("amount", 0.0) > 0) {
        EarningCredit(
            amount = earningJson.optDouble("amount"),
            sourceType = earningJson.optString("source_type"),
            label = earningJson.optString("label")
        )
    } else {
        null
    }
    return customer to earning
}
