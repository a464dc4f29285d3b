/*
 * Fetches one bill's detail by customer id, URL-encoded bill number and bill date, and hands the
 * whole reply to parseOrderDetail with no status check here.
 */
package com.pelravel.app

import java.net.URLEncoder
import org.json.JSONObject

internal suspend fun SalesmanApi.performOrderDetail(
    billNumber: String,
    billDate: String,
    customerId: Int
): SalesOrderDetail {
    val enc = URLEncoder.encode(billNumber, "UTF-8")
    val encDate = URLEncoder.encode(billDate, "UTF-8")
    val json = JSONObject(get("/api/salesman/order_detail.php?customer_id=$customerId&bill_number=$enc&bill_date=$encDate"))
    return parseOrderDetail(json)
}
