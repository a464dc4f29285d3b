/*
 * Shows one sales order on screen. onCreate checks the session and reads the intent extras, then
 * picks either an order-id lookup or a customer, bill number and bill date lookup, and loads the
 * result in a lifecycle-bound coroutine. bind then fills the toolbar and header views and hands
 * the line items to OrderItemAdapter along with the same currency formatter. An ApiException with
 * code 401 clears the session and closes the screen; other failures show a toast and close it.
 * formatDate turns API date strings into display text.
 */
package com.pelravel.app

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class OrderDetailActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_ORDER_ID = "order_id"
        const val EXTRA_CUSTOMER_ID = "customer_id"
        const val EXTRA_BILL_NUMBER = "bill_number"
        const val EXTRA_BILL_DATE = "bill_date"
    }

    private lateinit var app: PelravelApp
    /**
     * Uses the Indian English locale and exactly two fraction digits. The adapter receives this
     * same instance, so each line amount is formatted the same way as the order total.
     */
    private val currency = NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply {
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }
    /**
     * Used by formatDate for values that include a time, while billDateFmt is used for date-only
     * values. Both are only touched from bind, which runs in lifecycleScope on the main thread.
     */
    private val dateFmt = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())
    private val billDateFmt = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()
        app = application as PelravelApp
        // Runs before the layout is set, so a logged-out user never sees an empty screen.
        if (!app.session.isLoggedIn) {
            finish()
            return
        }
        setContentView(R.layout.activity_order_detail)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbarOrderDetail)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.navigationIcon?.setTint(getColor(R.color.white))

        // A missing int extra reads as 0, so it fails the later checks just like an invalid id.
        val customerId = intent.getIntExtra(EXTRA_CUSTOMER_ID, 0)
        val billNumber = intent.getStringExtra(EXTRA_BILL_NUMBER).orEmpty()
        val billDate = intent.getStringExtra(EXTRA_BILL_DATE).orEmpty()
        val orderId = intent.getIntExtra(EXTRA_ORDER_ID, 0)
        // A positive orderId is enough on its own; otherwise all three bill fields are needed. For
        // example, orderId 0 with customerId 12 and a blank bill number closes the screen.
        if (orderId <= 0 && (customerId <= 0 || billNumber.isBlank() || billDate.isBlank())) {
            finish()
            return
        }

        // lifecycleScope cancels this request when the activity is destroyed.
        lifecycleScope.launch {
            try {
                val detail = if (orderId > 0) {
                    app.api.orderDetail(orderId)
                } else {
                    app.api.orderDetail(customerId, billNumber, billDate)
                }
                bind(detail)
            } catch (e: ApiException) {
                // An unauthorized response clears the stored session and closes without a toast.
                if (e.code == 401) {
                    app.session.clearSession()
                    finish()
                    return@launch
                }
                Toast.makeText(
                    this@OrderDetailActivity,
                    e.message ?: "Failed",
                    Toast.LENGTH_LONG
                ).show()
                finish()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(
                    this@OrderDetailActivity,
                    e.message ?: "Failed",
                    Toast.LENGTH_LONG
                ).show()
                finish()
            }
        }
    }

    private fun bind(detail: SalesOrderDetail) {
        val order = detail.order
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbarOrderDetail)
        // The title prefers the bill number, then a positive order id, then a generic title.
        toolbar.title = when {
            order.billNumber.isNotBlank() ->
                getString(R.string.past_orders_bill_label, order.billNumber)
            order.id > 0 -> getString(R.string.past_orders_order_id, order.id)
            else -> getString(R.string.past_orders_detail_title)
        }

        findViewById<TextView>(R.id.txtOrderDetailCustomer).text = order.customerName
        val meta = buildString {
            // Uses the bill date when one exists and falls back to the creation timestamp
            // otherwise. Route and city are appended with a separator only when they are
            // non-blank.
            append(formatDate(order.billDate.ifBlank { order.createdAt }))
            if (order.routeName.isNotBlank()) append(" · ${order.routeName}")
            if (order.customerCity.isNotBlank()) append(" · ${order.customerCity}")
        }
        findViewById<TextView>(R.id.txtOrderDetailMeta).text = meta
        findViewById<TextView>(R.id.txtOrderDetailStatus).text = order.orderStatusLabel
        findViewById<TextView>(R.id.txtOrderDetailTotal).text = currency.format(order.totalAmount)
        // The count in the heading comes from the list handed to the adapter, so the two always
        // match.
        findViewById<TextView>(R.id.txtOrderDetailItemsTitle).text =
            getString(R.string.past_orders_items_title, detail.items.size)

        val rv = findViewById<RecyclerView>(R.id.listOrderItems)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = OrderItemAdapter(currency, detail.items)
    }

    /**
     * The 'T' separator becomes a space and anything after the first '.' (fractional seconds and
     * what follows) is dropped. A result of up to 10 characters is parsed as a date only; anything
     * longer must match a full date and time. Input shorter than 10 characters makes substring
     * throw, and any parse failure also returns the raw text through getOrDefault.
     */
    private fun formatDate(raw: String): String = runCatching {
        val normalized = raw.replace('T', ' ').substringBefore('.')
        val parsed = if (normalized.length <= 10) {
            val parser = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            parser.parse(normalized.substring(0, 10))
        } else {
            val parser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            parser.parse(normalized)
        }
        // The same length test picks the output format, so date-only input never shows a time.
        if (parsed != null) {
            if (normalized.length <= 10) billDateFmt.format(parsed) else dateFmt.format(parsed)
        } else {
            raw
        }
    }.getOrDefault(raw)
}
