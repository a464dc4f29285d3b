/*
 * Wraps the server's salesman and delivery HTTP endpoints in suspend functions that run blocking
 * OkHttp calls on the IO dispatcher and turn JSON replies into the app's model objects. Each
 * request reads the base URL and bearer token again through the two constructor lambdas, so a
 * changed server address or a new token applies from the next call on. Most reads pass through
 * get, getRaw and execute, which raise ApiException on HTTP errors. Several writes build their own
 * request instead and check both the HTTP code and the reply's "status" flag. Parsing is lenient:
 * missing keys become zero, empty strings or the defaults given inline, and array entries that are
 * not objects are skipped.
 */
package com.pelravel.app

import java.io.File
import java.net.URLEncoder
import java.time.Instant
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Besides the two HTTP clients the class keeps no state. The base URL and the token come from the
 * lambdas on every call, so the caller stores the token that login returns and clears it after
 * logout.
 */
class SalesmanApi(
    private val baseUrlProvider: () -> String,
    private val tokenProvider: () -> String?,
) {
    /**
     * Default client for every call except the catalog download. When a request that goes through
     * execute times out, the caller gets the connectivity ApiException rather than the raw
     * timeout.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .build()

    /** Longer timeouts for the catalog sync download. */
    private val catalogClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(180, TimeUnit.SECONDS)
        .build()

    /**
     * Recomputed on each access. Stripping trailing slashes lets every path begin with "/" and
     * still join with exactly one separator; a configured base ending in "//" loses both slashes.
     */
    private val root: String
        get() = baseUrlProvider().trimEnd('/')

    /**
     * Posts the credentials without an Authorization header and returns the session token paired
     * with the parsed profile. Saving the token so that tokenProvider can supply it later is up to
     * the caller.
     */
    suspend fun login(mobile: String, password: String): Pair<String, SalesmanProfile> =
        withContext(Dispatchers.IO) {
            val body = JSONObject().apply {
                put("mobile", mobile)
                put("password", password)
            }.toString().toRequestBody(JSON)

            // This request does not go through execute. The reply body is therefore parsed as JSON
            // even on an HTTP error, and its "message" becomes the exception text. Network
            // failures are not turned into the connectivity ApiException here.
            val request = Request.Builder()
                .url("$root/api/salesman/login.php")
                .post(body)
                .header("Content-Type", "application/json")
                .build()

            val response = client.newCall(request).execute()
            response.use { resp ->
                val text = resp.body?.string() ?: ""
                val json = JSONObject(text)
                // Fails when the HTTP code is not 2xx or the reply lacks status true. For example,
                // HTTP 200 with status false throws with code 200 and the server's message, or
                // "Login failed" when the server sends none.
                if (!resp.isSuccessful || !json.optBoolean("status", false)) {
                    throw ApiException(
                        json.optString("message", "Login failed"),
                        resp.code,
                    )
                }
                // optString gives an empty token when the key is absent. parseProfile throws
                // "Profile missing" when there is no profile object, so a reply with status true
                // but no profile still fails.
                val token = json.optString("token")
                val profile = parseProfile(json.optJSONObject("profile"))
                token to profile
            }
        }

    /**
     * Confirms that the current token is still accepted and returns the profile tied to it.
     */
    suspend fun session(): SalesmanProfile = withContext(Dispatchers.IO) {
        val text = get("/api/salesman/session.php")
        val json = JSONObject(text)
        // An HTTP 2xx reply with status false is reported with code 401, so callers can treat it
        // like a rejected token. Non-2xx replies have already been raised by get with their real
        // code.
        if (!json.optBoolean("status", false)) {
            throw ApiException(json.optString("message", "Session expired"), 401)
        }
        parseProfile(json.optJSONObject("profile"))
    }

    /**
     * Best-effort sign-out. runCatching discards every failure, so this never throws and the
     * caller can clear local session data whatever happens on the network.
     */
    suspend fun logout() {
        withContext(Dispatchers.IO) {
            runCatching { post("/api/salesman/logout.php", "{}", auth = true) }
        }
    }

    /**
     * Fails either in get on a non-2xx code or here on a false status. A missing "stats" object
     * gives zero counts, and a missing "routes" array gives no routes.
     */
    suspend fun deliveryDashboard(): DeliveryDashboard = withContext(Dispatchers.IO) {
        val json = JSONObject(get("/api/delivery/dashboard.php"))
        if (!json.optBoolean("status", false)) {
            throw ApiException(json.optString("message", "Dashboard failed"))
        }
        val stats = json.optJSONObject("stats") ?: JSONObject()
        val routesArr = json.optJSONArray("routes") ?: JSONArray()
        // The list is sized to the raw array length only as a capacity hint. Entries that are not
        // objects are skipped by continue, so the result can be shorter than the array.
        val routes = buildList(routesArr.length()) {
            for (i in 0 until routesArr.length()) {
                val o = routesArr.optJSONObject(i) ?: continue
                add(DeliveryRoute(o.optInt("id"), o.optString("name")))
            }
        }
        DeliveryDashboard(
            greeting = json.optString("greeting", "Hello,"),
            stats = DeliveryStats(
                pendingCount = stats.optInt("pending_count"),
                deliveredToday = stats.optInt("delivered_today"),
                routeCount = stats.optInt("route_count"),
            ),
            routes = routes,
        )
    }

    suspend fun deliveryOrders(
        status: String = "pending",
        routeId: Int = 0,
    ): List<DeliveryOrder> = withContext(Dispatchers.IO) {
        // The query is built by hand. A blank status falls back to "pending", and a route id of
        // zero or less leaves out the filter. For example, status " " with routeId 5 gives
        // "/api/delivery/orders.php?status=pending&route_id=5".
        val path = buildString {
            append("/api/delivery/orders.php?status=")
            append(status.trim().ifBlank { "pending" })
            if (routeId > 0) append("&route_id=").append(routeId)
        }
        val json = JSONObject(get(path))
        if (!json.optBoolean("status", false)) {
            throw ApiException(json.optString("message", "Failed to load orders"))
        }
        parseDeliveryOrders(json.optJSONArray("orders"))
    }

    suspend fun deliveryOrderDetail(orderId: Int): DeliveryOrderDetail =
        withContext(Dispatchers.IO) {
            val json = JSONObject(get("/api/delivery/order_detail.php?order_id=$orderId"))
            if (!json.optBoolean("status", false)) {
                throw ApiException(json.optString("message", "Order not found"))
            }
            // Line items are mapped field for field the same way parseOrderDetail maps them. The
            // delivery flags and shop coordinates come from the same "order" object that
            // parseDeliveryOrder reads.
            val order = json.optJSONObject("order") ?: JSONObject()
            val itemsArr = json.optJSONArray("items") ?: JSONArray()
            val items = buildList(itemsArr.length()) {
                for (i in 0 until itemsArr.length()) {
                    val o = itemsArr.optJSONObject(i) ?: continue
                    add(
                        SalesOrderItem(
                            productId = o.optInt("product_id"),
                            productCode = o.optString("product_code"),
                            productName = o.optString("product_name"),
                            qty = o.optInt("qty"),
                            freeQty = o.optInt("free_qty"),
                            schemePercent = o.optDouble("scheme_percent", 0.0),
                            mrp = o.optDouble("mrp", 0.0),
                            ptr = o.optDouble("ptr", 0.0),
                            price = o.optDouble("price", 0.0),
                            total = o.optDouble("total", 0.0),
                        ),
                    )
                }
            }
            // isNull is true both for a missing key and for JSON null, so a shop with no location
            // yields null coordinates rather than 0.0. A real 0.0 sent by the server stays 0.0.
            DeliveryOrderDetail(
                order = parseDeliveryOrder(order),
                items = items,
                canDeliver = order.optBoolean("can_deliver"),
                shopLatitude = if (order.isNull("shop_latitude")) null else order.optDouble("shop_latitude"),
                shopLongitude = if (order.isNull("shop_longitude")) null else order.optDouble("shop_longitude"),
                shopHasPhoto = order.optBoolean("shop_has_photo"),
                needsShopSetup = order.optBoolean("needs_shop_setup"),
            )
        }

    /**
     * Sent through post with auth, so a non-2xx reply throws inside execute before the status
     * check runs. A 2xx reply with status false throws here without an HTTP code.
     */
    suspend fun markOrderDelivered(orderId: Int, lat: Double, lng: Double): DeliveryOrder =
        withContext(Dispatchers.IO) {
            val body = JSONObject().apply {
                put("order_id", orderId)
                put("latitude", lat)
                put("longitude", lng)
            }
            val json = JSONObject(post("/api/delivery/mark_delivered.php", body.toString(), auth = true))
            if (!json.optBoolean("status", false)) {
                throw ApiException(json.optString("message", "Could not mark delivered"))
            }
            // A reply without an "order" object still succeeds and yields a DeliveryOrder made of
            // zero ids and empty strings.
            parseDeliveryOrder(json.optJSONObject("order") ?: JSONObject())
        }

    suspend fun dashboard(): Dashboard = withContext(Dispatchers.IO) {
        val json = JSONObject(get("/api/salesman/dashboard.php"))
        if (!json.optBoolean("status", false)) {
            throw ApiException(json.optString("message", "Dashboard failed"))
        }
        // assistant may be null. In that case alerts come out empty, and greeting and subtitle
        // take the fallbacks in the constructor below.
        val assistant = json.optJSONObject("assistant")
        val stats = json.optJSONObject("stats") ?: JSONObject()
        val actions = parseActions(json.optJSONArray("actions"))
        val alertsArr = assistant?.optJSONArray("alerts") ?: JSONArray()
        val alerts = buildList(alertsArr.length()) {
            for (i in 0 until alertsArr.length()) {
                val o = alertsArr.optJSONObject(i) ?: continue
                add(
                    DashAlert(
                        type = o.optString("type"),
                        title = o.optString("title"),
                        message = o.optString("message"),
                        action = o.optString("action"),
                    ),
                )
            }
        }
        // Recent orders use created_at when present and bill_date otherwise, so a row that sends
        // only bill_date still gets a createdAt value.
        val recentArr = json.optJSONArray("recent_orders") ?: JSONArray()
        val recentOrders = buildList(recentArr.length()) {
            for (i in 0 until recentArr.length()) {
                val o = recentArr.optJSONObject(i) ?: continue
                add(
                    DashRecentOrder(
                        billNumber = o.optString("bill_number"),
                        billDate = o.optString("bill_date"),
                        customerId = o.optInt("customer_id"),
                        customerName = o.optString("customer_name"),
                        totalAmount = o.optDouble("total_amount", 0.0),
                        orderStatus = o.optString("order_status"),
                        createdAt = o.optString("created_at", o.optString("bill_date")),
                    ),
                )
            }
        }
        // "Hello," and "" apply only when the whole assistant object is absent. A present
        // assistant without a greeting key gives an empty greeting, because optString defaults to
        // "". Each stat defaults to zero on its own.
        Dashboard(
            greeting = assistant?.optString("greeting") ?: "Hello,",
            subtitle = assistant?.optString("subtitle") ?: "",
            stats = DashStats(
                todaySales = stats.optDouble("today_sales", 0.0),
                todayOrders = stats.optInt("today_orders", 0),
                totalOutstanding = stats.optDouble("total_outstanding", 0.0),
                dueToday = stats.optInt("due_today", 0),
                coverageVisited = stats.optInt("coverage_visited", 0),
                coverageTotal = stats.optInt("coverage_total", 0),
                coveragePctToday = stats.optInt("coverage_pct_today", 0),
                earningsPending = stats.optDouble("earnings_pending", 0.0),
                earningsTotal = stats.optDouble("earnings_total", 0.0),
                myOrdersPendingInvoice = stats.optInt("my_orders_pending_invoice", 0),
                myOrdersInvoiced = stats.optInt("my_orders_invoiced", 0),
                myOrdersPendingDelivery = stats.optInt("my_orders_pending_delivery", 0),
                myOrdersDelivered = stats.optInt("my_orders_delivered", 0),
                myOrdersOpen = stats.optInt("my_orders_open", 0),
            ),
            alerts = alerts,
            recentOrders = recentOrders,
            actions = actions,
        )
    }

    /**
     * Runs performOutstanding on the IO dispatcher with the same query and route arguments.
     */
    suspend fun outstanding(query: String = "", routeId: Int = 0): OutstandingList =
        withContext(Dispatchers.IO) { performOutstanding(query, routeId) }

    /**
     * limit=0 is always sent, and a route id above zero adds a route filter. The trimmed query is
     * URL-encoded: " Shah & Sons " becomes "&q=Shah+%26+Sons", so spaces and ampersands cannot
     * split the query string.
     */
    suspend fun customers(query: String = "", routeId: Int = 0): ShopList =
        withContext(Dispatchers.IO) {
            val shopsPath = buildString {
                append("/api/salesman/customers.php?limit=0")
                if (routeId > 0) append("&route_id=").append(routeId)
                val q = query.trim()
                if (q.isNotEmpty()) {
                    append("&q=")
                    append(URLEncoder.encode(q, "UTF-8"))
                }
            }
            val json = JSONObject(get(shopsPath))
            if (!json.optBoolean("status", false)) {
                val msg = json.optString("message", "Failed to load shops")
                // Status-false replies whose message mentions "field salesmen" or "Route not
                // assigned", in any letter case, get code 403, so callers can tell an access
                // refusal from other failures. Every other message is raised with no code.
                val code = when {
                    msg.contains("field salesmen", ignoreCase = true) -> 403
                    msg.contains("Route not assigned", ignoreCase = true) -> 403
                    else -> null
                }
                throw ApiException(msg, code)
            }
            // Route labels are read from "route_name" here, while deliveryCustomers reads them
            // from "name".
            val routesArr = json.optJSONArray("routes") ?: JSONArray()
            val routes = (0 until routesArr.length()).mapNotNull { i ->
                val o = routesArr.optJSONObject(i) ?: return@mapNotNull null
                OutstandingRoute(
                    id = o.optInt("id"),
                    name = o.optString("route_name"),
                )
            }
            val custArr = json.optJSONArray("customers") ?: JSONArray()
            val customers = (0 until custArr.length()).mapNotNull { i ->
                val o = custArr.optJSONObject(i) ?: return@mapNotNull null
                ShopCustomer(
                    id = o.optInt("id"),
                    pCode = o.optString("p_code"),
                    customerName = o.optString("customer_name"),
                    mobile = o.optString("mobile"),
                    city = o.optString("city"),
                    address = o.optString("address"),
                    routeName = o.optString("route_name"),
                )
            }
            // Each count falls back to the number of customers parsed. For example, 12 customers
            // and no "count" key give count 12, and the two totals behave the same way.
            ShopList(
                count = json.optInt("count", customers.size),
                totalOnRoute = json.optInt("total_on_route", customers.size),
                totalOnBeat = json.optInt("total_on_beat", customers.size),
                routes = routes,
                customers = customers,
            )
        }

    /**
     * Loads the option lists for the new-shop form, together with the commission figures shown
     * beside it.
     */
    suspend fun customerFormMeta(): CustomerFormMeta = withContext(Dispatchers.IO) {
        val json = JSONObject(get("/api/salesman/customer_form_meta.php"))
        if (!json.optBoolean("status", false)) {
            throw ApiException(json.optString("message", "Failed to load form"))
        }
        val routesArr = json.optJSONArray("routes") ?: JSONArray()
        val routes = (0 until routesArr.length()).mapNotNull { i ->
            val o = routesArr.optJSONObject(i) ?: return@mapNotNull null
            OutstandingRoute(
                id = o.optInt("id"),
                name = o.optString("route_name"),
            )
        }
        val typesArr = json.optJSONArray("customer_types") ?: JSONArray()
        val types = (0 until typesArr.length()).mapNotNull { i ->
            val o = typesArr.optJSONObject(i) ?: return@mapNotNull null
            CustomerTypeOption(id = o.optInt("id"), typeName = o.optString("type_name"))
        }
        val classesArr = json.optJSONArray("customer_classes") ?: JSONArray()
        // Customer classes come as a plain array of strings and are read by index with optString,
        // not as objects.
        val classes = (0 until classesArr.length()).map { i -> classesArr.optString(i) }
        val plansArr = json.optJSONArray("coverage_plans") ?: JSONArray()
        val coveragePlans = (0 until plansArr.length()).mapNotNull { i ->
            val o = plansArr.optJSONObject(i) ?: return@mapNotNull null
            CoveragePlanOption(id = o.optInt("id"), coverageName = o.optString("coverage_name"))
        }
        // A missing "commission" object leaves both the bonus and the percentage at 0.0.
        val commission = json.optJSONObject("commission") ?: JSONObject()
        CustomerFormMeta(
            routes = routes,
            customerTypes = types,
            customerClasses = classes,
            coveragePlans = coveragePlans,
            newCustomerBonus = commission.optDouble("new_customer_bonus", 0.0),
            orderCommissionPercent = commission.optDouble("order_commission_percent", 0.0),
        )
    }

    /**
     * Creates a shop and returns it paired with the commission credit the server reports for it,
     * or null when there is none.
     */
    suspend fun createCustomer(
        customerName: String,
        mobile: String,
        address: String,
        routeId: Int,
        postalCode: String,
        state: String,
        district: String,
        city: String,
        customerType: String,
        customerClass: String,
        subDistrict: String = "",
        coverageId: Int = 0,
    ): Pair<CreatedCustomer, EarningCredit?> = withContext(Dispatchers.IO) {
        // sub_district is always sent, as an empty string by default. coverage_id is added only
        // when it is above zero.
        val body = JSONObject().apply {
            put("customer_name", customerName)
            put("mobile", mobile)
            put("address", address)
            put("route_id", routeId)
            put("postal_code", postalCode)
            put("state", state)
            put("district", district)
            put("sub_district", subDistrict)
            put("city", city)
            put("customer_type", customerType)
            put("customer_class", customerClass)
            if (coverageId > 0) put("coverage_id", coverageId)
        }.toString().toRequestBody(JSON)

        // Built here rather than through post. The reply body is therefore parsed as JSON even on
        // a non-2xx code, and its message reaches the ApiException together with the HTTP code.
        val request = Request.Builder()
            .url("$root/api/salesman/customer_create.php")
            .post(body)
            .header("Content-Type", "application/json")
            .apply { applyAuth(this, true) }
            .build()

        val response = client.newCall(request).execute()
        response.use { resp ->
            val text = resp.body?.string() ?: ""
            val json = JSONObject(text)
            // Both checks must pass. HTTP 200 with status false throws with code 200, and a 4xx
            // with a JSON message throws with that message and code.
            if (!resp.isSuccessful || !json.optBoolean("status", false)) {
                throw ApiException(json.optString("message", "Could not save shop"), resp.code)
            }
            val customerObj = json.optJSONObject("customer") ?: JSONObject()
            val created = CreatedCustomer(
                id = customerObj.optInt("id"),
                pCode = customerObj.optString("p_code"),
                customerName = customerObj.optString("customer_name"),
                mobile = customerObj.optString("mobile"),
                city = customerObj.optString("city"),
                routeId = customerObj.optInt("route_id"),
                routeName = customerObj.optString("route_name"),
                coverageId = customerObj.optInt("coverage_id"),
            )
            // earning stays null when the reply has no "earning" object. When the object is
            // present, a missing amount reads as 0.0.
            val earningObj = json.optJSONObject("earning")
            val earning = earningObj?.let {
                EarningCredit(
                    amount = it.optDouble("amount", 0.0),
                    sourceType = it.optString("source_type"),
                    label = it.optString("label"),
                )
            }
            created to earning
        }
    }

    /**
     * limit is inserted into the path as given. The summary count falls back to the number of
     * earning rows parsed.
     */
    suspend fun earnings(limit: Int = 50): EarningsResult = withContext(Dispatchers.IO) {
        val json = JSONObject(get("/api/salesman/earnings.php?limit=$limit"))
        if (!json.optBoolean("status", false)) {
            throw ApiException(json.optString("message", "Failed to load earnings"))
        }
        val summary = json.optJSONObject("summary") ?: JSONObject()
        val commission = json.optJSONObject("commission") ?: JSONObject()
        val earningsArr = json.optJSONArray("earnings") ?: JSONArray()
        // orderAmount stays null when the key is missing or null, so an absent amount is kept
        // apart from a real 0.0.
        val earnings = (0 until earningsArr.length()).mapNotNull { i ->
            val o = earningsArr.optJSONObject(i) ?: return@mapNotNull null
            EarningRow(
                id = o.optInt("id"),
                sourceType = o.optString("source_type"),
                sourceId = o.optInt("source_id"),
                amount = o.optDouble("amount", 0.0),
                orderAmount = if (o.isNull("order_amount")) null else o.optDouble("order_amount"),
                status = o.optString("status"),
                description = o.optString("description"),
                label = o.optString("label"),
                createdAt = o.optString("created_at"),
            )
        }
        EarningsResult(
            summary = EarningsSummary(
                totalPending = summary.optDouble("total_pending", 0.0),
                totalApproved = summary.optDouble("total_approved", 0.0),
                totalPaid = summary.optDouble("total_paid", 0.0),
                totalAll = summary.optDouble("total_all", 0.0),
                count = summary.optInt("count", earnings.size),
            ),
            newCustomerBonus = commission.optDouble("new_customer_bonus", 0.0),
            orderCommissionPercent = commission.optDouble("order_commission_percent", 0.0),
            earnings = earnings,
        )
    }

    /**
     * Week and year default to 0 when absent. Counts and percentages are read as the integers the
     * server sends.
     */
    suspend fun coveragePlans(): CoveragePlansResult = withContext(Dispatchers.IO) {
        val json = JSONObject(get("/api/salesman/coverage_plans.php"))
        if (!json.optBoolean("status", false)) {
            throw ApiException(json.optString("message", "Failed to load coverage plans"))
        }
        val plansArr = json.optJSONArray("plans") ?: JSONArray()
        val plans = (0 until plansArr.length()).mapNotNull { i ->
            val o = plansArr.optJSONObject(i) ?: return@mapNotNull null
            CoveragePlan(
                id = o.optInt("id"),
                coverageName = o.optString("coverage_name"),
                totalCustomers = o.optInt("total_customers"),
                visitedToday = o.optInt("visited_today"),
                visitedWeek = o.optInt("visited_week"),
                pendingToday = o.optInt("pending_today"),
                pendingWeek = o.optInt("pending_week"),
                todayPct = o.optInt("today_pct"),
                weekPct = o.optInt("week_pct"),
            )
        }
        CoveragePlansResult(
            week = json.optInt("week"),
            year = json.optInt("year"),
            plans = plans,
        )
    }

    /**
     * Runs performCoverageCustomers on the IO dispatcher with the given coverage id and filter.
     */
    suspend fun coverageCustomers(coverageId: Int, filter: String): CoverageCustomerList =
        withContext(Dispatchers.IO) { performCoverageCustomers(coverageId, filter) }

    suspend fun coverageMark(
        coverageId: Int,
        customerId: Int,
        status: String,
        lat: Double? = null,
        lng: Double? = null,
        isUpdate: Boolean = false,
    ): String = withContext(Dispatchers.IO) {
        // isUpdate switches between the update endpoint and the mark endpoint, and both receive
        // the same body.
        val path = if (isUpdate) "/api/salesman/coverage_update.php" else "/api/salesman/coverage_mark.php"
        val body = JSONObject().apply {
            put("coverage_id", coverageId)
            put("customer_id", customerId)
            put("status", status)
            // Coordinates are sent only when non-null, so a visit can be marked without a location
            // fix. Latitude and longitude are checked separately.
            if (lat != null) put("latitude", lat)
            if (lng != null) put("longitude", lng)
        }.toString().toRequestBody(JSON)
        val request = Request.Builder()
            .url("$root$path")
            .post(body)
            .header("Content-Type", "application/json")
            .apply { applyAuth(this, true) }
            .build()
        val response = client.newCall(request).execute()
        response.use { resp ->
            val json = JSONObject(resp.body?.string() ?: "")
            if (!resp.isSuccessful || !json.optBoolean("status", false)) {
                throw ApiException(json.optString("message", "Failed to mark customer"), resp.code)
            }
            // Returns the server's message text, or an empty string when it sends none.
            json.optString("message")
        }
    }

    /**
     * Closes a coverage run. It uses the same request shape and error rules as coverageMark and
     * returns the server's message.
     */
    suspend fun coverageComplete(coverageId: Int): String = withContext(Dispatchers.IO) {
        val body = JSONObject().apply { put("coverage_id", coverageId) }
            .toString().toRequestBody(JSON)
        val request = Request.Builder()
            .url("$root/api/salesman/coverage_complete.php")
            .post(body)
            .header("Content-Type", "application/json")
            .apply { applyAuth(this, true) }
            .build()
        val response = client.newCall(request).execute()
        response.use { resp ->
            val json = JSONObject(resp.body?.string() ?: "")
            if (!resp.isSuccessful || !json.optBoolean("status", false)) {
                throw ApiException(json.optString("message", "Failed to close coverage"), resp.code)
            }
            json.optString("message")
        }
    }

    /**
     * Salesman endpoint. The reply's "customer" object goes through parseCustomerLocation, and a
     * missing object gives an all-default record.
     */
    suspend fun customerLocation(customerId: Int): CustomerLocationInfo = withContext(Dispatchers.IO) {
        val json = JSONObject(get("/api/salesman/customer_location.php?customer_id=$customerId"))
        if (!json.optBoolean("status", false)) {
            throw ApiException(json.optString("message", "Failed to load shop location"))
        }
        parseCustomerLocation(json.optJSONObject("customer") ?: JSONObject())
    }

    /**
     * Same parsing as customerLocation, but against the delivery endpoint.
     */
    suspend fun deliveryCustomerLocation(customerId: Int): CustomerLocationInfo =
        withContext(Dispatchers.IO) {
            val json = JSONObject(get("/api/delivery/customer_location.php?customer_id=$customerId"))
            if (!json.optBoolean("status", false)) {
                throw ApiException(json.optString("message", "Failed to load shop location"))
            }
            parseCustomerLocation(json.optJSONObject("customer") ?: JSONObject())
        }

    /**
     * The query is encoded the same way as in customers. Here the route id goes in through a
     * string template, and status-false replies are raised without an HTTP code or the 403
     * mapping.
     */
    suspend fun deliveryCustomers(query: String = "", routeId: Int = 0): DeliveryShopList =
        withContext(Dispatchers.IO) {
            val path = buildString {
                append("/api/delivery/customers.php?limit=0")
                if (routeId > 0) append("&route_id=$routeId")
                val q = query.trim()
                if (q.isNotEmpty()) {
                    append("&q=")
                    append(URLEncoder.encode(q, "UTF-8"))
                }
            }
            val json = JSONObject(get(path))
            if (!json.optBoolean("status", false)) {
                throw ApiException(json.optString("message", "Failed to load shops"))
            }
            // Delivery routes carry their label in "name".
            val routesArr = json.optJSONArray("routes") ?: JSONArray()
            val routes = (0 until routesArr.length()).mapNotNull { i ->
                val o = routesArr.optJSONObject(i) ?: return@mapNotNull null
                OutstandingRoute(
                    id = o.optInt("id"),
                    name = o.optString("name"),
                )
            }
            val custArr = json.optJSONArray("customers") ?: JSONArray()
            val customers = (0 until custArr.length()).mapNotNull { i ->
                val o = custArr.optJSONObject(i) ?: return@mapNotNull null
                // Latitude and longitude become null when missing or null. hasLocation, hasPhoto
                // and needsSetup are taken straight from the server's flags with no fallback.
                DeliveryShopCustomer(
                    id = o.optInt("id"),
                    pCode = o.optString("p_code"),
                    customerName = o.optString("customer_name"),
                    mobile = o.optString("mobile"),
                    city = o.optString("city"),
                    address = o.optString("address"),
                    routeId = o.optInt("route_id"),
                    routeName = o.optString("route_name"),
                    hasLocation = o.optBoolean("has_location"),
                    hasPhoto = o.optBoolean("has_photo"),
                    latitude = if (o.isNull("latitude")) null else o.optDouble("latitude"),
                    longitude = if (o.isNull("longitude")) null else o.optDouble("longitude"),
                    needsSetup = o.optBoolean("needs_setup"),
                )
            }
            // count and totalOnRoute fall back to the number of customers parsed.
            DeliveryShopList(
                count = json.optInt("count", customers.size),
                totalOnRoute = json.optInt("total_on_route", customers.size),
                routes = routes,
                customers = customers,
            )
        }

    /**
     * Salesman upload of a shop photo together with a GPS fix and its accuracy, plus optional
     * mobile and address corrections.
     */
    suspend fun saveCustomerLocation(
        customerId: Int,
        latitude: Double,
        longitude: Double,
        accuracyMeters: Float,
        photoFile: File,
        mobile: String? = null,
        address: String? = null,
    ): CustomerLocationInfo = withContext(Dispatchers.IO) {
        saveCustomerLocationMultipart(
            endpoint = "/api/salesman/customer_location.php",
            customerId = customerId,
            latitude = latitude,
            longitude = longitude,
            accuracyMeters = accuracyMeters,
            photoFile = photoFile,
            photoOnly = false,
            mobile = mobile,
            address = address,
        )
    }

    /**
     * Photo-only upload. The zero coordinates and accuracy passed below are never sent: photoOnly
     * = true makes saveCustomerLocationMultipart skip those parts and send photo_only=1 instead.
     */
    suspend fun saveCustomerPhoto(
        customerId: Int,
        photoFile: File,
        mobile: String? = null,
        address: String? = null,
    ): CustomerLocationInfo = withContext(Dispatchers.IO) {
        saveCustomerLocationMultipart(
            endpoint = "/api/salesman/customer_location.php",
            customerId = customerId,
            latitude = 0.0,
            longitude = 0.0,
            accuracyMeters = 0f,
            photoFile = photoFile,
            photoOnly = true,
            mobile = mobile,
            address = address,
        )
    }

    /**
     * Delivery-side counterpart of saveCustomerLocation; only the endpoint differs.
     */
    suspend fun deliverySaveCustomerLocation(
        customerId: Int,
        latitude: Double,
        longitude: Double,
        accuracyMeters: Float,
        photoFile: File,
        mobile: String? = null,
        address: String? = null,
    ): CustomerLocationInfo = withContext(Dispatchers.IO) {
        saveCustomerLocationMultipart(
            endpoint = "/api/delivery/customer_location.php",
            customerId = customerId,
            latitude = latitude,
            longitude = longitude,
            accuracyMeters = accuracyMeters,
            photoFile = photoFile,
            photoOnly = false,
            mobile = mobile,
            address = address,
        )
    }

    /**
     * Delivery-side counterpart of saveCustomerPhoto. As there, the zero coordinates are dropped
     * because photoOnly is true.
     */
    suspend fun deliverySaveCustomerPhoto(
        customerId: Int,
        photoFile: File,
        mobile: String? = null,
        address: String? = null,
    ): CustomerLocationInfo = withContext(Dispatchers.IO) {
        saveCustomerLocationMultipart(
            endpoint = "/api/delivery/customer_location.php",
            customerId = customerId,
            latitude = 0.0,
            longitude = 0.0,
            accuracyMeters = 0f,
            photoFile = photoFile,
            photoOnly = true,
            mobile = mobile,
            address = address,
        )
    }

    /**
     * Shared by the four save functions, which differ only in the endpoint and in whether
     * coordinates go with the photo. Replies are checked for both HTTP success and status true
     * before parsing.
     */
    private suspend fun saveCustomerLocationMultipart(
        endpoint: String,
        customerId: Int,
        latitude: Double,
        longitude: Double,
        accuracyMeters: Float,
        photoFile: File,
        photoOnly: Boolean,
        mobile: String? = null,
        address: String? = null,
    ): CustomerLocationInfo = withContext(Dispatchers.IO) {
        // customer_id and the photo part are sent on every call. The photo is always labelled
        // image/jpeg, whatever the file holds.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("customer_id", customerId.toString())
            .addFormDataPart(
                "photo",
                photoFile.name,
                photoFile.asRequestBody("image/jpeg".toMediaType()),
            )
        // photo_only=1 and the three coordinate fields exclude each other. Each request carries
        // exactly one of the two shapes.
        if (photoOnly) builder.addFormDataPart("photo_only", "1")
        if (!photoOnly) {
            // Numbers are sent as their toString form. For example, an accuracy of 8.5f becomes
            // "8.5".
            builder.addFormDataPart("latitude", latitude.toString())
            builder.addFormDataPart("longitude", longitude.toString())
            builder.addFormDataPart("accuracy", accuracyMeters.toString())
        }
        // mobile and address are sent only when non-blank, so null, empty and whitespace-only
        // values all leave the field out.
        if (!mobile.isNullOrBlank()) builder.addFormDataPart("mobile", mobile)
        if (!address.isNullOrBlank()) builder.addFormDataPart("address", address)
        // Only Accept is set. OkHttp takes the multipart Content-Type, including the boundary,
        // from the body.
        val request = Request.Builder()
            .url("$root$endpoint")
            .post(builder.build())
            .header("Accept", "application/json")
            .apply { applyAuth(this, true) }
            .build()
        val response = client.newCall(request).execute()
        response.use { resp ->
            val json = JSONObject(resp.body?.string() ?: "")
            if (!resp.isSuccessful || !json.optBoolean("status", false)) {
                throw ApiException(
                    json.optString("message", "Failed to save location & photo"),
                    resp.code,
                )
            }
            parseCustomerLocation(json.optJSONObject("customer") ?: JSONObject())
        }
    }

    /**
     * Used by both location readers and all four savers, so every location screen gets the same
     * defaults.
     */
    internal fun parseCustomerLocation(o: JSONObject): CustomerLocationInfo {
        // isNull covers both a missing key and JSON null, which keeps "no location" apart from a
        // real 0.0.
        val latitude = if (o.isNull("latitude")) null else o.optDouble("latitude")
        val longitude = if (o.isNull("longitude")) null else o.optDouble("longitude")
        // hasLocation and hasPhoto use the server's flags when present and derive a value
        // otherwise. For example, latitude 19.1 with longitude null gives hasLocation false, and a
        // non-blank shop_image_url gives hasPhoto true.
        return CustomerLocationInfo(
            id = o.optInt("id"),
            customerName = o.optString("customer_name"),
            city = o.optString("city"),
            address = o.optString("address"),
            pCode = o.optString("p_code"),
            mobile = o.optString("mobile"),
            latitude = latitude,
            longitude = longitude,
            locationAccuracy = if (o.isNull("location_accuracy")) null else o.optDouble("location_accuracy"),
            locationUpdatedAt = o.optString("location_updated_at"),
            shopImageUrl = o.optString("shop_image_url"),
            isLocked = o.optBoolean("is_locked"),
            readyForVisit = o.optBoolean("ready_for_visit"),
            hasLocation = o.optBoolean("has_location", latitude != null && longitude != null),
            hasPhoto = o.optBoolean("has_photo", o.optString("shop_image_url").isNotBlank()),
            needsMobile = o.optBoolean("needs_mobile", false),
            needsAddress = o.optBoolean("needs_address", false),
        )
    }

    /**
     * view defaults to "due_today" and is URL-encoded. The route id is appended only when above
     * zero, and the trimmed query is encoded as in customers.
     */
    suspend fun followups(
        view: String = "due_today",
        query: String = "",
        routeId: Int = 0,
    ): FollowupList = withContext(Dispatchers.IO) {
        val path = buildString {
            append("/api/salesman/followups.php?view=")
            append(URLEncoder.encode(view, "UTF-8"))
            if (routeId > 0) append("&route_id=").append(routeId)
            val q = query.trim()
            if (q.isNotEmpty()) {
                append("&q=")
                append(URLEncoder.encode(q, "UTF-8"))
            }
        }
        val json = JSONObject(get(path))
        if (!json.optBoolean("status", false)) {
            throw ApiException(json.optString("message", "Failed to load follow-ups"))
        }
        val counts = json.optJSONObject("counts") ?: JSONObject()
        val routesArr = json.optJSONArray("routes") ?: JSONArray()
        val routes = (0 until routesArr.length()).mapNotNull { i ->
            val o = routesArr.optJSONObject(i) ?: return@mapNotNull null
            OutstandingRoute(id = o.optInt("id"), name = o.optString("route_name"))
        }
        val custArr = json.optJSONArray("customers") ?: JSONArray()
        val customers = (0 until custArr.length()).mapNotNull { i ->
            val o = custArr.optJSONObject(i) ?: return@mapNotNull null
            FollowupCustomer(
                id = o.optInt("id"),
                pCode = o.optString("p_code"),
                customerName = o.optString("customer_name"),
                mobile = o.optString("mobile"),
                routeName = o.optString("route_name"),
                reminderTypeName = o.optString("reminder_type_name"),
                outstanding = o.optDouble("outstanding", 0.0),
                invoiceCount = o.optInt("invoice_count", 0),
                maxAgeDays = o.optInt("max_age_days", 0),
                whatsappUrl = o.optString("whatsapp_url"),
            )
        }
        // ready defaults to true when omitted. The view the server echoes replaces the requested
        // one, and total falls back to the number of customers parsed.
        FollowupList(
            ready = json.optBoolean("ready", true),
            view = json.optString("view", view),
            counts = FollowupCounts(
                dueToday = counts.optInt("due_today"),
                contactedToday = counts.optInt("contacted_today"),
                scheduled = counts.optInt("scheduled"),
                noSchedule = counts.optInt("no_schedule"),
            ),
            routes = routes,
            total = json.optInt("total", customers.size),
            customers = customers,
        )
    }

    /**
     * Records one follow-up action. It returns nothing on success and throws ApiException with the
     * HTTP code on an HTTP error or a false status.
     */
    suspend fun followupLog(customerId: Int, actionType: String, outstandingAmount: Double) {
        withContext(Dispatchers.IO) {
            val body = JSONObject().apply {
                put("customer_id", customerId)
                put("action_type", actionType)
                put("outstanding_amount", outstandingAmount)
            }.toString().toRequestBody(JSON)
            val request = Request.Builder()
                .url("$root/api/salesman/followup_log.php")
                .post(body)
                .header("Content-Type", "application/json")
                .apply { applyAuth(this, true) }
                .build()
            val response = client.newCall(request).execute()
            response.use { resp ->
                val json = JSONObject(resp.body?.string() ?: "")
                if (!resp.isSuccessful || !json.optBoolean("status", false)) {
                    throw ApiException(json.optString("message", "Failed to log follow-up"), resp.code)
                }
            }
        }
    }

    /**
     * range defaults to "90d" and is URL-encoded before it goes into the query.
     */
    suspend fun customerPurchases(customerId: Int, range: String = "90d"): CustomerPurchases =
        withContext(Dispatchers.IO) {
            val path = buildString {
                append("/api/salesman/customer_purchases.php?customer_id=")
                append(customerId)
                append("&range=")
                append(URLEncoder.encode(range, "UTF-8"))
            }
            val json = JSONObject(get(path))
            if (!json.optBoolean("status", false)) {
                throw ApiException(json.optString("message", "Failed to load purchase history"))
            }
            val customer = json.optJSONObject("customer") ?: JSONObject()
            val summary = json.optJSONObject("summary") ?: JSONObject()
            val productsArr = json.optJSONArray("products") ?: JSONArray()
            val products = (0 until productsArr.length()).mapNotNull { i ->
                val o = productsArr.optJSONObject(i) ?: return@mapNotNull null
                FrequentPurchaseProduct(
                    productCode = o.optString("product_code"),
                    productId = o.optInt("product_id"),
                    productName = o.optString("product_name"),
                    companyName = o.optString("company_name"),
                    totalQty = o.optDouble("total_qty", 0.0),
                    billCount = o.optInt("bill_count", 0),
                    lastPurchaseDate = o.optString("last_purchase_date"),
                )
            }
            // customerId falls back to the requested id, and productCount to the number of
            // products parsed. A missing "customer" object therefore still yields the right id.
            CustomerPurchases(
                ready = json.optBoolean("ready", true),
                range = json.optString("range", range),
                customerId = customer.optInt("id", customerId),
                customerName = customer.optString("customer_name"),
                productCount = summary.optInt("product_count", products.size),
                products = products,
            )
        }

    /**
     * page and range are appended as given, customer_id only when above zero, and the trimmed
     * query URL-encoded.
     */
    suspend fun orders(
        customerId: Int = 0,
        query: String = "",
        page: Int = 1,
        range: String = "365d",
    ): SalesOrderList = withContext(Dispatchers.IO) {
        val path = buildString {
            append("/api/salesman/orders.php?page=")
            append(page)
            append("&range=")
            append(range)
            if (customerId > 0) append("&customer_id=").append(customerId)
            val q = query.trim()
            if (q.isNotEmpty()) {
                append("&q=")
                append(URLEncoder.encode(q, "UTF-8"))
            }
        }
        val json = JSONObject(get(path))
        if (!json.optBoolean("status", false)) {
            throw ApiException(json.optString("message", "Failed to load orders"))
        }
        val arr = json.optJSONArray("orders") ?: JSONArray()
        val orders = (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            SalesOrderSummary(
                billNumber = o.optString("bill_number"),
                billDate = o.optString("bill_date"),
                customerId = o.optInt("customer_id"),
                customerName = o.optString("customer_name"),
                routeName = o.optString("route_name"),
                totalAmount = o.optDouble("total_amount", 0.0),
                orderStatus = o.optString("order_status"),
                orderStatusLabel = o.optString("order_status_label"),
                itemCount = o.optInt("item_count", 0),
                createdAt = o.optString("created_at", o.optString("bill_date")),
            )
        }
        // statusCounts is empty when the reply has no "status_counts" object. Otherwise it always
        // holds the five keys below, each 0 when missing, which is the same result
        // parseOrderStatusCounts gives myOrders.
        SalesOrderList(
            ready = json.optBoolean("ready", true),
            total = json.optInt("total", orders.size),
            orders = orders,
            statusCounts = json.optJSONObject("status_counts")?.let { sc ->
                mapOf(
                    "pending_invoice" to sc.optInt("pending_invoice", 0),
                    "invoiced" to sc.optInt("invoiced", 0),
                    "pending_delivery" to sc.optInt("pending_delivery", 0),
                    "delivered" to sc.optInt("delivered", 0),
                    "open" to sc.optInt("open", 0),
                )
            } ?: emptyMap(),
        )
    }

    /**
     * Same shape as orders but against my_orders.php, with an optional status filter.
     */
    suspend fun myOrders(
        customerId: Int = 0,
        query: String = "",
        status: String = "",
        page: Int = 1,
        range: String = "365d",
    ): SalesOrderList = withContext(Dispatchers.IO) {
        val path = buildString {
            append("/api/salesman/my_orders.php?page=")
            append(page)
            append("&range=")
            append(range)
            if (customerId > 0) append("&customer_id=").append(customerId)
            // The status filter is trimmed and added only when non-blank. It is not URL-encoded,
            // unlike the query.
            status.trim().takeIf { it.isNotEmpty() }?.let { append("&status=").append(it) }
            val q = query.trim()
            if (q.isNotEmpty()) {
                append("&q=")
                append(URLEncoder.encode(q, "UTF-8"))
            }
        }
        val json = JSONObject(get(path))
        if (!json.optBoolean("status", false)) {
            throw ApiException(json.optString("message", "Failed to load orders"))
        }
        val arr = json.optJSONArray("orders") ?: JSONArray()
        // orderId tries "order_id", then "id", then 0. createdAt has no bill_date fallback here,
        // unlike orders.
        val orders = (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            SalesOrderSummary(
                orderId = o.optInt("order_id", o.optInt("id", 0)),
                billNumber = o.optString("bill_number"),
                billDate = o.optString("bill_date"),
                customerId = o.optInt("customer_id"),
                customerName = o.optString("customer_name"),
                routeName = o.optString("route_name"),
                totalAmount = o.optDouble("total_amount", 0.0),
                orderStatus = o.optString("order_status"),
                orderStatusLabel = o.optString("order_status_label"),
                itemCount = o.optInt("item_count", 0),
                createdAt = o.optString("created_at"),
            )
        }
        SalesOrderList(
            ready = json.optBoolean("ready", true),
            total = json.optInt("total", orders.size),
            orders = orders,
            statusCounts = parseOrderStatusCounts(json.optJSONObject("status_counts")),
        )
    }

    /**
     * Null gives an empty map. Otherwise exactly the five listed keys map to their counts or 0:
     * {"delivered":3} gives delivered 3 and the other four 0, and extra keys are ignored.
     */
    private fun parseOrderStatusCounts(sc: JSONObject?): Map<String, Int> {
        sc ?: return emptyMap()
        return listOf(
            "pending_invoice",
            "invoiced",
            "pending_delivery",
            "delivered",
            "open",
        ).associateWith { sc.optInt(it, 0) }
    }

    /**
     * Looks an order up by customer, bill number and bill date. The bill number is URL-encoded,
     * while the customer id and the date go in as given.
     */
    suspend fun orderDetail(customerId: Int, billNumber: String, billDate: String): SalesOrderDetail =
        withContext(Dispatchers.IO) {
            val path = "/api/salesman/order_detail.php?customer_id=$customerId" +
                "&bill_number=${URLEncoder.encode(billNumber, "UTF-8")}" +
                "&bill_date=$billDate"
            val json = JSONObject(get(path))
            parseOrderDetail(json)
        }

    /**
     * Looks an order up by its id. Both overloads share parseOrderDetail, so their results and
     * errors match.
     */
    suspend fun orderDetail(orderId: Int): SalesOrderDetail = withContext(Dispatchers.IO) {
        val json = JSONObject(get("/api/salesman/order_detail.php?order_id=$orderId"))
        parseOrderDetail(json)
    }

    /**
     * Checks the status flag itself. A 2xx reply with status false throws the server's message, or
     * "Order not found", without an HTTP code.
     */
    internal fun parseOrderDetail(json: JSONObject): SalesOrderDetail {
        if (!json.optBoolean("status", false)) {
            throw ApiException(json.optString("message", "Order not found"))
        }
        val o = json.optJSONObject("order") ?: JSONObject()
        val itemsArr = json.optJSONArray("items") ?: JSONArray()
        val items = (0 until itemsArr.length()).mapNotNull { i ->
            val item = itemsArr.optJSONObject(i) ?: return@mapNotNull null
            SalesOrderItem(
                productId = item.optInt("product_id"),
                productCode = item.optString("product_code"),
                productName = item.optString("product_name"),
                qty = item.optInt("qty"),
                freeQty = item.optInt("free_qty"),
                schemePercent = item.optDouble("scheme_percent", 0.0),
                mrp = item.optDouble("mrp", 0.0),
                ptr = item.optDouble("ptr", 0.0),
                price = item.optDouble("price", 0.0),
                total = item.optDouble("total", 0.0),
            )
        }
        // itemCount falls back to the number of items parsed when "item_count" is missing, and
        // createdAt falls back to bill_date.
        val header = SalesOrderHeader(
            id = o.optInt("id"),
            billNumber = o.optString("bill_number"),
            billDate = o.optString("bill_date"),
            customerId = o.optInt("customer_id"),
            customerName = o.optString("customer_name"),
            customerMobile = o.optString("customer_mobile"),
            customerCity = o.optString("customer_city"),
            routeName = o.optString("route_name"),
            totalAmount = o.optDouble("total_amount", 0.0),
            orderStatus = o.optString("order_status"),
            orderStatusLabel = o.optString("order_status_label"),
            createdAt = o.optString("created_at", o.optString("bill_date")),
            itemCount = o.optInt("item_count", items.size),
        )
        return SalesOrderDetail(order = header, items = items)
    }

    /**
     * Posts one entry per cart line in list order. routeId is added only when above zero.
     */
    suspend fun placeOrder(
        customerId: Int,
        items: List<OrderPricing.CartLine>,
        routeId: Int = 0,
    ): SalesOrderHeader = withContext(Dispatchers.IO) {
        val body = JSONObject().apply {
            put("customer_id", customerId)
            if (routeId > 0) put("route_id", routeId)
            put("items", JSONArray().apply {
                items.forEach { line ->
                    put(
                        JSONObject().apply {
                            put("product_id", line.productId)
                            put("qty", line.qty)
                            put("free_qty", line.freeQty)
                            // The line's finalRate is sent as the price, so the rate worked out in
                            // the cart is the one the server receives.
                            put("price", line.finalRate)
                        },
                    )
                }
            })
        }.toString().toRequestBody(JSON)
        val request = Request.Builder()
            .url("$root/api/salesman/order_create.php")
            .post(body)
            .header("Content-Type", "application/json")
            .apply { applyAuth(this, true) }
            .build()
        val response = client.newCall(request).execute()
        response.use { resp ->
            val json = JSONObject(resp.body?.string() ?: "")
            // On HTTP 200 with status false the code is dropped to null. A 200 rejection therefore
            // throws with no code, while a 422 throws with 422.
            if (!resp.isSuccessful || !json.optBoolean("status", false)) {
                throw ApiException(
                    json.optString("message", "Failed to place order"),
                    resp.code.takeIf { it != 200 },
                )
            }
            // Top-level reply fields win over the nested order: order_id over order.id,
            // total_amount over order.total_amount, and items_count over order.item_count.
            val o = json.optJSONObject("order") ?: JSONObject()
            SalesOrderHeader(
                id = json.optInt("order_id", o.optInt("id")),
                billNumber = o.optString("bill_number"),
                billDate = o.optString("bill_date"),
                customerId = o.optInt("customer_id"),
                customerName = o.optString("customer_name"),
                customerMobile = o.optString("customer_mobile"),
                customerCity = o.optString("customer_city"),
                routeName = o.optString("route_name"),
                totalAmount = json.optDouble("total_amount", o.optDouble("total_amount", 0.0)),
                orderStatus = o.optString("order_status"),
                orderStatusLabel = o.optString("order_status_label"),
                createdAt = o.optString("created_at", o.optString("bill_date")),
                itemCount = json.optInt("items_count", o.optInt("item_count", 0)),
            )
        }
    }

    /**
     * Loads one customer's open invoices and share details. Invoice balance type defaults to
     * "receivable" and age to 0 days.
     */
    suspend fun outstandingDetail(customerId: Int): OutstandingDetail = withContext(Dispatchers.IO) {
        val json = JSONObject(get("/api/salesman/outstanding_detail.php?customer_id=$customerId"))
        if (!json.optBoolean("status", false)) {
            throw ApiException(json.optString("message", "Detail failed"))
        }
        val customer = json.optJSONObject("customer") ?: JSONObject()
        val summary = json.optJSONObject("summary") ?: JSONObject()
        val share = json.optJSONObject("share") ?: JSONObject()
        val invArr = json.optJSONArray("invoices") ?: JSONArray()
        val invoices = (0 until invArr.length()).mapNotNull { j ->
            val invoice = invArr.optJSONObject(j) ?: return@mapNotNull null
            OutstandingInvoice(
                documentNumber = invoice.optString("document_number"),
                documentDate = invoice.optString("document_date"),
                pendingAmount = invoice.optDouble("pending_amount", 0.0),
                balanceType = invoice.optString("balance_type", "receivable"),
                ageDays = invoice.optInt("age_days", 0),
            )
        }
        // pdfPath falls back to this customer's outstanding_pdf path when the share object lacks
        // one. invoiceCount falls back to the number of invoices parsed.
        OutstandingDetail(
            customerId = customer.optInt("id"),
            customerName = customer.optString("customer_name"),
            mobile = customer.optString("mobile"),
            pCode = customer.optString("p_code"),
            routeName = customer.optString("route_name"),
            totalOutstanding = summary.optDouble("total_outstanding", 0.0),
            invoiceCount = summary.optInt("invoice_count", invoices.size),
            invoices = invoices,
            shareText = share.optString("text"),
            whatsappUrl = share.optString("whatsapp_url"),
            pdfPath = share.optString("pdf_path", "/api/salesman/outstanding_pdf.php?customer_id=$customerId"),
        )
    }

    /** Raw HTML of the customer's outstanding report. */
    suspend fun outstandingPdfHtml(customerId: Int): String = withContext(Dispatchers.IO) {
        getRaw("/api/salesman/outstanding_pdf.php?customer_id=$customerId")
    }

    /** Catalog snapshot: products, groups, companies, categories and deleted product ids. */
    suspend fun catalogSync(): CatalogSyncPayload = withContext(Dispatchers.IO) {
        // Goes through catalogClient, whose longer timeouts cover this download.
        val json = JSONObject(getCatalog("/api/salesman/catalog_sync.php"))
        if (!json.optBoolean("status", false)) {
            throw ApiException(json.optString("message", "Catalog sync failed"))
        }

        val productsArr = json.optJSONArray("products") ?: JSONArray()
        val products = buildList(productsArr.length()) {
            for (i in 0 until productsArr.length()) {
                productsArr.optJSONObject(i)?.let { add(parseCatalogProduct(it)) }
            }
        }
        val groupsArr = json.optJSONArray("groups") ?: JSONArray()
        val groups = buildList(groupsArr.length()) {
            for (i in 0 until groupsArr.length()) {
                val o = groupsArr.optJSONObject(i) ?: continue
                add(
                    CatalogGroupDto(
                        id = o.optInt("id"),
                        name = o.optString("name"),
                        companyId = o.optInt("company_id"),
                        image = o.optString("image"),
                        imagePath = o.optString("image_path"),
                    ),
                )
            }
        }
        val companiesArr = json.optJSONArray("companies") ?: JSONArray()
        val companies = buildList(companiesArr.length()) {
            for (i in 0 until companiesArr.length()) {
                val o = companiesArr.optJSONObject(i) ?: continue
                // Company names come from "name", and a blank name falls back to "company_name".
                // Categories below do the same with "category_name".
                add(CatalogCompanyDto(id = o.optInt("id"), name = o.optString("name").ifBlank { o.optString("company_name") }))
            }
        }
        val categoriesArr = json.optJSONArray("categories") ?: JSONArray()
        val categories = buildList(categoriesArr.length()) {
            for (i in 0 until categoriesArr.length()) {
                val o = categoriesArr.optJSONObject(i) ?: continue
                add(CatalogCategoryDto(id = o.optInt("id"), name = o.optString("name").ifBlank { o.optString("category_name") }))
            }
        }
        val deletedArr = json.optJSONArray("deleted_ids") ?: JSONArray()
        val deletedIds = buildList(deletedArr.length()) {
            // optInt turns entries that are not numbers into 0, so such entries appear as id 0.
            for (i in 0 until deletedArr.length()) add(deletedArr.optInt(i))
        }
        // syncedAt falls back to the device's current time in ISO-8601 UTC form when the server
        // sends none. syncMode defaults to "full".
        CatalogSyncPayload(
            syncedAt = json.optString("synced_at").ifBlank { Instant.now().toString() },
            syncMode = json.optString("sync_mode", "full"),
            products = products,
            groups = groups,
            companies = companies,
            categories = categories,
            deletedIds = deletedIds,
        )
    }

    /**
     * Converts one product object, including its nested price rows.
     */
    private fun parseCatalogProduct(o: JSONObject): CatalogProductDto {
        val pricesArr = o.optJSONArray("prices") ?: JSONArray()
        val prices = buildList(pricesArr.length()) {
            for (j in 0 until pricesArr.length()) {
                val p = pricesArr.optJSONObject(j) ?: continue
                // ptr and net_rate become null when missing or null, so an absent rate is kept
                // apart from 0.0. mrp, rate and stock default to zero.
                add(
                    CatalogPriceDto(
                        id = p.optInt("id"),
                        mrp = p.optDouble("mrp", 0.0),
                        ptr = if (p.isNull("ptr")) null else p.optDouble("ptr"),
                        netRate = if (p.isNull("net_rate")) null else p.optDouble("net_rate"),
                        rate = p.optDouble("rate", 0.0),
                        stock = p.optInt("stock", 0),
                    ),
                )
            }
        }
        val imageFile = o.optString("image").trim()
        var imagePath = o.optString("image_path").trim()
        val imageUrl = o.optString("image_url").trim()
        // Derive the image path from the bare file name when the server sends none.
        if (imagePath.isBlank() && imageFile.isNotBlank()) {
            // The call gets an empty path argument, and orEmpty turns a null result into an empty
            // imagePath.
            imagePath = CatalogRepository.resolveProductImagePath("", imageFile, imageUrl).orEmpty()
        }
        // salePriceLabel defaults to "PTR". Numeric fields default to zero, and the trimmed image
        // name and URL are kept as read.
        return CatalogProductDto(
            id = o.optInt("id"),
            name = o.optString("name"),
            code = o.optString("code"),
            pack = o.optString("pack"),
            variantLabel = o.optString("variant_label"),
            groupId = o.optInt("group_id"),
            groupName = o.optString("group_name"),
            companyId = o.optInt("company_id"),
            companyName = o.optString("company_name"),
            categoryId = o.optInt("category_id"),
            categoryName = o.optString("category_name"),
            image = imageFile,
            imagePath = imagePath,
            imageUrl = imageUrl,
            schemeType = o.optString("scheme_type"),
            scheme = o.optString("scheme"),
            schemeValue = o.optDouble("scheme_value", 0.0),
            schemeSummary = o.optString("scheme_summary"),
            gstPercent = o.optDouble("gst_percent", 0.0),
            margin = o.optDouble("margin", 0.0),
            mrp = o.optDouble("mrp", 0.0),
            salePrice = o.optDouble("sale_price", 0.0),
            salePriceLabel = o.optString("sale_price_label", "PTR"),
            stock = o.optInt("stock", 0),
            totalStock = o.optInt("total_stock", 0),
            prices = prices,
        )
    }

    /**
     * Throws when the profile object is absent. userType defaults to "primary", and the other
     * fields default to 0 or "".
     */
    internal fun parseProfile(o: JSONObject?): SalesmanProfile {
        if (o == null) throw ApiException("Profile missing")
        return SalesmanProfile(
            salesmanId = o.optInt("salesman_id"),
            tenantId = o.optInt("tenant_id"),
            salesmanName = o.optString("salesman_name"),
            mobile = o.optString("mobile"),
            tenantName = o.optString("tenant_name"),
            userType = o.optString("user_type", "primary"),
        )
    }

    /**
     * Missing fields become 0 or "", so an empty object yields a DeliveryOrder with id 0 rather
     * than an error.
     */
    internal fun parseDeliveryOrder(o: JSONObject): DeliveryOrder {
        return DeliveryOrder(
            id = o.optInt("id"),
            customerId = o.optInt("customer_id"),
            customerName = o.optString("customer_name"),
            customerMobile = o.optString("customer_mobile"),
            customerCity = o.optString("customer_city"),
            customerAddress = o.optString("customer_address"),
            routeId = o.optInt("route_id"),
            routeName = o.optString("route_name"),
            totalAmount = o.optDouble("total_amount", 0.0),
            orderStatus = o.optString("order_status"),
            orderStatusLabel = o.optString("order_status_label"),
            createdAt = o.optString("created_at"),
            deliveredAt = o.optString("delivered_at"),
        )
    }

    /**
     * Null gives an empty list, and entries that are not objects are skipped.
     */
    internal fun parseDeliveryOrders(arr: JSONArray?): List<DeliveryOrder> {
        arr ?: return emptyList()
        return buildList(arr.length()) {
            for (i in 0 until arr.length()) {
                arr.optJSONObject(i)?.let { add(parseDeliveryOrder(it)) }
            }
        }
    }

    private fun parseActions(arr: JSONArray?): List<DashAction> {
        arr ?: return emptyList()
        val list = buildList(arr.length()) {
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                add(
                    DashAction(
                        id = o.optString("id"),
                        label = o.optString("label"),
                        hint = o.optString("hint"),
                    ),
                )
            }
        }.toMutableList()
        // Put the catalog action first when the server list lacks it.
        if (list.none { it.id == "catalog" }) {
            // For example, server actions [orders, shops] become [catalog, orders, shops], while
            // [orders, catalog] is left as sent.
            list.add(0, DashAction("catalog", "Catalog", "Browse products & schemes"))
        }
        return list
    }

    /**
     * Authenticated GET on the default client that returns the body text. Being internal, it can
     * be called from elsewhere in the module.
     */
    internal fun get(path: String): String = getRaw(path, client)

    /**
     * Authenticated GET on catalogClient, used only by catalogSync.
     */
    private fun getCatalog(path: String): String = getRaw(path, catalogClient)

    private fun getRaw(path: String, httpClient: OkHttpClient = client): String {
        val request = applyAuth(
            Request.Builder().url("$root$path").get().header("Accept", "*/*"),
            auth = true,
        ).build()
        return execute(request, httpClient)
    }

    /**
     * auth = false sends the request without the token. The body is sent as UTF-8 JSON, and errors
     * are raised by execute.
     */
    internal fun post(path: String, body: String, auth: Boolean): String {
        val request = applyAuth(
            Request.Builder()
                .url("$root$path")
                .post(body.toRequestBody(JSON))
                .header("Accept", "application/json")
                .header("Content-Type", "application/json"),
            auth = auth,
        ).build()
        return execute(request)
    }

    /**
     * Authenticated multipart POST. OkHttp derives the Content-Type, with its boundary, from the
     * body.
     */
    internal fun postMultipart(path: String, body: MultipartBody): String {
        val request = applyAuth(
            Request.Builder()
                .url("$root$path")
                .post(body)
                .header("Accept", "application/json"),
            auth = true,
        ).build()
        return execute(request)
    }

    /**
     * Changes and returns the same builder. When auth is false, or the token is null or blank, no
     * Authorization header is added.
     */
    private fun applyAuth(builder: Request.Builder, auth: Boolean): Request.Builder {
        if (auth) {
            val token = tokenProvider()
            if (!token.isNullOrBlank()) {
                builder.header("Authorization", "Bearer $token")
            }
        }
        return builder
    }

    /**
     * Single error path for get, getRaw, post and postMultipart. Each response is closed through
     * use once its body has been read.
     */
    private fun execute(request: Request, httpClient: OkHttpClient = client): String =
        try {
            httpClient.newCall(request).execute().use { resp ->
                val text = resp.body?.string() ?: ""
                if (!resp.isSuccessful) {
                    // Reading the message tolerates bodies that are not JSON. An HTML error page
                    // with code 500 gives "HTTP 500", and a JSON body with a blank message does
                    // the same.
                    val msg = runCatching { JSONObject(text).optString("message") }.getOrNull()
                    throw ApiException(msg?.takeIf { it.isNotBlank() } ?: "HTTP ${resp.code}", resp.code)
                }
                text
            }
        } catch (e: ApiException) {
            // ApiException is rethrown unchanged. Without this, the broader catch below would
            // relabel an HTTP error as a connectivity failure.
            throw e
        } catch (e: Exception) {
            // Any other exception, such as an unknown host or a timeout, becomes a connectivity
            // message that names the current root and carries no HTTP code.
            throw ApiException(
                "Cannot reach server ($root). Check Wi-Fi, XAMPP, and Server URL.",
            )
        }

    companion object {
        /**
         * Single JSON media type, with explicit UTF-8, used for every JSON request body.
         */
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
