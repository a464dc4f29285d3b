/*
 * Shows one delivery order to a logged-in delivery user and lets them navigate to the shop, call
 * the customer, set the shop location, or mark the order delivered. onCreate checks the session
 * and the order id from the intent, wires up the buttons, then calls loadDetail, which fetches the
 * order, stores it in detail and hands it to bind to fill the views. The button handlers read
 * detail, and most of them do nothing until it is loaded. Marking an order delivered runs in this
 * order: confirmation dialog, location permission, GPS fix, distance check against the shop, API
 * call, then RESULT_OK and finish.
 */
package com.pelravel.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class DeliveryOrderDetailActivity : AppCompatActivity() {

    private lateinit var app: PelravelApp
    /**
     * Amounts use the en-IN currency format with exactly two decimals, so 1234.5 is shown as
     * 1,234.50 after the currency sign.
     */
    private val currency = NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply {
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }
    /**
     * Display pattern for order timestamps. Month names follow the device locale, while parsing in
     * formatDate uses Locale.US.
     */
    private val dateFmt = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())
    /**
     * 0 means no id was passed. onCreate closes the screen for any value of 0 or below.
     */
    private var orderId = 0
    /**
     * Null until loadDetail succeeds, and replaced on each reload. The action handlers treat null
     * as nothing to act on.
     */
    private var detail: DeliveryOrderDetail? = null

    /**
     * Reloads only when the shop location screen returns RESULT_OK, so newly saved coordinates
     * update the navigate button and the 100 m check.
     */
    private val locationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == RESULT_OK) loadDetail()
    }

    /**
     * Continues the delivery flow only if the user grants permission. A denial shows a message,
     * and the order stays undelivered.
     */
    private val locationPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted) confirmDeliverWithGps() else Toast.makeText(
            this,
            R.string.delivery_gps_required,
            Toast.LENGTH_LONG,
        ).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()
        app = application as PelravelApp
        // Checked before setContentView, so a logged-out user or a non-delivery user never sees
        // the layout.
        if (!app.session.isLoggedIn || !app.session.isDeliveryUser) {
            finish()
            return
        }
        setContentView(R.layout.activity_delivery_order_detail)
        // A missing extra reads as 0 and ends the screen below.
        orderId = intent.getIntExtra(EXTRA_ORDER_ID, 0)
        if (orderId <= 0) {
            finish()
            return
        }
        findViewById<MaterialToolbar>(R.id.toolbarDeliveryOrderDetail).apply {
            setNavigationOnClickListener { finish() }
            navigationIcon?.setTint(getColor(R.color.white))
        }
        findViewById<MaterialButton>(R.id.btnDeliveryNavigate).setOnClickListener { openMaps() }
        findViewById<MaterialButton>(R.id.btnDeliveryCall).setOnClickListener { dial() }
        findViewById<MaterialButton>(R.id.btnDeliveryMarkDelivered).setOnClickListener {
            promptDeliver()
        }
        findViewById<MaterialButton>(R.id.btnDeliverySetLocation).setOnClickListener {
            openShopLocation()
        }
        // Until this request finishes, taps on navigate, set location or deliver find detail null
        // and do nothing.
        loadDetail()
    }

    /**
     * Passes the order's customer id under the key "customer_id". The result is handled by
     * locationLauncher.
     */
    private fun openShopLocation() {
        val d = detail ?: return
        val customerId = d.order.customerId
        locationLauncher.launch(
            Intent(this, ShopLocationActivity::class.java).putExtra(
                "customer_id",
                customerId,
            ),
        )
    }

    /**
     * Any failure other than cancellation shows the message and closes the screen, because nothing
     * on it works without detail.
     */
    private fun loadDetail() {
        lifecycleScope.launch {
            try {
                detail = app.api.deliveryOrderDetail(orderId)
                bind(detail!!)
            } catch (e: ApiException) {
                Toast.makeText(this@DeliveryOrderDetailActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
                finish()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(
                    this@DeliveryOrderDetailActivity,
                    e.message ?: "Failed",
                    Toast.LENGTH_LONG,
                ).show()
                finish()
            }
        }
    }

    /**
     * Each call builds a new adapter and re-applies the button states, so a reload after setting
     * the shop location is fully reflected.
     */
    private fun bind(data: DeliveryOrderDetail) {
        val order = data.order
        findViewById<MaterialToolbar>(R.id.toolbarDeliveryOrderDetail).title =
            getString(R.string.past_orders_order_id, order.id)
        findViewById<TextView>(R.id.txtDeliveryOrderCustomer).text = order.customerName
        findViewById<TextView>(R.id.txtDeliveryOrderAddress).text =
            order.customerAddress.takeIf { it.isNotBlank() }
                ?: getString(R.string.delivery_no_address)

        // Starts with the formatted date, then appends the route name and the mobile number, each
        // after " · " and only when not blank.
        val meta = buildString {
            append(formatDate(order.createdAt))
            if (order.routeName.isNotBlank()) append(" · ").append(order.routeName)
            if (order.customerMobile.isNotBlank()) append(" · ").append(order.customerMobile)
        }
        findViewById<TextView>(R.id.txtDeliveryOrderMeta).text = meta
        findViewById<TextView>(R.id.txtDeliveryOrderStatus).text = order.orderStatusLabel
        findViewById<TextView>(R.id.txtDeliveryOrderTotal).text = currency.format(order.totalAmount)
        findViewById<TextView>(R.id.txtDeliveryOrderItemsTitle).text =
            getString(R.string.past_orders_items_title, data.items.size)

        val list = findViewById<RecyclerView>(R.id.listDeliveryOrderItems)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = DeliveryItemAdapter(currency, data.items)

        val btnDeliver = findViewById<MaterialButton>(R.id.btnDeliveryMarkDelivered)
        btnDeliver.visibility = if (data.canDeliver) android.view.View.VISIBLE else android.view.View.GONE
        val btnNavigate = findViewById<MaterialButton>(R.id.btnDeliveryNavigate)
        // Navigation needs both shop coordinates, which matches the early returns in openMaps.
        btnNavigate.isEnabled = data.shopLatitude != null && data.shopLongitude != null
        findViewById<MaterialButton>(R.id.btnDeliverySetLocation).visibility =
            if (data.needsShopSetup) android.view.View.VISIBLE else android.view.View.GONE
    }

    private fun openMaps() {
        val d = detail ?: return
        val lat = d.shopLatitude ?: return
        val lon = d.shopLongitude ?: return
        // The customer name is URI-encoded because it sits inside the label parentheses, and
        // spaces or brackets in it would otherwise break the geo query.
        val uri = Uri.parse("geo:$lat,$lon?q=$lat,$lon(${Uri.encode(d.order.customerName)})")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    private fun dial() {
        // Keeps only the digits, so "(020) 1234" becomes "0201234". That is 7 digits and is
        // rejected, as is a missing detail, which gives an empty string.
        val phone = detail?.order?.customerMobile?.filter { it.isDigit() }.orEmpty()
        if (phone.length < 10) {
            Toast.makeText(this, R.string.delivery_no_phone, Toast.LENGTH_SHORT).show()
            return
        }
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /**
     * Cancel closes the dialog without side effects. Only the positive button starts the
     * permission and GPS steps.
     */
    private fun promptDeliver() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.delivery_mark_delivered)
            .setMessage(R.string.delivery_confirm_message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.delivery_mark_delivered) { _, _ -> requestGpsAndDeliver() }
            .show()
    }

    /**
     * With permission already granted, the flow goes straight to the GPS step. Otherwise it
     * resumes in the locationPermission callback.
     */
    private fun requestGpsAndDeliver() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            confirmDeliverWithGps()
        } else {
            locationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    /**
     * The deliver button stays disabled for the whole attempt so it cannot be submitted twice.
     * Every exit except success turns it back on, and success closes the screen.
     */
    private fun confirmDeliverWithGps() {
        lifecycleScope.launch {
            val btn = findViewById<MaterialButton>(R.id.btnDeliveryMarkDelivered)
            btn.isEnabled = false
            try {
                val fix = LocationHelper.currentLocation(this@DeliveryOrderDetailActivity)
                val d = detail ?: run {
                    btn.isEnabled = true
                    return@launch
                }
                val shopLat = d.shopLatitude
                val shopLon = d.shopLongitude
                // If the shop has no saved coordinates, the distance check is skipped and delivery
                // is accepted from any location.
                if (shopLat != null && shopLon != null) {
                    val dist = LocationHelper.distanceMeters(
                        fix.latitude,
                        fix.longitude,
                        shopLat,
                        shopLon,
                    )
                    // Delivery can only be confirmed within 100 m of the shop.
                    if (dist > 100.0) {
                        // The distance is truncated for display, so 153.8 m is reported as 153.
                        Toast.makeText(
                            this@DeliveryOrderDetailActivity,
                            getString(R.string.delivery_too_far, dist.toInt()),
                            Toast.LENGTH_LONG,
                        ).show()
                        btn.isEnabled = true
                        return@launch
                    }
                }
                // Sends the device's own fix, not the shop's coordinates.
                app.api.markOrderDelivered(orderId, fix.latitude, fix.longitude)
                Toast.makeText(
                    this@DeliveryOrderDetailActivity,
                    R.string.delivery_success,
                    Toast.LENGTH_SHORT,
                ).show()
                // Tells the calling screen that the order's state changed.
                setResult(RESULT_OK)
                finish()
            } catch (e: ApiException) {
                Toast.makeText(this@DeliveryOrderDetailActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
                btn.isEnabled = true
            } catch (e: Exception) {
                Toast.makeText(
                    this@DeliveryOrderDetailActivity,
                    e.message ?: "Failed",
                    Toast.LENGTH_LONG,
                ).show()
                btn.isEnabled = true
            }
        }
    }

    /**
     * Turns a timestamp like yyyy-MM-ddTHH:mm:ss.SSS into yyyy-MM-dd HH:mm:ss before parsing: the
     * T becomes a space, and everything from the first dot onward is dropped. It is parsed in the
     * device time zone, and any parse failure returns the raw string unchanged.
     */
    private fun formatDate(raw: String): String {
        return runCatching {
            val normalized = raw.replace('T', ' ').substringBefore('.')
            val inFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            val date = inFmt.parse(normalized) ?: return raw
            dateFmt.format(date)
        }.getOrDefault(raw)
    }

    companion object {
        /**
         * Callers must put an Int under this key, because onCreate reads it with getIntExtra.
         */
        const val EXTRA_ORDER_ID = "order_id"
    }
}
