/*
 * Shows shops with outstanding balances, filtered by a search term and a route, with a total and a
 * count line above the list. Every change of search text, route, editor action or swipe-to-refresh
 * goes through load, which cancels any earlier request, fetches from app.api.outstanding and binds
 * the totals, the route spinner and the adapter. Search typing is debounced on a main-thread
 * Handler. The route spinner is filled from the first response, and a suppress flag keeps that
 * programmatic fill from being taken as a user choice. A 401 response clears the session and
 * closes the screen.
 */
package com.pelravel.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Shops list with outstanding totals. */
class OutstandingActivity : AppCompatActivity() {

    private lateinit var app: PelravelApp
    private lateinit var swipe: SwipeRefreshLayout
    private lateinit var list: RecyclerView
    private lateinit var empty: TextView
    private lateinit var totalView: TextView
    private lateinit var metaView: TextView
    private lateinit var search: TextInputEditText
    private lateinit var routeSpinner: Spinner

    /**
     * Tapping a row opens the detail screen for that customer's id.
     */
    private val adapter = OutstandingAdapter { openDetail(it) }

    /**
     * Formats whole rupees in the Indian locale with no fraction digits.
     */
    private val currency: NumberFormat =
        NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply { maximumFractionDigits = 0 }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * The pending debounced reload, kept so the next keystroke or an editor action can remove it
     * before it fires.
     */
    private var searchRunnable: Runnable? = null
    /**
     * Cancelled at the start of each load, so only the newest request's result reaches the views.
     */
    private var loadJob: Job? = null
    private var routesLoaded = false
    /**
     * Zero means "All routes" and is sent to the API as the route filter.
     */
    private var selectedRouteId = 0
    /**
     * True only while bindRoutes swaps the adapter and sets the selection, so onItemSelected
     * ignores that change.
     */
    private var suppressRouteCallback = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()
        app = application as PelravelApp
        // A logged-out user never reaches the layout or the API.
        if (!app.session.isLoggedIn) {
            finish()
            return
        }

        setContentView(R.layout.activity_outstanding)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbarOutstanding)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.navigationIcon?.setTint(getColor(R.color.white))
        swipe = findViewById(R.id.swipeOs)
        list = findViewById(R.id.listOutstanding)
        empty = findViewById(R.id.txtOsEmpty)
        totalView = findViewById(R.id.txtTotalOs)
        metaView = findViewById(R.id.txtOsMeta)
        search = findViewById(R.id.inputSearchOs)
        routeSpinner = findViewById(R.id.spinnerRoute)

        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        swipe.setColorSchemeResources(R.color.pelravel_red)
        swipe.setOnRefreshListener { load() }

        routeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (suppressRouteCallback) return
                val option = routeSpinner.selectedItem as? RouteOption ?: return
                // Reselecting the current route does not reload.
                if (selectedRouteId != option.id) {
                    selectedRouteId = option.id
                    load()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        search.setOnEditorActionListener { _, _, _ ->
            searchRunnable?.let { handler.removeCallbacks(it) }
            load()
            true
        }
        // Debounce typing before reloading
        search.addTextChangedListener(
            SimpleTextWatcher {
                // Each keystroke replaces the previous runnable, so a reload runs only 400 ms
                // after the last change.
                searchRunnable?.let { handler.removeCallbacks(it) }
                searchRunnable = Runnable { load() }
                handler.postDelayed(searchRunnable!!, 400)
            },
        )

        load()
    }

    private fun openDetail(customer: OutstandingCustomer) {
        startActivity(
            Intent(this, OutstandingDetailActivity::class.java)
                .putExtra("customer_id", customer.id),
        )
    }

    /**
     * Reads the current search term and selectedRouteId at call time, so whatever is typed or
     * selected when the job starts is what gets queried.
     */
    private fun load() {
        swipe.isRefreshing = true
        val term = search.text?.toString().orEmpty()
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            try {
                val data = app.api.outstanding(term, selectedRouteId)
                // Routes are rebound on the first success, or when the spinner holds only "All
                // routes".
                if (!routesLoaded || routeSpinner.adapter == null || routeSpinner.count <= 1) {
                    bindRoutes(data.routes)
                }
                totalView.text = currency.format(data.totalOutstanding)
                metaView.text = buildString {
                    append("${data.customerCount} shop(s)")
                    // With 5 shops and dueToday 2 this reads "5 shop(s) · 2 follow-up(s) due
                    // today"; with dueToday 0 only "5 shop(s)".
                    if (data.dueToday > 0) {
                        append(" · ${data.dueToday} follow-up(s) due today")
                    }
                }
                adapter.submit(data.customers)
                empty.visibility = if (data.customers.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: ApiException) {
                // An expired session is cleared and the screen closed rather than retried.
                if (e.code == 401) {
                    app.session.clearSession()
                    Toast.makeText(this@OutstandingActivity, "Session expired", Toast.LENGTH_LONG).show()
                    finish()
                } else {
                    Toast.makeText(this@OutstandingActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
                }
            } catch (e: CancellationException) {
                // Rethrown so a cancelled load is not reported by the generic catch below as a
                // failure toast.
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@OutstandingActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            } finally {
                // Runs on success and failure alike, so the refresh spinner never stays on; a
                // cancelled load leaves it to the newer one.
                if (isActive) swipe.isRefreshing = false
            }
        }
    }

    /**
     * Builds the options with "All routes" (id 0) first, followed by the API routes in their given
     * order.
     */
    private fun bindRoutes(routes: List<OutstandingRoute>) {
        val options = mutableListOf(RouteOption(0, "All routes"))
        options.addAll(routes.map { RouteOption(it.id, it.name) })
        suppressRouteCallback = true
        routeSpinner.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            options,
        )
        // If the selected route is not in the new list, indexOfFirst gives -1 and the spinner
        // falls back to position 0.
        val index = options.indexOfFirst { it.id == selectedRouteId }.coerceAtLeast(0)
        routeSpinner.setSelection(index, false)
        routesLoaded = true
        suppressRouteCallback = false
    }
}
