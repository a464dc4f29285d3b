/*
 * Lets a logged-in user pick a customer and browse that customer's past orders, filtered by search
 * text and a date range, with pull-to-refresh; tapping a row opens OrderDetailActivity. onCreate
 * wires the views and listeners, then loadCustomersOnly fills the picker while the screen waits in
 * a "pick a customer" state. Choosing a customer sets selectedCustomerId and calls load, which
 * runs loadOrders on lifecycleScope. The range spinner, keyboard search action, debounced typing
 * and swipe all lead to load and act only once that id is positive. A 401 from either fetch clears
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
import android.widget.AdapterView
import android.widget.ArrayAdapter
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
import com.google.android.material.textfield.TextInputLayout
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

/** ISO `created_at` → display label formatted with [fmt]; falls back to the raw value. */
internal fun SalesOrderSummary.createdAtLabel(fmt: SimpleDateFormat): String {
    return try {
        // Turns "yyyy-MM-ddTHH:mm:ss.fraction" into "yyyy-MM-dd HH:mm:ss" by swapping T for a
        // space and cutting at the first dot. The result is parsed in the device's default time
        // zone with no offset applied.
        val trimmed = createdAt.replace('T', ' ').substringBefore('.')
        // Ten characters or fewer is treated as a bare date. Anything shorter than ten makes
        // substring throw, and the catch returns the raw value.
        val date = if (trimmed.length <= 10) {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(trimmed.substring(0, 10))
        } else {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(trimmed)
        }
        // A null parse result also falls back to the raw createdAt.
        date?.let { fmt.format(it) } ?: createdAt
    } catch (_: Throwable) {
        createdAt
    }
}

class PastOrdersActivity : AppCompatActivity() {

    private lateinit var app: PelravelApp
    private lateinit var swipe: SwipeRefreshLayout
    private lateinit var list: RecyclerView
    private lateinit var empty: TextView
    private lateinit var metaView: TextView
    private lateinit var search: TextInputEditText
    private lateinit var searchLayout: TextInputLayout
    private lateinit var rangeSpinner: Spinner
    private lateinit var customerPicker: CustomerSearchPicker

    /**
     * Set after the first successful picker fetch, so later calls to loadCustomersOnly skip the
     * network.
     */
    private var customersLoaded = false
    /**
     * Zero means no customer is chosen, and every reload path checks for a positive id.
     */
    private var selectedCustomerId: Int = 0
    /**
     * Stays true until the end of onCreate so setup does not reload through the spinner listener.
     * It is cleared afterwards so the user's range changes do reload.
     */
    private var skipRangeReload = true

    /**
     * Whole-unit amounts with no decimals for the list rows, unlike the two-decimal PDF format.
     */
    private val currency = NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply {
        maximumFractionDigits = 0
    }
    private val dateFmt = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())
    /**
     * Main-thread handler that holds the pending debounced search.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var searchRunnable: Runnable? = null

    /**
     * Row taps pass the customer id, bill number and bill date as extras under these keys.
     */
    private val adapter = OrderAdapter(currency, dateFmt) { row ->
        startActivity(
            Intent(this, OrderDetailActivity::class.java)
                .putExtra("customer_id", row.customerId)
                .putExtra("bill_number", row.billNumber)
                .putExtra("bill_date", row.billDate)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()
        app = application as PelravelApp
        // Checked before setContentView. Returning right after finish keeps the rest of onCreate
        // from touching the unset lateinit views.
        if (!app.session.isLoggedIn) {
            finish()
            return
        }
        setContentView(R.layout.activity_past_orders)

        findViewById<MaterialToolbar>(R.id.toolbarPastOrders)
            .apply {
                setNavigationOnClickListener { finish() }
                navigationIcon?.setTint(getColor(R.color.white))
            }

        swipe = findViewById(R.id.swipePastOrders)
        list = findViewById(R.id.listPastOrders)
        empty = findViewById(R.id.txtPastOrdersEmpty)
        metaView = findViewById(R.id.txtPastOrdersMeta)
        search = findViewById(R.id.inputSearchPastOrders)
        searchLayout = findViewById(R.id.layoutSearchPastOrders)
        rangeSpinner = findViewById(R.id.spinnerPastOrdersRange)

        rangeSpinner.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            OrderHistoryRange.options(this),
        )
        // Preselects the third range option. loadOrders falls back to "365d" only when the
        // selected item is not an OrderHistoryRange.Option.
        rangeSpinner.setSelection(2)
        rangeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Range changes reload only after setup and only once a customer is chosen.
                if (!skipRangeReload && selectedCustomerId > 0) load()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }

        customerPicker = CustomerSearchPicker(
            this,
            findViewById<TextInputEditText>(R.id.inputPastOrdersCustomer),
            findViewById<TextInputLayout>(R.id.layoutPastOrdersCustomer),
            getString(R.string.past_orders_select_customer),
            getString(R.string.past_orders_customer_search_title),
            { id, _ ->
                selectedCustomerId = id
                // Picking a customer reveals the search box and fetches orders at once, using the
                // current search text and range.
                showCustomerSelectedUi()
                load()
            },
            false,
        )

        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        swipe.setColorSchemeResources(R.color.pelravel_red)
        swipe.setOnRefreshListener {
            // Without a customer there is nothing to fetch, so the refresh spinner stops
            // immediately.
            if (selectedCustomerId > 0) load() else swipe.isRefreshing = false
        }

        search.setOnEditorActionListener { _, _, _ ->
            if (selectedCustomerId > 0) load()
            // Returning true consumes the editor action even when no customer is selected.
            true
        }
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Before a customer is picked, typing schedules nothing.
                if (selectedCustomerId <= 0) return
                // Debounce: reload only after typing pauses
                searchRunnable?.let { handler.removeCallbacks(it) }
                // Each keystroke cancels the pending runnable and schedules a new one 400 ms out,
                // so typing three characters quickly causes a single load after the last one.
                searchRunnable = Runnable { load() }
                handler.postDelayed(searchRunnable!!, 400)
            }
        })

        // The picker fetch starts, the empty pick state is shown, and only then is the range flag
        // cleared.
        loadCustomersOnly()
        showPickCustomerState()
        skipRangeReload = false
    }

    /**
     * Clears the rows and hides search so only the hint shows. load also falls back here when no
     * customer is set.
     */
    private fun showPickCustomerState() {
        metaView.text = getString(R.string.past_orders_select_customer_hint)
        searchLayout.visibility = View.GONE
        adapter.submitList(emptyList())
        empty.text = getString(R.string.past_orders_pick_customer_empty)
        empty.visibility = View.VISIBLE
    }

    private fun showCustomerSelectedUi() {
        searchLayout.visibility = View.VISIBLE
    }

    private fun loadCustomersOnly() {
        // The fetch runs in lifecycleScope, so it is cancelled with the activity. The refresh
        // indicator stays on until finally.
        swipe.isRefreshing = true
        lifecycleScope.launch {
            try {
                if (!customersLoaded) {
                    val customers = app.customerRepo.loadForPicker()
                    // Passes the current selectedCustomerId, which is 0 until a customer is
                    // picked.
                    customerPicker.bindCustomers(customers, selectedCustomerId)
                    customersLoaded = true
                }
            } catch (e: ApiException) {
                // A 401 clears the stored session and closes the screen. Other API errors show a
                // toast with the message, or "Failed" when it is null.
                if (e.code == 401) { app.session.clearSession(); finish() }
                else Toast.makeText(this@PastOrdersActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(this@PastOrdersActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            } finally {
                swipe.isRefreshing = false
            }
        }
    }

    private fun load() {
        // Callers that arrive without a customer get the pick state reset instead of an API call.
        if (selectedCustomerId <= 0) {
            showPickCustomerState()
            return
        }
        swipe.isRefreshing = true
        lifecycleScope.launch {
            try {
                loadOrders()
            } catch (e: ApiException) {
                // Error handling matches loadCustomersOnly: ApiException is caught before the
                // generic Exception, so a 401 ends the session.
                if (e.code == 401) { app.session.clearSession(); finish() }
                else Toast.makeText(this@PastOrdersActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(this@PastOrdersActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            } finally {
                swipe.isRefreshing = false
            }
        }
    }

    private suspend fun loadOrders() {
        // Empty search text is sent as an empty query.
        val q = search.text?.toString().orEmpty()
        val rangeId = (rangeSpinner.selectedItem as? OrderHistoryRange.Option)?.id ?: "365d"
        val r = app.api.orders(selectedCustomerId, q, range = rangeId)
        // When billing is not ready, the message fills both the meta line and the empty view, and
        // the list is cleared.
        if (!r.ready) {
            metaView.text = getString(R.string.past_orders_billing_not_ready)
            adapter.submitList(emptyList())
            empty.text = getString(R.string.past_orders_billing_not_ready)
            empty.visibility = View.VISIBLE
            return
        }
        // Meta shows r.total and the number of rows returned, which are separate values.
        metaView.text = getString(R.string.past_orders_meta, r.total, r.orders.size)
        // Resets the empty text, since an earlier not-ready result may have replaced it.
        empty.text = getString(R.string.past_orders_empty)
        adapter.submitList(r.orders)
        empty.visibility = if (r.orders.isEmpty()) View.VISIBLE else View.GONE
    }
}
