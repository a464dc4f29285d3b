/*
 * Shows customers due for follow-up, fetched from app.api.followups with the chosen view key, the
 * search text and the route id. Spinner changes, debounced typing, the keyboard action,
 * swipe-to-refresh and a successful mark-done all call load(). load() rebuilds both spinners from
 * each response, updates the summary line, and switches between the list, the empty text and the
 * not-ready text. Row buttons open WhatsApp, the dialer or the detail screen, and contact attempts
 * are logged in the background.
 */
package com.pelravel.app

import android.content.Intent
import android.net.Uri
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
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.launch

class FollowupsActivity : AppCompatActivity() {
    private lateinit var app: PelravelApp
    private lateinit var swipe: SwipeRefreshLayout
    private lateinit var list: RecyclerView
    private lateinit var empty: TextView
    private lateinit var notReady: TextView
    private lateinit var metaView: TextView
    private lateinit var search: TextInputEditText
    private lateinit var viewSpinner: Spinner
    private lateinit var routeSpinner: Spinner
    /**
     * Currency formatter with fraction digits dropped, so amounts show as whole rupees.
     */
    private val currency = NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply { maximumFractionDigits = 0 }
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the pending debounced reload so the next keystroke can cancel it before it runs.
     */
    private var searchRunnable: Runnable? = null

    /**
     * Sent to the API as the view key, and must match one of the keys built in bindViewSpinner for
     * the spinner to show it.
     */
    private var selectedView = "due_today"
    /**
     * Zero stands for the "all routes" entry that bindRouteSpinner always puts first.
     */
    private var selectedRouteId = 0
    /**
     * Raised while a spinner is rebuilt in code, so the resulting selection events do not start
     * another load.
     */
    private var suppressViewCallback = false
    private var suppressRouteCallback = false
    private var lastCounts: FollowupCounts? = null

    /**
     * Each lambda sends one row action from the adapter to the matching method below.
     */
    private val adapter = FollowupAdapter(
        currency,
        { openWhatsApp(it) },
        { dial(it) },
        { markDone(it) },
        { openOutstanding(it) },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()
        app = application as PelravelApp
        // Finishing before setContentView leaves the lateinit views unset, and load is never
        // reached.
        if (!app.session.isLoggedIn) {
            finish()
            return
        }
        setContentView(R.layout.activity_followups)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbarFollowups)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.navigationIcon?.setTint(getColor(R.color.white))
        swipe = findViewById(R.id.swipeFollowups)
        list = findViewById(R.id.listFollowups)
        empty = findViewById(R.id.txtFollowupsEmpty)
        notReady = findViewById(R.id.txtFollowupsNotReady)
        metaView = findViewById(R.id.txtFollowupsMeta)
        search = findViewById(R.id.inputSearchFollowups)
        viewSpinner = findViewById(R.id.spinnerFollowupView)
        routeSpinner = findViewById(R.id.spinnerFollowupRoute)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        swipe.setColorSchemeResources(R.color.pelravel_red)
        swipe.setOnRefreshListener { load() }
        viewSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (suppressViewCallback) return
                val opt = viewSpinner.selectedItem as? ViewOption ?: return
                // Comparing keys stops a reload when the spinner reports the item already in use,
                // for example a selection event that arrives after the suppress flag is cleared.
                if (selectedView != opt.key) {
                    selectedView = opt.key
                    load()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        routeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (suppressRouteCallback) return
                val opt = routeSpinner.selectedItem as? RouteOption ?: return
                if (selectedRouteId != opt.id) {
                    selectedRouteId = opt.id
                    load()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // The keyboard action reloads at once, without waiting for the debounce.
        search.setOnEditorActionListener { _, _, _ ->
            load()
            true
        }
        // Debounce typing: reload 400 ms after the last change.
        search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Typing "abc" quickly posts and cancels two runnables, so only one load runs, 400
                // ms after the "c".
                searchRunnable?.let { handler.removeCallbacks(it) }
                searchRunnable = Runnable { load() }
                handler.postDelayed(searchRunnable!!, 400)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        load()
    }

    private fun bindViewSpinner(counts: FollowupCounts) {
        val options = listOf(
            ViewOption("due_today", getString(R.string.followups_tab_due, counts.dueToday)),
            ViewOption("contacted_today", getString(R.string.followups_tab_done, counts.contactedToday)),
            ViewOption("scheduled", getString(R.string.followups_tab_scheduled, counts.scheduled)),
            ViewOption("no_schedule", getString(R.string.followups_tab_no_schedule, counts.noSchedule)),
        )
        suppressViewCallback = true
        viewSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, options)
        // indexOfFirst gives -1 when the key is not among the options, and coercing it picks the
        // first entry instead. With "scheduled" selected the index is 2.
        val idx = options.indexOfFirst { it.key == selectedView }.coerceAtLeast(0)
        // Passing false for animate sets the item without an animation, and the flag around this
        // call keeps the listener from reacting.
        viewSpinner.setSelection(idx, false)
        suppressViewCallback = false
    }

    private fun bindRouteSpinner(routes: List<OutstandingRoute>) {
        // The "all routes" entry with id 0 comes first, followed by the server's routes in order.
        val options = buildList {
            add(RouteOption(0, getString(R.string.shops_all_routes)))
            routes.forEach { add(RouteOption(it.id, it.name)) }
        }
        suppressRouteCallback = true
        routeSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, options)
        // A route id that no longer appears in the list falls back to the "all routes" entry at
        // position 0.
        val idx = options.indexOfFirst { it.id == selectedRouteId }.coerceAtLeast(0)
        routeSpinner.setSelection(idx, false)
        suppressRouteCallback = false
    }

    private fun load() {
        swipe.isRefreshing = true
        // The query is read once, before the coroutine starts, so this request uses the text as it
        // is now.
        val q = search.text?.toString().orEmpty()
        // lifecycleScope cancels the request when the activity is destroyed.
        lifecycleScope.launch {
            try {
                val data = app.api.followups(selectedView, q, selectedRouteId)
                lastCounts = data.counts
                bindViewSpinner(data.counts)
                bindRouteSpinner(data.routes)
                metaView.text = getString(
                    R.string.followups_counts_summary,
                    data.counts.dueToday,
                    data.counts.contactedToday,
                    data.total,
                )
                // When the server reports it is not ready, only the not-ready text shows, and the
                // adapter is cleared so no stale rows stay behind.
                if (!data.ready) {
                    notReady.visibility = View.VISIBLE
                    empty.visibility = View.GONE
                    list.visibility = View.GONE
                    adapter.submitList(emptyList())
                } else {
                    notReady.visibility = View.GONE
                    list.visibility = View.VISIBLE
                    adapter.submitList(data.customers)
                    // The empty text appears only when the data is ready and has zero customers.
                    empty.visibility = if (data.customers.isEmpty()) View.VISIBLE else View.GONE
                }
            } catch (e: ApiException) {
                // A 401 ends the session and closes the screen. Other API errors only show a
                // toast.
                if (e.code == 401) {
                    app.session.clearSession()
                    finish()
                } else {
                    Toast.makeText(this@FollowupsActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@FollowupsActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            } finally {
                // Runs on every path, so the refresh spinner always stops.
                swipe.isRefreshing = false
            }
        }
    }

    private fun openWhatsApp(row: FollowupCustomer) {
        // A blank URL does nothing, and no action is logged.
        if (row.whatsappUrl.isBlank()) return
        logAction(row, "whatsapp")
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(row.whatsappUrl)))
    }

    private fun dial(row: FollowupCustomer) {
        // Keeps only the digits, so "(012) 345-6789" becomes "0123456789". That has 10 digits and
        // passes the check, while shorter results are ignored.
        val digits = row.mobile.filter { it.isDigit() }
        if (digits.length < 10) return
        logAction(row, "call")
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$digits")))
    }

    private fun markDone(row: FollowupCustomer) {
        lifecycleScope.launch {
            try {
                // Waits for the server to accept the log, then reloads so the counts and the list
                // reflect it. On failure there is only a toast and no reload.
                app.api.followupLog(row.id, "marked_done", row.outstanding)
                Toast.makeText(this@FollowupsActivity, R.string.followups_logged, Toast.LENGTH_SHORT).show()
                load()
            } catch (e: Exception) {
                Toast.makeText(this@FollowupsActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun logAction(row: FollowupCustomer, action: String) {
        lifecycleScope.launch {
            // Fire-and-forget: runCatching swallows any failure, and the caller carries on to open
            // the outside app.
            runCatching { app.api.followupLog(row.id, action, row.outstanding) }
        }
    }

    private fun openOutstanding(row: FollowupCustomer) {
        // The detail screen receives the customer's id under the "customer_id" extra.
        startActivity(
            Intent(this, OutstandingDetailActivity::class.java)
                .putExtra("customer_id", row.id),
        )
    }

    private data class ViewOption(val key: String, val label: String) {
        /**
         * ArrayAdapter shows toString(), so the spinner displays the label rather than the
         * data-class text.
         */
        override fun toString(): String = label
    }

    private data class RouteOption(val id: Int, val label: String) {
        override fun toString(): String = label
    }
}
