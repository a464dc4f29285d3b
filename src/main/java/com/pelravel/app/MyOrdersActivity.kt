/*
 * Shows the signed-in user's orders and reloads them whenever the customer, status, date range or
 * search text changes, or on pull-to-refresh. Every trigger goes through load() or
 * loadCustomersThenOrders(), which run loadOrders() in lifecycleScope and show the refresh spinner
 * while it runs. loadOrders() reads the current filters from the views, calls the API, then
 * updates the meta text, the status chips, the list and the empty text. The skipSpinnerReload flag
 * lets code change a spinner without its listener starting a second load. A 401 response clears
 * the session and closes the screen.
 */
package com.pelravel.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/** Human date for API `created_at` on order rows; falls back to the raw value. */
fun myOrderCreatedAtLabel(createdAt: String, fmt: SimpleDateFormat): String =
    runCatching {
        // Turns an ISO-style value such as "yyyy-MM-ddTHH:mm:ss.SSS" into "yyyy-MM-dd HH:mm:ss" by
        // swapping the T for a space and dropping everything from the first dot onward.
        val t = createdAt.replace('T', ' ').substringBefore('.')
        // Values of 10 characters or fewer are parsed as a bare date. A shorter value makes
        // substring throw, and runCatching then returns createdAt unchanged; an empty string comes
        // back as-is.
        val d: Date? = if (t.length <= 10) {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(t.substring(0, 10))
        } else {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(t)
        }
        // If parsing fails or yields null, the raw createdAt is shown instead.
        d?.let { fmt.format(it) } ?: createdAt
    }.getOrDefault(createdAt)

/**
 * Order list with customer, status and range filters. Selecting an order opens [OrderDetailActivity].
 */
class MyOrdersActivity : AppCompatActivity() {

    private lateinit var app: PelravelApp
    private lateinit var swipe: SwipeRefreshLayout
    private lateinit var list: RecyclerView
    private lateinit var empty: TextView
    private lateinit var metaView: TextView
    private lateinit var chipRow: LinearLayout
    private lateinit var search: TextInputEditText
    private lateinit var statusSpinner: Spinner
    private lateinit var rangeSpinner: Spinner
    private lateinit var customerPicker: CustomerSearchPicker

    // Totals are formatted in the en-IN currency style with no decimal places.
    private val currency = NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply {
        maximumFractionDigits = 0
    }
    // The display pattern follows the device locale, so month names and the AM/PM marker are
    // localised.
    private val dateFmt = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())
    // Sent as customerId on every order request; it changes only through the customer picker
    // callback.
    private var selectedCustomerId = 0
    private val handler = Handler(Looper.getMainLooper())
    // Holds the pending debounced search load, so the next keystroke can cancel it.
    private var searchRunnable: Runnable? = null
    // Set once the picker has its customers, so later calls to loadCustomersThenOrders go straight
    // to the orders request.
    private var customersLoaded = false

    // Suppresses spinner-triggered reloads during setup and programmatic selection.
    private var skipSpinnerReload = true

    // Opening a row starts OrderDetailActivity with the row's orderId in the "order_id" extra.
    private val adapter = MyOrderAdapter(
        currency = currency,
        dateFmt = dateFmt,
        onOpen = { row ->
            startActivity(
                Intent(this, OrderDetailActivity::class.java)
                    .putExtra("order_id", row.orderId),
            )
        },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()
        app = application as PelravelApp
        // The session check runs before setContentView. If it fails, the activity finishes with
        // every lateinit view still unset, so nothing below may run.
        if (!app.session.isLoggedIn) {
            finish()
            return
        }
        setContentView(R.layout.activity_my_orders)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbarMyOrders)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.navigationIcon?.setTint(getColor(R.color.white))

        swipe = findViewById(R.id.swipeMyOrders)
        list = findViewById(R.id.listMyOrders)
        empty = findViewById(R.id.txtMyOrdersEmpty)
        metaView = findViewById(R.id.txtMyOrdersMeta)
        chipRow = findViewById(R.id.chipRowMyOrders)
        search = findViewById(R.id.inputSearchMyOrders)
        statusSpinner = findViewById(R.id.spinnerMyOrdersStatus)
        rangeSpinner = findViewById(R.id.spinnerMyOrdersRange)
        rangeSpinner.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            OrderHistoryRange.options(this),
        )
        // Preselects the third range option. The flag is still true at this point, so the
        // listener's onItemSelected returns without loading.
        rangeSpinner.setSelection(2)
        rangeSpinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: android.widget.AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                if (skipSpinnerReload) return
                load()
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) = Unit
        }
        // Choosing a customer stores its id and reloads at once; the picker's second callback
        // value is ignored.
        customerPicker = CustomerSearchPicker(
            activity = this,
            displayField = findViewById(R.id.inputMyOrdersCustomer),
            inputLayout = findViewById(R.id.layoutMyOrdersCustomer),
            allCustomersLabel = getString(R.string.past_orders_all_customers),
            dialogTitle = getString(R.string.past_orders_customer_search_title),
            onSelected = { id, _ ->
                selectedCustomerId = id
                load()
            },
        )

        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        swipe.setColorSchemeResources(R.color.pelravel_red)
        swipe.setOnRefreshListener { load() }

        bindStatusSpinner()
        // Returning true consumes the keyboard action after starting a load. A debounced load from
        // the text watcher may still be pending.
        search.setOnEditorActionListener { _, _, _ ->
            load()
            true
        }
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Debounce: each text change cancels the pending load and schedules a new one 400
                // ms later. Typing three letters quickly therefore causes one load, 400 ms after
                // the last key.
                searchRunnable?.let { handler.removeCallbacks(it) }
                searchRunnable = Runnable { load() }.also { handler.postDelayed(it, 400) }
            }
        })

        // The first load also fills the customer picker. The flag is cleared afterwards so that
        // later user changes to the spinners trigger reloads.
        loadCustomersThenOrders()
        skipSpinnerReload = false
    }

    // ArrayAdapter shows an item's toString(), so the spinner displays the label while the code
    // reads the id.
    private data class StatusOption(val id: String, val label: String) {
        override fun toString(): String = label
    }

    private var statusOptions: List<StatusOption> = emptyList()

    private fun bindStatusSpinner() {
        // The empty id stands for all statuses and is sent to the API as an empty status string.
        statusOptions = listOf(
            StatusOption("", getString(R.string.my_orders_status_all)),
            StatusOption("pending_invoice", getString(R.string.my_orders_status_pending_invoice)),
            StatusOption("invoiced", getString(R.string.my_orders_status_invoiced)),
            StatusOption("pending_delivery", getString(R.string.my_orders_status_pending_delivery)),
            StatusOption("delivered", getString(R.string.my_orders_status_delivered)),
        )
        statusSpinner.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            statusOptions,
        )
        statusSpinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: android.widget.AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                if (skipSpinnerReload) return
                load()
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) = Unit
        }
    }

    // Returns "" when nothing is selected or the item is not a StatusOption.
    private fun selectedStatus(): String =
        (statusSpinner.selectedItem as? StatusOption)?.id.orEmpty()

    // Loads customers for the picker the first time, then the orders, inside one coroutine. The
    // picker is bound with the current selectedCustomerId, and a failure in either step lands in
    // the same handlers.
    private fun loadCustomersThenOrders() {
        swipe.isRefreshing = true
        lifecycleScope.launch {
            try {
                if (!customersLoaded) {
                    val customers = app.customerRepo.loadForPicker()
                    customerPicker.bindCustomers(customers, selectedCustomerId)
                    customersLoaded = true
                }
                loadOrders()
            } catch (e: ApiException) {
                // A 401 ends the session and closes the screen; any other API error only shows its
                // message.
                if (e.code == 401) {
                    app.session.clearSession()
                    finish()
                } else {
                    Toast.makeText(this@MyOrdersActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
                }
            } catch (ex: Exception) {
                Toast.makeText(this@MyOrdersActivity, ex.message ?: "Failed", Toast.LENGTH_LONG).show()
            } finally {
                // Runs on success, on both caught failures and on cancellation, so the refresh
                // indicator is always cleared.
                swipe.isRefreshing = false
            }
        }
    }

    // Refreshes only the orders. The customer list is never fetched again from here.
    private fun load() {
        swipe.isRefreshing = true
        lifecycleScope.launch {
            try {
                loadOrders()
            } catch (e: ApiException) {
                if (e.code == 401) {
                    app.session.clearSession()
                    finish()
                } else {
                    Toast.makeText(this@MyOrdersActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
                }
            } catch (ex: Exception) {
                Toast.makeText(this@MyOrdersActivity, ex.message ?: "Failed", Toast.LENGTH_LONG).show()
            } finally {
                swipe.isRefreshing = false
            }
        }
    }

    private suspend fun loadOrders() {
        val query = search.text?.toString().orEmpty()
        // Falls back to "365d" when the selected range item is not an OrderHistoryRange.Option.
        val range = (rangeSpinner.selectedItem as? OrderHistoryRange.Option)?.id
            ?: "365d"
        val response = app.api.myOrders(
            customerId = selectedCustomerId,
            query = query,
            status = selectedStatus(),
            range = range,
        )
        // Shows the server's total next to the number of rows actually returned, which can be
        // smaller.
        metaView.text = getString(
            R.string.past_orders_meta,
            response.total,
            response.orders.size,
        )
        bindStatusChips(response.statusCounts)
        empty.text = getString(R.string.my_orders_empty)
        // submitList diffs against the current rows through the adapter's DIFF callback.
        adapter.submitList(response.orders)
        empty.visibility = if (response.orders.isEmpty()) View.VISIBLE else View.GONE
    }

    // Rebuilds the chip row from scratch on each successful load, using the counts from that
    // response.
    private fun bindStatusChips(counts: Map<String, Int>) {
        chipRow.removeAllViews()
        val chips = listOf(
            "" to getString(R.string.my_orders_status_all),
            "pending_invoice" to getString(R.string.my_orders_status_pending_invoice),
            "invoiced" to getString(R.string.my_orders_status_invoiced),
            "pending_delivery" to getString(R.string.my_orders_status_pending_delivery),
            "delivered" to getString(R.string.my_orders_status_delivered),
        )
        val active = selectedStatus()
        // Converts dp to pixels. At density 2.0 this gives horizontal padding 20 px, vertical
        // padding 12 px and a 16 px gap.
        val pad = (10 * resources.displayMetrics.density).toInt()
        val padV = (6 * resources.displayMetrics.density).toInt()
        val gap = (8 * resources.displayMetrics.density).toInt()
        for ((statusId, label) in chips) {
            // The "all" chip adds up only the four listed statuses. With counts {invoiced=3,
            // delivered=2, other=1} it shows 5, and missing keys count as 0.
            val countVal = if (statusId.isEmpty()) {
                (counts["pending_invoice"] ?: 0) +
                    (counts["invoiced"] ?: 0) +
                    (counts["pending_delivery"] ?: 0) +
                    (counts["delivered"] ?: 0)
            } else {
                counts[statusId] ?: 0
            }
            val chip = TextView(this).apply {
                text = getString(R.string.my_orders_status_chip, label, countVal)
                // The chip whose id matches the spinner's current status gets white text on the
                // red tint; the others get ink text on white.
                setTextColor(getColor(if (statusId == active) R.color.white else R.color.ink))
                textSize = 12f
                setPadding(pad, padV, pad, padV)
                setBackgroundResource(R.drawable.bg_variant_chip)
                backgroundTintList = android.content.res.ColorStateList.valueOf(
                    getColor(if (statusId == active) R.color.pelravel_red else R.color.white),
                )
                setOnClickListener {
                    // An id not found in statusOptions falls back to index 0, the "all" option.
                    val idx = statusOptions.indexOfFirst { it.id == statusId }.coerceAtLeast(0)
                    // Raising the flag around setSelection stops the spinner listener from
                    // loading, so each chip tap starts exactly one load, the one below.
                    skipSpinnerReload = true
                    statusSpinner.setSelection(idx, false)
                    skipSpinnerReload = false
                    load()
                }
            }
            chipRow.addView(
                chip,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply { marginEnd = gap },
            )
        }
    }
}
