/*
 * Stand-in for the ERP server that the app talks to (not the real server). It answers the PHP-style
 * endpoints the app's client code calls (SalesmanApi*.kt, AppUpdateChecker, CatalogImageCache) with
 * replies computed from data seeded from stubs/seed.json and from what the app has posted since
 * (sign-ins, new shops, shop GPS/photos, orders and stock, follow-ups, beat visits, deliveries).
 * Placeholder images are served from stubs/uploads/; uploaded shop photos go to a temp directory.
 *
 * Tests: ErpStub().start() binds a free port on 127.0.0.1; use baseUrl as the server URL, stop() after.
 * By hand: main() serves http://127.0.0.1:8080 (port as first argument) and prints the seed sign-ins.
 * The seed is read from stubs/seed.json under the working directory (-Derpstub.seed=<file> to change).
 */
package erpstub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.file.Files
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.temporal.IsoFields
import java.util.Locale
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.roundToLong
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

private const val PAGE_SIZE = 50
private val DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd")
private val STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

/** Thrown by a handler to answer HTTP [code] with {status:false, message}. */
class ApiError(val code: Int, message: String) : Exception(message)

fun seedFile(): File = File(System.getProperty("erpstub.seed") ?: "stubs/seed.json").absoluteFile

fun loadSeed(): JSONObject = JSONObject(seedFile().readText())

// ---- stored state --------------------------------------------------------------------------------

class User(val id: Int, val mobile: String, val password: String, val name: String, val type: String, val routeIds: List<Int>)

class Customer(
    val id: Int, val pCode: String, val name: String, var mobile: String, val city: String, var address: String,
    val routeId: Int, val type: String, val klass: String,
    var lat: Double?, var lng: Double?, var accuracy: Double?, var locatedAt: LocalDateTime?, var photo: String,
    val reminder: String, val intervalDays: Int, var nextDue: LocalDate?,
)

class Band(val id: Int, val mrp: Double, val ptr: Double?, val netRate: Double?, var stock: Int)

/** [o] is the seed object (name, code, pack, scheme ...); bands carry the live stock. */
class Product(val o: JSONObject, val bands: List<Band>) {
    val id get() = o.optInt("id")
    val name: String get() = o.optString("name")
    val netRated get() = o.optString("scheme_type") == "net_rate"
}

class Item(val productId: Int, val bandId: Int, val qty: Int, val freeQty: Int, val schemePercent: Double, val price: Double) {
    val total get() = round2(price * qty)
}

class Order(
    val id: Int, val salesmanId: Int, val customerId: Int, val createdAt: LocalDateTime, var status: String,
    val billNumber: String, val billDate: LocalDate?, var deliveredAt: LocalDateTime?, val items: List<Item>,
) {
    var deliveredBy = 0
    var deliveredLat: Double? = null
    var deliveredLng: Double? = null
    val total get() = round2(items.sumOf { it.total })
}

class Invoice(val customerId: Int, val number: String, val date: LocalDate, val amount: Double, val type: String)
class FollowLog(val customerId: Int, val userId: Int, val action: String, val amount: Double, val at: LocalDateTime)
class Plan(val id: Int, val name: String, val salesmanId: Int, val weekTargetPct: Int, val members: MutableList<Int>) {
    var completedOn: LocalDate? = null
}
class Visit(val planId: Int, val customerId: Int, var status: String, var lat: Double?, var lng: Double?, var at: LocalDateTime)
class Earning(
    val id: Int, val userId: Int, val sourceType: String, val sourceId: Int, val amount: Double, val orderAmount: Double?,
    val status: String, val description: String, val label: String, val at: LocalDateTime,
)

// ---- small helpers -------------------------------------------------------------------------------

fun round2(d: Double): Double = (d * 100).roundToLong() / 100.0
private fun money(d: Double) = String.format(Locale.ROOT, "%.2f", d)
private fun num(d: Double) = if (d == Math.floor(d)) d.toLong().toString() else d.toString()
private fun today(): LocalDate = LocalDate.now()
private fun stamp(t: LocalDateTime?) = t?.format(STAMP) ?: ""
private fun day(d: LocalDate?) = d?.format(DAY) ?: ""
private fun enc(s: String) = URLEncoder.encode(s, "UTF-8").replace("+", "%20")
private fun shops(n: Int) = if (n == 1) "1 shop" else "$n shops"
private fun pct(part: Int, whole: Int) = if (whole == 0) 0 else part * 100 / whole

/** JSON object from pairs; a Kotlin null becomes JSON null. */
private fun jo(vararg kv: Pair<String, Any?>): JSONObject =
    JSONObject().apply { for ((k, v) in kv) put(k, v ?: JSONObject.NULL) }
private fun ok(vararg kv: Pair<String, Any?>) = jo("status" to true, *kv)
private fun ja(items: Iterable<Any>) = JSONArray().apply { items.forEach { put(it) } }
private fun JSONArray?.objs(): List<JSONObject> = if (this == null) emptyList() else (0 until length()).mapNotNull { optJSONObject(it) }
private fun JSONArray?.ints(): List<Int> = if (this == null) emptyList() else (0 until length()).map { optInt(it) }
private fun JSONObject.dbl(key: String): Double? = if (isNull(key)) null else optDouble(key).takeIf { !it.isNaN() }
private fun JSONObject.strings(): Map<String, String> =
    buildMap { val k = keys(); while (k.hasNext()) { val key = k.next(); put(key, optString(key)) } }

/** Seed dates are relative: [key] days before today, at the HH:mm in [timeKey]. */
private fun JSONObject.daysAgo(key: String, timeKey: String = "time"): LocalDateTime? =
    if (!has(key)) null else today().minusDays(optLong(key)).atTime(LocalTime.parse(optString(timeKey, "10:00")))

private fun matches(q: String, vararg fields: String) = q.isBlank() || fields.any { it.contains(q, ignoreCase = true) }

/** "90d" → bills of the last 90 days; "all" or blank → everything. */
private fun inRange(d: LocalDate?, range: String): Boolean {
    if (d == null) return false
    val days = Regex("(\\d+)d").matchEntire(range.trim())?.groupValues?.get(1)?.toLong() ?: return true
    return !d.isBefore(today().minusDays(days))
}

private class Part(val filename: String?, val data: ByteArray) {
    val text get() = String(data, Charsets.UTF_8).trim()
}

private class Req(val ex: HttpExchange, fallbackBase: String) {
    val method: String = ex.requestMethod.uppercase()
    val path: String = ex.requestURI.path
    val body: ByteArray = ex.requestBody.readBytes()
    val host = ex.requestHeaders.getFirst("Host")?.let { "http://$it" } ?: fallbackBase
    val query: Map<String, String> = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
        val kv = it.split('=', limit = 2)
        URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
    }
    val json: JSONObject by lazy {
        val text = String(body, Charsets.UTF_8)
        if (text.isBlank()) JSONObject() else try { JSONObject(text) } catch (e: JSONException) { throw ApiError(400, "Body is not JSON") }
    }

    fun q(name: String) = query[name]?.trim().orEmpty()
    fun qInt(name: String) = q(name).toIntOrNull() ?: 0
    fun needPost() { if (method != "POST") throw ApiError(405, "Use POST for $path") }

    /** multipart/form-data parts by name (boundary from Content-Type). */
    fun parts(): Map<String, Part> {
        val ct = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(ct)?.groupValues?.get(1)
            ?: throw ApiError(400, "Expected multipart/form-data")
        val parts = mutableMapOf<String, Part>()
        for (chunk in String(body, Charsets.ISO_8859_1).split("--$boundary")) {
            val headerEnd = chunk.indexOf("\r\n\r\n")
            if (headerEnd < 0) continue
            val headers = chunk.substring(0, headerEnd)
            val name = Regex("\\bname=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
            val filename = Regex("\\bfilename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            parts[name] = Part(filename, chunk.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }
        return parts
    }
}

// ---- the server ----------------------------------------------------------------------------------

class ErpStub(seed: JSONObject = loadSeed()) {
    private val tenant = seed.optJSONObject("tenant") ?: JSONObject()
    private val commission = seed.optJSONObject("commission") ?: JSONObject()
    private val orderLabels = seed.optJSONObject("order_status_labels")?.strings() ?: emptyMap()
    private val visitLabels = seed.optJSONObject("coverage_status_labels")?.strings() ?: emptyMap()
    private val actions = seed.optJSONArray("dashboard_actions").objs()
    private val update = seed.optJSONObject("app_update") ?: JSONObject()

    /** What /pelravel-salesman-update.json offers; tests may change these. */
    @Volatile var updateVersionCode: Int = update.optInt("versionCode", 75)
    @Volatile var updateVersionName: String = update.optString("versionName", "0.22.3")
    @Volatile var updateNotes: String = update.optString("releaseNotes")
    @Volatile var updateForce: Boolean = update.optBoolean("forceUpdate", false)

    private val users = seed.optJSONArray("users").objs().associate {
        it.optInt("id") to User(it.optInt("id"), it.optString("mobile"), it.optString("password"), it.optString("name"),
            it.optString("user_type", "primary"), it.optJSONArray("route_ids").ints())
    }
    private val routes = seed.optJSONArray("routes").objs().associate { it.optInt("id") to it.optString("name") }
    private val customerTypes = seed.optJSONArray("customer_types") ?: JSONArray()
    private val customerClasses = seed.optJSONArray("customer_classes") ?: JSONArray()
    private val customers = seed.optJSONArray("customers").objs().associateTo(linkedMapOf<Int, Customer>()) { c ->
        val f = c.optJSONObject("followup")
        c.optInt("id") to Customer(
            c.optInt("id"), c.optString("p_code"), c.optString("customer_name"), c.optString("mobile"), c.optString("city"),
            c.optString("address"), c.optInt("route_id"), c.optString("customer_type"), c.optString("customer_class"),
            c.dbl("latitude"), c.dbl("longitude"), c.dbl("location_accuracy"), c.daysAgo("location_days_ago"),
            c.optString("photo"), f?.optString("reminder_type_name") ?: "", f?.optInt("interval_days") ?: 0,
            f?.let { today().plusDays(it.optLong("next_due_in_days")) },
        )
    }
    private val companies = seed.optJSONArray("companies").objs().associateBy { it.optInt("id") }
    private val categories = seed.optJSONArray("categories").objs().associateBy { it.optInt("id") }
    private val groups = seed.optJSONArray("groups").objs().associateBy { it.optInt("id") }
    private val products = seed.optJSONArray("products").objs().associate { p ->
        p.optInt("id") to Product(p, p.optJSONArray("prices").objs().map {
            Band(it.optInt("id"), it.optDouble("mrp", 0.0), it.dbl("ptr"), it.dbl("net_rate"), it.optInt("stock"))
        })
    }
    private val deletedProductIds = seed.optJSONArray("deleted_product_ids").ints()
    private val orders = seed.optJSONArray("orders").objs().map { o ->
        Order(
            o.optInt("id"), o.optInt("salesman_id"), o.optInt("customer_id"), o.daysAgo("created_days_ago", "created_time")!!,
            o.optString("order_status"), o.optString("bill_number"), o.daysAgo("bill_days_ago")?.toLocalDate(),
            o.daysAgo("delivered_days_ago", "delivered_time"),
            o.optJSONArray("items").objs().map { line(it) },
        )
    }.toMutableList()
    private val invoices = seed.optJSONArray("invoices").objs().map {
        Invoice(it.optInt("customer_id"), it.optString("document_number"), it.daysAgo("days_ago")!!.toLocalDate(),
            it.optDouble("pending_amount"), it.optString("balance_type", "receivable"))
    }
    private val followLogs = seed.optJSONArray("followup_logs").objs().map {
        FollowLog(it.optInt("customer_id"), it.optInt("user_id"), it.optString("action_type"),
            it.optDouble("outstanding_amount", 0.0), it.daysAgo("days_ago")!!)
    }.toMutableList()
    private val plans = seed.optJSONArray("coverage_plans").objs().map {
        Plan(it.optInt("id"), it.optString("coverage_name"), it.optInt("salesman_id"), it.optInt("week_target_pct", 100),
            it.optJSONArray("customer_ids").ints().toMutableList())
    }
    private val visits = seed.optJSONArray("coverage_visits").objs().map {
        Visit(it.optInt("coverage_id"), it.optInt("customer_id"), it.optString("status"), it.dbl("latitude"), it.dbl("longitude"),
            it.daysAgo("days_ago")!!)
    }.toMutableList()
    private val earnings = seed.optJSONArray("earnings").objs().map {
        // Order commissions are worked out from the order's total, like new ones.
        val order = orders.find { o -> it.optString("source_type") == "order_commission" && o.id == it.optInt("source_id") }
        Earning(it.optInt("id"), it.optInt("user_id"), it.optString("source_type"), it.optInt("source_id"),
            order?.let { o -> commissionOn(o.total) } ?: it.optDouble("amount", 0.0), order?.total ?: it.dbl("order_amount"),
            it.optString("status"), it.optString("description"), it.optString("label"), it.daysAgo("days_ago")!!)
    }.toMutableList()
    private val tokens = mutableMapOf<String, Int>()

    private val uploadsDir = File(seedFile().parentFile, "uploads")
    private val photoDir: File = Files.createTempDirectory("erpstub-photos").toFile()
    private var server: HttpServer? = null

    val port: Int get() = server?.address?.port ?: 0
    val baseUrl: String get() = "http://127.0.0.1:$port"

    fun start(port: Int = 0): ErpStub {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { ex -> handle(ex) }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
        photoDir.deleteRecursively()
    }

    /** Ends every session: the next authenticated call gets 401. */
    @Synchronized
    fun revokeAllTokens() = tokens.clear()

    /** The seed's sign-ins, one line each. */
    fun signIns(): List<String> = users.values.map { "${it.mobile} / ${it.password}  ${it.name} (${it.type})" }

    private fun handle(ex: HttpExchange) {
        var code = 200
        var type = "application/json; charset=utf-8"
        val bytes: ByteArray = try {
            synchronized(this) {
                val r = Req(ex, baseUrl)
                if (r.path.startsWith("/uploads/")) {
                    val (data, mime) = file(r.path.removePrefix("/uploads/"))
                    type = mime
                    data
                } else {
                    route(r).toString().toByteArray()
                }
            }
        } catch (e: ApiError) {
            code = e.code
            jo("status" to false, "message" to e.message).toString().toByteArray()
        } catch (e: Exception) {
            code = 500
            jo("status" to false, "message" to "Stand-in error: $e").toString().toByteArray()
        }
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
        ex.close()
    }

    private fun route(r: Req): JSONObject {
        when (r.path) {
            "/pelravel-salesman-update.json" -> return ok(
                "versionCode" to updateVersionCode, "versionName" to updateVersionName,
                "apkUrl" to "${r.host}/uploads/apk/pelravel-$updateVersionName.apk",
                "releaseNotes" to updateNotes, "forceUpdate" to updateForce,
            )
            "/api/salesman/login.php" -> return login(r)
        }
        if (!r.path.startsWith("/api/")) throw ApiError(404, "Not found: ${r.path}")
        val u = user(r)
        return when (r.path) {
            "/api/salesman/session.php" -> ok("profile" to profile(u))
            "/api/salesman/logout.php" -> { r.needPost(); tokens.remove(bearer(r)); ok("message" to "Signed out") }
            "/api/salesman/dashboard.php" -> dashboard(u)
            "/api/salesman/customers.php" -> shopList(r, u)
            "/api/salesman/customer_form_meta.php" -> ok(
                "routes" to ja(u.routeIds.map { routeJson(it) }), "customer_types" to customerTypes,
                "customer_classes" to customerClasses,
                "coverage_plans" to ja(plansOf(u).map { jo("id" to it.id, "coverage_name" to it.name) }),
                "commission" to commission,
            )
            "/api/salesman/customer_create.php" -> { r.needPost(); createCustomer(r, u) }
            "/api/salesman/customer_location.php", "/api/delivery/customer_location.php" ->
                if (r.method == "POST") saveLocation(r, u)
                else ok("customer" to locationJson(customerFor(u, r.qInt("customer_id")), r))
            "/api/salesman/catalog_sync.php" -> catalog(r)
            "/api/salesman/customer_purchases.php" -> purchases(r, u)
            "/api/salesman/place_order.php" -> { r.needPost(); placeOrder(r, u) }
            "/api/salesman/my_orders.php" -> myOrders(r, u)
            "/api/salesman/orders.php" -> billedOrders(r, u)
            "/api/salesman/order_detail.php" -> orderDetail(r, u)
            "/api/salesman/outstanding.php" -> outstandingList(r, u)
            "/api/salesman/outstanding_detail.php" -> outstandingDetail(r, u)
            "/api/salesman/followups.php" -> followups(r, u)
            "/api/salesman/followup_log.php" -> { r.needPost(); followupLog(r, u) }
            "/api/salesman/earnings.php" -> earningsList(r, u)
            "/api/salesman/coverage_plans.php" -> ok(
                "week" to today().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR), "year" to today().get(IsoFields.WEEK_BASED_YEAR),
                "plans" to ja(plansOf(u).map { jo("id" to it.id, "coverage_name" to it.name).also { o -> progress(it, o) } }),
            )
            "/api/salesman/coverage_customers.php" -> coverageCustomers(r, u)
            "/api/salesman/coverage_mark.php", "/api/salesman/coverage_update.php" -> { r.needPost(); coverageMark(r, u) }
            "/api/salesman/coverage_complete.php" -> { r.needPost(); coverageComplete(r, u) }
            "/api/delivery/dashboard.php" -> deliveryDashboard(u)
            "/api/delivery/orders.php" -> deliveryOrders(r, u)
            "/api/delivery/order_detail.php" -> deliveryOrderDetail(r, u)
            "/api/delivery/mark_delivered.php" -> { r.needPost(); markDelivered(r, u) }
            "/api/delivery/customers.php" -> shopList(r, u)
            else -> throw ApiError(404, "Not found: ${r.path}")
        }
    }

    // ---- sign-in ---------------------------------------------------------------------------------

    private fun login(r: Req): JSONObject {
        r.needPost()
        val mobile = r.json.optString("mobile").trim()
        val u = users.values.find { it.mobile == mobile && it.password == r.json.optString("password") }
            ?: throw ApiError(401, "Invalid mobile number or password")
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = u.id
        return ok("message" to "Welcome, ${u.name}", "token" to token, "profile" to profile(u))
    }

    private fun bearer(r: Req) = r.ex.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer").trim()

    private fun user(r: Req): User = tokens[bearer(r)]?.let { users[it] } ?: throw ApiError(401, "Session expired")

    private fun profile(u: User) = jo(
        "salesman_id" to u.id, "tenant_id" to tenant.optInt("id"), "salesman_name" to u.name, "mobile" to u.mobile,
        "tenant_name" to tenant.optString("name"), "user_type" to u.type,
    )

    // ---- shops -----------------------------------------------------------------------------------

    private fun routeJson(id: Int) = jo("id" to id, "route_name" to routes[id].orEmpty(), "name" to routes[id].orEmpty())

    private fun shopsOf(u: User) = customers.values.filter { it.routeId in u.routeIds }

    private fun customerFor(u: User, id: Int): Customer =
        customers[id]?.takeIf { it.routeId in u.routeIds } ?: throw ApiError(404, "Shop $id not found on your routes")

    private fun hasLocation(c: Customer) = c.lat != null && c.lng != null
    private fun hasPhoto(c: Customer) = c.photo.isNotBlank()
    private fun needsMobile(c: Customer) = c.mobile.count { it.isDigit() } < 10
    private fun needsAddress(c: Customer) = c.address.trim().length < 5
    private fun ready(c: Customer) = hasLocation(c) && hasPhoto(c) && !needsMobile(c) && !needsAddress(c)
    private fun photoUrl(c: Customer, r: Req) = if (hasPhoto(c)) "${r.host}/${c.photo}" else ""

    private fun shopJson(c: Customer, r: Req) = jo(
        "id" to c.id, "p_code" to c.pCode, "customer_name" to c.name, "mobile" to c.mobile, "city" to c.city,
        "address" to c.address, "route_id" to c.routeId, "route_name" to routes[c.routeId].orEmpty(),
        "latitude" to c.lat, "longitude" to c.lng, "has_location" to hasLocation(c), "has_photo" to hasPhoto(c),
        "shop_image_url" to photoUrl(c, r), "needs_setup" to !(hasLocation(c) && hasPhoto(c)),
    )

    private fun locationJson(c: Customer, r: Req) = shopJson(c, r).apply {
        put("location_accuracy", c.accuracy ?: JSONObject.NULL)
        put("location_updated_at", stamp(c.locatedAt))
        put("ready_for_visit", ready(c))
        put("is_locked", ready(c))
        put("needs_mobile", needsMobile(c))
        put("needs_address", needsAddress(c))
    }

    /** Shops on the user's routes, narrowed by route_id and q; both roles use this. */
    private fun shopList(r: Req, u: User): JSONObject {
        val routeId = r.qInt("route_id")
        if (routeId > 0 && routeId !in u.routeIds) throw ApiError(403, "Route not assigned to you")
        val onBeat = shopsOf(u)
        val onRoute = onBeat.filter { routeId <= 0 || it.routeId == routeId }
        val q = r.q("q")
        val found = onRoute.filter { matches(q, it.name, it.pCode, it.mobile, it.city, it.address) }.sortedBy { it.name }
        val limit = r.qInt("limit")
        return ok(
            "routes" to ja(u.routeIds.map { routeJson(it) }),
            "customers" to ja((if (limit > 0) found.take(limit) else found).map { shopJson(it, r) }),
            "count" to found.size, "total_on_route" to onRoute.size, "total_on_beat" to onBeat.size,
        )
    }

    private fun createCustomer(r: Req, u: User): JSONObject {
        val b = r.json
        val name = b.optString("customer_name").trim()
        if (name.length < 3) throw ApiError(400, "Shop name is required")
        val mobile = b.optString("mobile").filter { it.isDigit() }
        if (mobile.length != 10) throw ApiError(400, "Enter a 10-digit mobile number")
        customers.values.find { it.mobile == mobile }?.let { throw ApiError(409, "Mobile $mobile is already used by ${it.name}") }
        val routeId = b.optInt("route_id")
        if (routeId !in u.routeIds) throw ApiError(400, "Pick one of your routes")
        val coverageId = b.optInt("coverage_id")
        val plan = if (coverageId > 0) planFor(u, coverageId) else null
        val id = (customers.keys.maxOrNull() ?: 100) + 1
        val c = Customer(
            id, "C$id", name, mobile, b.optString("city").trim(), b.optString("address").trim(), routeId,
            b.optString("customer_type"), b.optString("customer_class"), null, null, null, null, "", "", 0, null,
        )
        customers[id] = c
        plan?.members?.add(id)
        val bonus = commission.optDouble("new_customer_bonus", 0.0)
        val earning = if (bonus > 0) Earning((earnings.maxOfOrNull { it.id } ?: 0) + 1, u.id, "new_customer", id, bonus, null,
            "pending", "New shop $name", "New shop bonus", LocalDateTime.now()).also { earnings += it } else null
        return ok(
            "message" to "Shop $name created",
            "customer" to jo(
                "id" to id, "p_code" to c.pCode, "customer_name" to name, "mobile" to mobile, "city" to c.city,
                "route_id" to routeId, "route_name" to routes[routeId].orEmpty(),
                "coverage_id" to (plan?.id ?: 0),
            ),
            "earning" to earning?.let {
                jo("amount" to it.amount, "source_type" to it.sourceType, "label" to it.label)
            },
        )
    }

    private fun saveLocation(r: Req, u: User): JSONObject {
        val parts = r.parts()
        val c = customerFor(u, parts["customer_id"]?.text?.toIntOrNull() ?: 0)
        if (ready(c)) throw ApiError(409, "Location and photo of ${c.name} are already locked")
        val photo = parts["photo"]
        if (photo == null || photo.data.isEmpty()) throw ApiError(400, "Shop photo is required")
        val mobile = parts["mobile"]?.text?.filter { it.isDigit() }
        if (mobile != null && mobile.length != 10) throw ApiError(400, "Enter a 10-digit mobile number")
        val address = parts["address"]?.text
        if (address != null && address.length < 5) throw ApiError(400, "Address is too short")
        val photoOnly = parts["photo_only"]?.text == "1"
        val lat = parts["latitude"]?.text?.toDoubleOrNull()
        val lng = parts["longitude"]?.text?.toDoubleOrNull()
        if (photoOnly && !hasLocation(c)) throw ApiError(400, "Capture the GPS location of ${c.name} first")
        if (!photoOnly && (lat == null || lng == null)) throw ApiError(400, "GPS location is required")
        if (!photoOnly) {
            c.lat = lat
            c.lng = lng
            c.accuracy = parts["accuracy"]?.text?.toDoubleOrNull()
            c.locatedAt = LocalDateTime.now().withNano(0)
        }
        if (mobile != null) c.mobile = mobile
        if (address != null) c.address = address
        val ext = photo.filename?.substringAfterLast('.', "")?.lowercase()?.takeIf { it.matches(Regex("[a-z0-9]{1,5}")) } ?: "jpg"
        val rel = "shop_photos/shop-${c.id}-${System.currentTimeMillis()}.$ext"
        File(photoDir, rel).apply { parentFile.mkdirs() }.writeBytes(photo.data)
        c.photo = "uploads/$rel"
        return ok("message" to "Saved for ${c.name}", "customer" to locationJson(c, r))
    }

    private fun file(rel: String): Pair<ByteArray, String> {
        if (rel.startsWith("apk/")) {
            val text = "Stand-in APK placeholder for Pelravel $updateVersionName (versionCode $updateVersionCode); not installable.\n"
            return text.repeat(4).toByteArray() to "application/vnd.android.package-archive"
        }
        if (rel.split('/').any { it == ".." }) throw ApiError(404, "Not found")
        val f = listOf(File(photoDir, rel), File(uploadsDir, rel)).firstOrNull { it.isFile } ?: throw ApiError(404, "No file uploads/$rel")
        val mime = when (f.extension.lowercase()) { "png" -> "image/png"; "webp" -> "image/webp"; else -> "image/jpeg" }
        return f.readBytes() to mime
    }

    // ---- catalog ---------------------------------------------------------------------------------

    private fun baseRate(p: Product, b: Band) = (if (p.netRated) b.netRate ?: b.ptr else b.ptr ?: b.netRate) ?: 0.0

    private fun catalog(r: Req): JSONObject {
        val productsJson = products.values.filter { it.id !in deletedProductIds }.map { p ->
            val g = groups[p.o.optInt("group_id")] ?: JSONObject()
            val company = companies[g.optInt("company_id")] ?: JSONObject()
            val category = categories[p.o.optInt("category_id")] ?: JSONObject()
            val image = p.o.optString("image").ifBlank { g.optString("image") }
            val head = p.bands.firstOrNull { it.stock > 0 } ?: p.bands.first()
            val rate = baseRate(p, head)
            val type = p.o.optString("scheme_type")
            val scheme = p.o.optString("scheme")
            val value = p.o.optDouble("scheme_value", 0.0)
            val buyFree = scheme.split('+').mapNotNull { it.trim().toIntOrNull() }
            val (summary, landed) = when (type) {
                "flat_percent" -> "Flat ${num(value)}% off PTR" to rate * (1 - value / 100)
                "b1g1" -> if (buyFree.size != 2) "" to rate
                    else "Buy ${buyFree[0]} get ${buyFree[1]} free" to rate * buyFree[0] / (buyFree[0] + buyFree[1])
                "net_rate" -> "Net rate Rs. ${money(rate)}" to rate
                else -> "" to rate
            }
            jo(
                "id" to p.id, "name" to p.name, "code" to p.o.optString("code"), "pack" to p.o.optString("pack"),
                "variant_label" to p.o.optString("variant_label"), "group_id" to g.optInt("id"), "group_name" to g.optString("name"),
                "company_id" to company.optInt("id"), "company_name" to company.optString("name"),
                "category_id" to category.optInt("id"), "category_name" to category.optString("name"),
                "image" to image, "image_path" to "uploads/products/$image", "image_url" to "${r.host}/uploads/products/$image",
                "scheme_type" to type, "scheme" to scheme, "scheme_value" to value, "scheme_summary" to summary,
                "gst_percent" to p.o.optDouble("gst_percent", 0.0),
                "margin" to if (head.mrp > 0) round2((head.mrp - landed) / head.mrp * 100) else 0.0,
                "mrp" to head.mrp, "sale_price" to rate, "sale_price_label" to if (p.netRated) "Net rate" else "PTR",
                "stock" to head.stock, "total_stock" to p.bands.sumOf { it.stock },
                "prices" to ja(p.bands.map {
                    jo("id" to it.id, "mrp" to it.mrp, "ptr" to it.ptr, "net_rate" to it.netRate, "rate" to baseRate(p, it),
                        "stock" to it.stock)
                }),
            )
        }
        return ok(
            "synced_at" to Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(), "sync_mode" to "full",
            "products" to ja(productsJson),
            "groups" to ja(groups.values.map {
                jo("id" to it.optInt("id"), "name" to it.optString("name"), "company_id" to it.optInt("company_id"),
                    "image" to it.optString("image"), "image_path" to "uploads/groups/${it.optString("image")}")
            }),
            "companies" to ja(companies.values.map { jo("id" to it.optInt("id"), "name" to it.optString("name")) }),
            "categories" to ja(categories.values.map { jo("id" to it.optInt("id"), "name" to it.optString("name")) }),
            "deleted_ids" to ja(deletedProductIds),
        )
    }

    private fun purchases(r: Req, u: User): JSONObject {
        val c = customerFor(u, r.qInt("customer_id"))
        val range = r.q("range").ifBlank { "90d" }
        val bills = orders.filter { it.customerId == c.id && it.billNumber.isNotBlank() && inRange(it.billDate, range) }
        val rows = bills.flatMap { o -> o.items.map { o to it } }.groupBy { it.second.productId }.map { (pid, lines) ->
            val p = products[pid]
            val g = groups[p?.o?.optInt("group_id") ?: 0]
            Triple(lines.map { it.first.id }.distinct().size, lines.sumOf { it.second.qty }, jo(
                "product_id" to pid, "product_code" to p?.o?.optString("code").orEmpty(), "product_name" to p?.name.orEmpty(),
                "company_name" to companies[g?.optInt("company_id") ?: 0]?.optString("name").orEmpty(),
                "total_qty" to lines.sumOf { it.second.qty }, "bill_count" to lines.map { it.first.id }.distinct().size,
                "last_purchase_date" to day(lines.mapNotNull { it.first.billDate }.maxOrNull()),
            ))
        }.sortedWith(compareByDescending<Triple<Int, Int, JSONObject>> { it.first }.thenByDescending { it.second })
        return ok(
            "ready" to true, "range" to range, "customer" to jo("id" to c.id, "customer_name" to c.name),
            "summary" to jo("product_count" to rows.size), "products" to ja(rows.map { it.third }),
        )
    }

    // ---- orders ----------------------------------------------------------------------------------

    /** One order line from JSON: band and price worked out from the catalog unless "price" is given. */
    private fun line(o: JSONObject): Item {
        val p = products[o.optInt("product_id")] ?: throw ApiError(400, "Unknown product ${o.optInt("product_id")}")
        val mrpId = o.optInt("mrp_id")
        val band = p.bands.find { it.id == mrpId } ?: if (mrpId > 0) throw ApiError(400, "Price band $mrpId is not a band of ${p.name}")
            else p.bands.firstOrNull { it.stock > 0 } ?: p.bands.first()
        val sp = o.optDouble("scheme_percent", 0.0).takeIf { !it.isNaN() && it > 0 } ?: 0.0
        val price = o.dbl("price") ?: round2(baseRate(p, band) * (1 - sp / 100))
        return Item(p.id, band.id, o.optInt("qty"), maxOf(0, o.optInt("free_qty")), sp, price)
    }

    private fun band(i: Item) = products[i.productId]?.bands?.find { it.id == i.bandId }

    private fun orderJson(o: Order): JSONObject {
        val c = customers[o.customerId]
        return jo(
            "id" to o.id, "order_id" to o.id, "bill_number" to o.billNumber, "bill_date" to day(o.billDate),
            "customer_id" to o.customerId, "customer_name" to c?.name.orEmpty(), "customer_mobile" to c?.mobile.orEmpty(),
            "customer_city" to c?.city.orEmpty(), "customer_address" to c?.address.orEmpty(),
            "route_id" to (c?.routeId ?: 0), "route_name" to routes[c?.routeId ?: 0].orEmpty(),
            "total_amount" to o.total, "order_status" to o.status, "order_status_label" to (orderLabels[o.status] ?: o.status),
            "item_count" to o.items.size, "created_at" to stamp(o.createdAt), "delivered_at" to stamp(o.deliveredAt),
        )
    }

    private fun itemsJson(o: Order) = ja(o.items.map { i ->
        val p = products[i.productId]
        val b = band(i)
        jo(
            "product_id" to i.productId, "product_code" to p?.o?.optString("code").orEmpty(), "product_name" to p?.name.orEmpty(),
            "qty" to i.qty, "free_qty" to i.freeQty, "scheme_percent" to i.schemePercent,
            "mrp" to (b?.mrp ?: 0.0), "ptr" to (b?.let { it.ptr ?: baseRate(p!!, it) } ?: 0.0), "price" to i.price, "total" to i.total,
        )
    })

    private fun statusCounts(list: List<Order>) = jo(
        "pending_invoice" to list.count { it.status == "pending_invoice" }, "invoiced" to list.count { it.status == "invoiced" },
        "pending_delivery" to list.count { it.status == "pending_delivery" }, "delivered" to list.count { it.status == "delivered" },
        "open" to list.count { it.status != "delivered" },
    )

    private fun commissionOn(total: Double) = round2(total * commission.optDouble("order_commission_percent", 0.0) / 100)

    private fun placeOrder(r: Req, u: User): JSONObject {
        val b = r.json
        val c = customerFor(u, b.optInt("customer_id"))
        val items = b.optJSONArray("items").objs().map { line(it) }
        if (items.isEmpty()) throw ApiError(400, "Add at least one item")
        val wanted = linkedMapOf<Band, Int>()
        for (i in items) {
            val p = products.getValue(i.productId)
            if (i.qty <= 0) throw ApiError(400, "Quantity for ${p.name} must be at least 1")
            val band = band(i)!!
            val need = (wanted[band] ?: 0) + i.qty
            if (need > band.stock) {
                throw ApiError(409, "Not enough stock for ${p.name} (MRP ${num(band.mrp)}): ordered $need, in stock ${band.stock}")
            }
            wanted[band] = need
        }
        // Free units leave the same stock, as far as there is any.
        for (i in items) band(i)!!.let { it.stock = maxOf(0, it.stock - i.qty - i.freeQty) }
        val order = Order((orders.maxOfOrNull { it.id } ?: 5000) + 1, u.id, c.id, LocalDateTime.now().withNano(0),
            "pending_invoice", "", null, null, items)
        orders += order
        val amount = commissionOn(order.total)
        if (amount > 0) {
            earnings += Earning((earnings.maxOfOrNull { it.id } ?: 0) + 1, u.id, "order_commission", order.id, amount, order.total,
                "pending", "Order #${order.id} - ${c.name}", "Order commission", order.createdAt)
        }
        return ok(
            "message" to "Order #${order.id} placed for ${c.name}", "order" to orderJson(order),
        )
    }

    private fun myOrders(r: Req, u: User): JSONObject {
        val customerId = r.qInt("customer_id")
        val range = r.q("range")
        val q = r.q("q")
        val base = orders.filter {
            it.salesmanId == u.id && (customerId <= 0 || it.customerId == customerId) && inRange(it.createdAt.toLocalDate(), range) &&
                matches(q, customers[it.customerId]?.name.orEmpty(), it.id.toString(), it.billNumber)
        }
        val status = r.q("status")
        val list = base.filter { status.isBlank() || it.status == status || (status == "open" && it.status != "delivered") }
            .sortedWith(compareByDescending<Order> { it.createdAt }.thenByDescending { it.id })
        return paged(r, list, base)
    }

    private fun billedOrders(r: Req, u: User): JSONObject {
        val customerId = r.qInt("customer_id")
        val q = r.q("q")
        val list = orders.filter {
            it.billNumber.isNotBlank() && customers[it.customerId]?.routeId in u.routeIds &&
                (customerId <= 0 || it.customerId == customerId) && inRange(it.billDate, r.q("range")) &&
                matches(q, customers[it.customerId]?.name.orEmpty(), it.billNumber)
        }.sortedWith(compareByDescending<Order> { it.billDate }.thenByDescending { it.id })
        return paged(r, list, list)
    }

    private fun paged(r: Req, list: List<Order>, counted: List<Order>): JSONObject {
        val page = maxOf(1, r.qInt("page"))
        return ok(
            "ready" to true, "total" to list.size,
            "orders" to ja(list.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).map { orderJson(it) }),
            "status_counts" to statusCounts(counted),
        )
    }

    private fun orderDetail(r: Req, u: User): JSONObject {
        val visible = orders.filter { it.salesmanId == u.id || customers[it.customerId]?.routeId in u.routeIds }
        val id = r.qInt("order_id")
        val o = if (id > 0) visible.find { it.id == id } else visible.find {
            it.customerId == r.qInt("customer_id") && it.billNumber == r.q("bill_number") &&
                (r.q("bill_date").isBlank() || day(it.billDate) == r.q("bill_date"))
        }
        o ?: throw ApiError(404, "Order not found")
        return ok("order" to orderJson(o), "items" to itemsJson(o))
    }

    // ---- collections -----------------------------------------------------------------------------

    private fun invoicesOf(c: Customer) = invoices.filter { it.customerId == c.id }.sortedBy { it.date }
    private fun outstanding(c: Customer) = round2(invoicesOf(c).sumOf { if (it.type == "payable") -it.amount else it.amount })
    private fun ageDays(d: LocalDate) = ChronoUnit.DAYS.between(d, today()).toInt()
    private fun maxAge(c: Customer) = invoicesOf(c).filter { it.type != "payable" }.maxOfOrNull { ageDays(it.date) } ?: 0

    private fun whatsapp(c: Customer, text: String): String {
        val digits = c.mobile.filter { it.isDigit() }
        return if (digits.length < 10) "" else "https://wa.me/91${digits.takeLast(10)}?text=${enc(text)}"
    }

    private fun reminderText(c: Customer, u: User) =
        "Dear ${c.name}, your outstanding with ${tenant.optString("name")} is Rs. ${money(outstanding(c))}. " +
            "Kindly arrange the payment. - ${u.name}"

    private fun owing(u: User, r: Req): Pair<List<Customer>, List<Customer>> {
        val routeId = r.qInt("route_id")
        val onRoute = shopsOf(u).filter { outstanding(it) > 0 && (routeId <= 0 || it.routeId == routeId) }
        val q = r.q("q")
        return onRoute to onRoute.filter { matches(q, it.name, it.pCode, it.mobile, it.city) }
    }

    private fun followView(c: Customer): String = when {
        c.nextDue == null -> "no_schedule"
        !c.nextDue!!.isAfter(today()) -> "due_today"
        else -> "scheduled"
    }

    private fun contactedToday(c: Customer) = followLogs.any { it.customerId == c.id && it.at.toLocalDate() == today() }

    private fun dueToday(u: User) = shopsOf(u).count { outstanding(it) > 0 && followView(it) == "due_today" }

    private fun outstandingList(r: Req, u: User): JSONObject {
        val (_, found) = owing(u, r)
        val rows = found.sortedByDescending { outstanding(it) }.let { l -> r.qInt("limit").let { if (it > 0) l.take(it) else l } }
        val total = round2(found.sumOf { outstanding(it) })
        return ok(
            "summary" to jo("total_outstanding" to total, "customer_count" to found.size, "due_today" to dueToday(u)),
            "routes" to ja(u.routeIds.map { routeJson(it) }),
            "customers" to ja(rows.map { c ->
                jo("id" to c.id, "route_id" to c.routeId, "p_code" to c.pCode, "customer_name" to c.name, "mobile" to c.mobile,
                    "city" to c.city, "route_name" to routes[c.routeId].orEmpty(), "outstanding" to outstanding(c),
                    "invoice_count" to invoicesOf(c).size)
            }),
        )
    }

    private fun outstandingDetail(r: Req, u: User): JSONObject {
        val c = customerFor(u, r.qInt("customer_id"))
        val list = invoicesOf(c)
        val text = buildString {
            append("Dear ${c.name},\nOutstanding with ${tenant.optString("name")} as on ${day(today())}:\n")
            list.forEach {
                val sign = if (it.type == "payable") "-" else ""
                append("${it.number} dt ${day(it.date)}: Rs. $sign${money(it.amount)} (${ageDays(it.date)} days)\n")
            }
            append("Total: Rs. ${money(outstanding(c))}\n- ${u.name}")
        }
        return ok(
            "customer" to jo("id" to c.id, "customer_name" to c.name, "mobile" to c.mobile, "p_code" to c.pCode,
                "route_name" to routes[c.routeId].orEmpty()),
            "summary" to jo("total_outstanding" to outstanding(c), "invoice_count" to list.size),
            "invoices" to ja(list.map {
                jo("document_number" to it.number, "document_date" to day(it.date), "pending_amount" to it.amount,
                    "balance_type" to it.type, "age_days" to ageDays(it.date))
            }),
            "share" to jo("text" to text, "whatsapp_url" to whatsapp(c, text)),
        )
    }

    private fun followups(r: Req, u: User): JSONObject {
        val view = r.q("view").ifBlank { "due_today" }
        val (onRoute, found) = owing(u, r)
        fun inView(c: Customer, v: String) = if (v == "contacted_today") contactedToday(c) else followView(c) == v
        val rows = found.filter { inView(it, view) }.sortedByDescending { maxAge(it) }
        return ok(
            "ready" to true, "view" to view,
            "counts" to jo(*listOf("due_today", "contacted_today", "scheduled", "no_schedule")
                .map { v -> v to onRoute.count { inView(it, v) } }.toTypedArray()),
            "routes" to ja(u.routeIds.map { routeJson(it) }),
            "total" to rows.size,
            "customers" to ja(rows.map { c ->
                jo("id" to c.id, "p_code" to c.pCode, "customer_name" to c.name, "mobile" to c.mobile,
                    "route_name" to routes[c.routeId].orEmpty(), "reminder_type_name" to c.reminder,
                    "outstanding" to outstanding(c), "invoice_count" to invoicesOf(c).size,
                    "max_age_days" to maxAge(c), "whatsapp_url" to whatsapp(c, reminderText(c, u)))
            }),
        )
    }

    private fun followupLog(r: Req, u: User): JSONObject {
        val b = r.json
        val c = customerFor(u, b.optInt("customer_id"))
        val action = b.optString("action_type").trim()
        if (action.isEmpty()) throw ApiError(400, "action_type is required")
        followLogs += FollowLog(c.id, u.id, action, b.optDouble("outstanding_amount", 0.0), LocalDateTime.now())
        if (action == "marked_done" && c.intervalDays > 0) c.nextDue = today().plusDays(c.intervalDays.toLong())
        return ok("message" to "Follow-up logged for ${c.name}")
    }

    private fun earningsList(r: Req, u: User): JSONObject {
        val mine = earnings.filter { it.userId == u.id }.sortedWith(compareByDescending<Earning> { it.at }.thenByDescending { it.id })
        fun sum(s: String?) = round2(mine.filter { s == null || it.status == s }.sumOf { it.amount })
        val limit = r.qInt("limit")
        return ok(
            "summary" to jo("total_pending" to sum("pending"), "total_approved" to sum("approved"), "total_paid" to sum("paid"),
                "total_all" to sum(null), "count" to mine.size),
            "commission" to commission,
            "earnings" to ja((if (limit > 0) mine.take(limit) else mine).map {
                jo("id" to it.id, "source_type" to it.sourceType, "source_id" to it.sourceId, "amount" to it.amount,
                    "order_amount" to it.orderAmount, "status" to it.status, "description" to it.description, "label" to it.label,
                    "created_at" to stamp(it.at))
            }),
        )
    }

    // ---- beat coverage ---------------------------------------------------------------------------

    private fun plansOf(u: User) = plans.filter { it.salesmanId == u.id }
    private fun planFor(u: User, id: Int) = plansOf(u).find { it.id == id } ?: throw ApiError(404, "Coverage plan $id not found")
    private fun visitsOf(p: Plan, customerId: Int) = visits.filter { it.planId == p.id && it.customerId == customerId }
    private fun visitToday(p: Plan, customerId: Int) = visitsOf(p, customerId).find { it.at.toLocalDate() == today() }
    private fun visitedWeek(p: Plan, customerId: Int) =
        visitsOf(p, customerId).any { !it.at.toLocalDate().isBefore(today().with(DayOfWeek.MONDAY)) }

    /** Adds the plan's counts to [o]; the same keys serve plans[] and progress. */
    private fun progress(p: Plan, o: JSONObject): JSONObject {
        val total = p.members.size
        val done = p.members.count { visitToday(p, it) != null }
        val week = p.members.count { visitedWeek(p, it) }
        return o.put("total_customers", total).put("total", total).put("visited_today", done).put("visited_week", week)
            .put("pending_today", total - done).put("pending_week", total - week)
            .put("today_pct", pct(done, total)).put("week_pct", pct(week, total))
            .put("week_required", ceil(total * p.weekTargetPct / 100.0).toInt())
    }

    private fun coverageCustomers(r: Req, u: User): JSONObject {
        val p = planFor(u, r.qInt("coverage_id"))
        val filter = r.q("filter").ifBlank { "pending" }
        val rows = p.members.mapIndexedNotNull { i, id ->
            val c = customers[id] ?: return@mapIndexedNotNull null
            val v = visitToday(p, id)
            if ((filter == "pending" && v != null) || (filter == "visited" && v == null)) return@mapIndexedNotNull null
            val status = v?.status ?: "pending"
            jo("id" to c.id, "sequence_no" to i + 1, "customer_name" to c.name, "city" to c.city,
                "mobile" to c.mobile, "latitude" to c.lat, "longitude" to c.lng, "shop_image_url" to photoUrl(c, r),
                "status" to status, "ready_for_visit" to ready(c), "has_gps" to hasLocation(c), "has_photo" to hasPhoto(c))
        }
        return ok(
            "coverage_id" to p.id, "filter" to filter,
            "progress" to progress(p, JSONObject()), "customers" to ja(rows),
        )
    }

    private fun coverageMark(r: Req, u: User): JSONObject {
        val b = r.json
        val p = planFor(u, b.optInt("coverage_id"))
        val c = customers[b.optInt("customer_id")]?.takeIf { it.id in p.members }
            ?: throw ApiError(404, "Shop ${b.optInt("customer_id")} is not on ${p.name}")
        val status = b.optString("status")
        if (status == "pending" || status !in visitLabels) throw ApiError(400, "Unknown visit outcome '$status'")
        val label = visitLabels[status] ?: status
        val existing = visitToday(p, c.id)
        if (r.path.endsWith("coverage_update.php")) {
            existing ?: throw ApiError(409, "${c.name} has no visit today to change")
            existing.status = status
            return ok("message" to "Reason for ${c.name} changed to $label")
        }
        if (existing != null) throw ApiError(409, "${c.name} is already marked today (${visitLabels[existing.status] ?: existing.status})")
        if (p.completedOn == today()) throw ApiError(409, "${p.name} is already completed for today")
        if (!ready(c)) throw ApiError(409, "Set up GPS and photo of ${c.name} before marking a visit")
        visits += Visit(p.id, c.id, status, b.dbl("latitude"), b.dbl("longitude"), LocalDateTime.now())
        return ok("message" to "Visit saved: ${c.name} - $label")
    }

    private fun coverageComplete(r: Req, u: User): JSONObject {
        val p = planFor(u, r.json.optInt("coverage_id"))
        if (p.completedOn == today()) throw ApiError(409, "${p.name} is already completed for today")
        p.completedOn = today()
        val done = p.members.count { visitToday(p, it) != null }
        return ok("message" to "${p.name} completed: $done of ${shops(p.members.size)} visited today, ${p.members.size - done} not visited")
    }

    // ---- delivery --------------------------------------------------------------------------------

    private fun deliveries(u: User) = orders.filter {
        customers[it.customerId]?.routeId in u.routeIds && (it.status == "pending_delivery" || it.status == "delivered")
    }

    private fun deliveryDashboard(u: User): JSONObject {
        val mine = deliveries(u)
        return ok(
            "greeting" to "Hello, ${u.name.substringBefore(' ')}",
            "stats" to jo("pending_count" to mine.count { it.status == "pending_delivery" },
                "delivered_today" to mine.count { it.deliveredAt?.toLocalDate() == today() }, "route_count" to u.routeIds.size),
            "routes" to ja(u.routeIds.map { routeJson(it) }),
        )
    }

    private fun deliveryOrders(r: Req, u: User): JSONObject {
        val status = if (r.q("status") == "delivered") "delivered" else "pending_delivery"
        val routeId = r.qInt("route_id")
        val list = deliveries(u).filter { it.status == status && (routeId <= 0 || customers[it.customerId]?.routeId == routeId) }
            .sortedWith(if (status == "delivered") compareByDescending<Order> { it.deliveredAt } else compareBy<Order> { it.createdAt })
        return ok("orders" to ja(list.map { orderJson(it) }))
    }

    private fun deliveryOrder(u: User, id: Int) =
        deliveries(u).find { it.id == id } ?: throw ApiError(404, "Order $id is not out for delivery on your routes")

    private fun deliveryOrderDetail(r: Req, u: User): JSONObject {
        val o = deliveryOrder(u, r.qInt("order_id"))
        val c = customers.getValue(o.customerId)
        return ok(
            "order" to orderJson(o).put("can_deliver", o.status == "pending_delivery").put("shop_latitude", c.lat ?: JSONObject.NULL)
                .put("shop_longitude", c.lng ?: JSONObject.NULL).put("shop_has_photo", hasPhoto(c))
                .put("needs_shop_setup", !(hasLocation(c) && hasPhoto(c))),
            "items" to itemsJson(o),
        )
    }

    private fun markDelivered(r: Req, u: User): JSONObject {
        val b = r.json
        val o = deliveryOrder(u, b.optInt("order_id"))
        if (o.status == "delivered") throw ApiError(409, "Order #${o.id} is already delivered")
        o.status = "delivered"
        o.deliveredAt = LocalDateTime.now().withNano(0)
        o.deliveredBy = u.id
        o.deliveredLat = b.dbl("latitude")
        o.deliveredLng = b.dbl("longitude")
        return ok("message" to "Order #${o.id} delivered to ${customers[o.customerId]?.name}", "order" to orderJson(o))
    }

    // ---- salesman home ---------------------------------------------------------------------------

    private fun dashboard(u: User): JSONObject {
        val mine = orders.filter { it.salesmanId == u.id }
        val todays = mine.filter { it.createdAt.toLocalDate() == today() }
        val myPlans = plansOf(u)
        val covTotal = myPlans.sumOf { it.members.size }
        val covVisited = myPlans.sumOf { p -> p.members.count { visitToday(p, it) != null } }
        val due = dueToday(u)
        val unset = shopsOf(u).count { !(hasLocation(it) && hasPhoto(it)) }
        val myEarnings = earnings.filter { it.userId == u.id }
        val hour = LocalTime.now().hour
        val alerts = buildList {
            if (due > 0) add(jo("type" to "followup", "title" to "Payment follow-ups due",
                "message" to "${shops(due)} to follow up today", "action" to "followup"))
            if (covTotal > covVisited) add(jo("type" to "coverage", "title" to "Beat visits pending",
                "message" to "${covTotal - covVisited} of ${shops(covTotal)} on your beats not visited today", "action" to "coverage"))
            if (unset > 0) add(jo("type" to "setup", "title" to "Shops need GPS and photo",
                "message" to "${shops(unset)} on your routes without GPS and photo", "action" to "shops"))
        }
        val counts = statusCounts(mine)
        return ok(
            "assistant" to jo(
                "greeting" to "${if (hour < 12) "Good morning" else if (hour < 17) "Good afternoon" else "Good evening"}, " +
                    u.name.substringBefore(' '),
                "subtitle" to "${tenant.optString("name")} - ${u.routeIds.joinToString(", ") { routes[it].orEmpty() }}",
                "alerts" to ja(alerts),
            ),
            "stats" to jo(
                "today_sales" to round2(todays.sumOf { it.total }), "today_orders" to todays.size,
                "total_outstanding" to round2(shopsOf(u).sumOf { outstanding(it) }), "due_today" to due,
                "coverage_visited" to covVisited, "coverage_total" to covTotal, "coverage_pct_today" to pct(covVisited, covTotal),
                "earnings_pending" to round2(myEarnings.filter { it.status == "pending" }.sumOf { it.amount }),
                "earnings_total" to round2(myEarnings.sumOf { it.amount }),
                "my_orders_pending_invoice" to counts.optInt("pending_invoice"), "my_orders_invoiced" to counts.optInt("invoiced"),
                "my_orders_pending_delivery" to counts.optInt("pending_delivery"), "my_orders_delivered" to counts.optInt("delivered"),
                "my_orders_open" to counts.optInt("open"),
            ),
            "recent_orders" to ja(mine.sortedWith(compareByDescending<Order> { it.createdAt }.thenByDescending { it.id }).take(5)
                .map { orderJson(it) }),
            "actions" to ja(actions),
        )
    }
}

fun main(args: Array<String>) {
    val stub = ErpStub().start(args.firstOrNull()?.toIntOrNull() ?: 8080)
    println("ERP stand-in (not the real server) serving ${stub.baseUrl}")
    println("Sign-ins (mobile / password):")
    stub.signIns().forEach { println("  $it") }
    Thread.currentThread().join()
}
