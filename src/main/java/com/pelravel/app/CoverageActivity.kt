/*
 * Shows the customers of one or more coverage plans, whose ids arrive in an intent extra, and lets
 * the user filter them, search them, navigate or call, record visit outcomes and complete a plan.
 * onCreate checks the session and the ids, and then loadPlansThenCustomers fetches plan names,
 * binds the spinner and loads customers for selectedCoverageId and currentFilter. Each load caches
 * the server list in allCustomers, and applySearchFilter narrows that list locally. A new visit
 * goes from markVisit through a permission request to performMarkVisit's 50 m GPS check, then
 * showOutcomeDialog, then saveVisit, which reloads the list.
 */
package com.pelravel.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class CoverageActivity : AppCompatActivity() {

    companion object {
        /**
         * Callers put an IntArray of plan ids under this key; if the extra is absent or empty, the
         * screen closes at once.
         */
        const val EXTRA_COVERAGE_IDS = "coverage_ids"
        /**
         * The list order is the order of rows in the outcome dialog, and a tapped row's position
         * indexes back into this list to get the status key sent to the server, so labels and keys
         * always stay paired.
         */
        private val OUTCOMES = listOf(
            "order_taken" to R.string.coverage_outcome_order,
            "no_order" to R.string.coverage_outcome_no_order,
            "high_outstanding" to R.string.coverage_outcome_outstanding,
            "shop_closed" to R.string.coverage_outcome_closed,
            "owner_not_available" to R.string.coverage_outcome_owner,
            "payment_pending" to R.string.coverage_outcome_payment,
        )
        /**
         * Covers "pending" and "visited", which cannot be chosen as outcomes. A status missing
         * here is shown with underscores turned into spaces, so "route_closed" becomes "route
         * closed".
         */
        private val STATUS_LABELS = mapOf(
            "pending" to R.string.coverage_status_pending,
            "order_taken" to R.string.coverage_outcome_order,
            "no_order" to R.string.coverage_outcome_no_order,
            "owner_not_available" to R.string.coverage_outcome_owner,
            "high_outstanding" to R.string.coverage_outcome_outstanding,
            "shop_closed" to R.string.coverage_outcome_closed,
            "payment_pending" to R.string.coverage_outcome_payment,
            "visited" to R.string.coverage_status_visited,
        )
    }

    private lateinit var app: PelravelApp
    private lateinit var swipe: SwipeRefreshLayout
    private lateinit var list: RecyclerView
    private lateinit var empty: TextView
    private lateinit var progressView: TextView
    private lateinit var weekView: TextView
    private lateinit var planSpinner: Spinner
    private lateinit var filterGroup: MaterialButtonToggleGroup
    private lateinit var search: TextInputEditText
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the last scheduled search, so the next keystroke can cancel it before it runs.
     */
    private var searchRunnable: Runnable? = null
    /**
     * The unfiltered result of the last load for the current plan and status filter; search
     * narrows it without a network call.
     */
    private var allCustomers: List<CoverageCustomer> = emptyList()
    private var pendingCount = 0
    private var coverageIds: IntArray = IntArray(0)
    /**
     * The plan that loading, marking, completing and order intents all use; it starts as the first
     * id from the intent.
     */
    private var selectedCoverageId = 0
    /**
     * One of "pending", "visited" or "all", passed to the server as the status filter.
     */
    private var currentFilter = "pending"
    private var planOptions: List<PlanOption> = emptyList()
    /**
     * Set while the spinner is rebuilt, so that the selection made in code does not start a
     * reload.
     */
    private var suppressPlanCallback = false
    /**
     * Mark visit and change reason share markVisit; the flag tells it whether to record a new
     * visit (false) or to change an existing outcome (true).
     */
    private val adapter = CustomerAdapter(
        onNavigate = { openMaps(it) },
        onCall = { dial(it) },
        onMarkVisit = { markVisit(it, false) },
        onChangeReason = { markVisit(it, true) },
        onSetupLocation = { openShopLocation(it.id) },
        onPlaceOrder = { openPlaceOrder(it.id) },
        onOutstanding = { openOutstanding(it.id) },
        statusLabel = { status -> statusLabel(status) },
    )

    /**
     * An OK result reloads the list, so that the changed shop location and readiness show up.
     */
    private val locationSetupLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            loadCustomers()
        }
    }

    /**
     * The permission callback receives only the grant flag, so the customer and mode wait here
     * while the system dialog is open.
     */
    private var pendingVisitCustomer: CoverageCustomer? = null
    private var pendingIsUpdate = false

    private val locationPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        val customer = pendingVisitCustomer ?: return@registerForActivityResult
        val update = pendingIsUpdate
        // Cleared before acting, so a later permission result cannot replay this customer.
        pendingVisitCustomer = null
        if (granted) {
            performMarkVisit(customer, update)
        } else {
            Toast.makeText(this, R.string.coverage_gps_required, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()
        app = application as PelravelApp
        // Without a session, the screen closes before any view is set up; the return skips the
        // rest of onCreate.
        if (!app.session.isLoggedIn) {
            finish()
            return
        }
        coverageIds = intent.getIntArrayExtra(EXTRA_COVERAGE_IDS) ?: IntArray(0)
        if (coverageIds.isEmpty()) {
            Toast.makeText(this, R.string.coverage_no_plans, Toast.LENGTH_LONG).show()
            finish()
            return
        }

        setContentView(R.layout.activity_coverage)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbarCoverage)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.navigationIcon?.setTint(getColor(R.color.white))

        swipe = findViewById(R.id.swipeCoverage)
        list = findViewById(R.id.listCoverageCustomers)
        empty = findViewById(R.id.txtCoverageEmpty)
        progressView = findViewById(R.id.txtCoverageProgress)
        weekView = findViewById(R.id.txtCoverageWeek)
        planSpinner = findViewById(R.id.spinnerCoveragePlan)
        filterGroup = findViewById(R.id.filterCoverage)
        search = findViewById(R.id.inputCoverageSearch)

        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.setHasFixedSize(true)
        swipe.setColorSchemeResources(R.color.pelravel_red)
        swipe.setOnRefreshListener { loadCustomers() }

        // The default button is checked before the listener is added, so this first check does not
        // start a load.
        filterGroup.check(R.id.filterPending)
        // The listener also fires for buttons being unchecked; only the newly checked button sets
        // the filter.
        filterGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked) return@addOnButtonCheckedListener
            // Any other checked id, including filterPending, falls back to "pending".
            currentFilter = when (checkedId) {
                R.id.filterDone -> "visited"
                R.id.filterAll -> "all"
                else -> "pending"
            }
            loadCustomers()
        }

        planSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (suppressPlanCallback) return
                val option = planSpinner.selectedItem as? PlanOption ?: return
                // Selecting the plan already shown, including a selection made in code, does not
                // reload.
                if (selectedCoverageId == option.id) return
                selectedCoverageId = option.id
                loadCustomers()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }

        findViewById<MaterialButton>(R.id.btnCompleteCoverage).setOnClickListener {
            confirmComplete()
        }

        // Debounce search input so filtering runs once typing pauses.
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Typing "abc" quickly cancels the filter scheduled for "a" and "ab", so the list
                // is filtered once, 200 ms after the last key.
                searchRunnable?.let { handler.removeCallbacks(it) }
                searchRunnable = Runnable { applySearchFilter() }
                handler.postDelayed(searchRunnable!!, 200)
            }
        })

        // first() cannot throw here, because an empty array already finished the activity above.
        selectedCoverageId = coverageIds.first()
        loadPlansThenCustomers()
    }

    private fun loadPlansThenCustomers() {
        swipe.isRefreshing = true
        lifecycleScope.launch {
            try {
                val response = app.api.coveragePlans()
                // Keeps the intent's order and drops ids that the server did not return. If none
                // matched, every id gets a "Plan #id" label; for example, [4, 9] gives "Plan #4"
                // and "Plan #9".
                planOptions = coverageIds.asList().mapNotNull { id ->
                    response.plans.firstOrNull { it.id == id }?.let { PlanOption(it.id, it.coverageName) }
                }.ifEmpty {
                    coverageIds.map { PlanOption(it, "Plan #$it") }
                }
                bindPlanSpinner()
                loadCustomersInternal()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Customers are not loaded after a failure here, so the refresh indicator is
                // stopped in this branch.
                swipe.isRefreshing = false
                Toast.makeText(this@CoverageActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun bindPlanSpinner() {
        // With zero or one plan there is nothing to choose, so the spinner is hidden.
        if (planOptions.size <= 1) {
            planSpinner.visibility = View.GONE
            return
        }
        planSpinner.visibility = View.VISIBLE
        suppressPlanCallback = true
        planSpinner.adapter = android.widget.ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            planOptions,
        )
        // If the selected id is not among the options, the first option is selected instead.
        val index = planOptions.indexOfFirst { it.id == selectedCoverageId }.coerceAtLeast(0)
        planSpinner.setSelection(index, false)
        suppressPlanCallback = false
    }

    /**
     * A wrapper for callers outside a coroutine. Code already inside one calls
     * loadCustomersInternal directly, so the reload runs after its own step finishes.
     */
    private fun loadCustomers() {
        swipe.isRefreshing = true
        lifecycleScope.launch { loadCustomersInternal() }
    }

    private suspend fun loadCustomersInternal() {
        try {
            // The server applies the status filter; the search text is applied afterwards on this
            // device.
            val data = app.api.coverageCustomers(selectedCoverageId, currentFilter)
            val p = data.progress
            progressView.text = getString(
                R.string.coverage_progress_value,
                p.visitedToday, p.total, p.todayPct,
            )
            // With weekRequired 20, visitedWeek 22 shows the target-met line; visitedWeek 15 shows
            // the target line with 5 visits short; weekRequired 0 shows only the progress line.
            weekView.text = when {
                p.weekRequired > 0 && p.visitedWeek >= p.weekRequired ->
                    getString(R.string.coverage_week_target_met, p.weekPct) +
                        "\n" +
                        getString(
                            R.string.coverage_week_progress,
                            p.visitedWeek, p.total, p.weekPct,
                        )
                p.weekRequired > 0 -> {
                    val short = (p.weekRequired - p.visitedWeek).coerceAtLeast(0)
                    getString(R.string.coverage_week_target, p.weekPct, short) +
                        "\n" +
                        getString(
                            R.string.coverage_week_progress,
                            p.visitedWeek, p.total, p.weekPct,
                        )
                }
                else -> getString(
                    R.string.coverage_week_progress,
                    p.visitedWeek, p.total, p.weekPct,
                )
            }
            allCustomers = data.customers
            // Taken from the plan's progress, so the count does not depend on which filter is
            // active.
            pendingCount = p.pendingToday
            // Applies the current search text to the new list, so a refresh keeps the user's
            // query.
            applySearchFilter()
        } catch (e: ApiException) {
            // An expired session sends the user out of the screen.
            if (e.code == 401) {
                // The stored session is cleared before closing. The return skips the toast, but
                // the finally block still stops the refresh indicator.
                app.session.clearSession()
                finish()
                return
            }
            Toast.makeText(this@CoverageActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Toast.makeText(this@CoverageActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
        } finally {
            // Runs on every path, including the 401 return, so the indicator never stays on after
            // a load attempt.
            swipe.isRefreshing = false
        }
    }

    private fun applySearchFilter() {
        // "  PUNE " becomes "pune", which then matches any customer whose name, city or mobile
        // contains it.
        val query = search.text?.toString()?.trim()?.lowercase() ?: ""
        val filtered = if (query.isEmpty()) {
            allCustomers
        } else {
            allCustomers.filter { c ->
                c.customerName.lowercase().contains(query) ||
                    c.city.lowercase().contains(query) ||
                    c.mobile.lowercase().contains(query)
            }
        }
        adapter.submitList(filtered)
        // The empty message also appears when the search text excludes every customer.
        empty.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Carries the current plan id, so the order can be tied to this plan.
     */
    private fun openPlaceOrder(customerId: Int) {
        startActivity(
            Intent(this, PlaceOrderActivity::class.java)
                .putExtra("customer_id", customerId)
                .putExtra("coverage_id", selectedCoverageId),
        )
    }

    private fun openOutstanding(customerId: Int) {
        startActivity(
            Intent(this, OutstandingDetailActivity::class.java)
                .putExtra("customer_id", customerId),
        )
    }

    /**
     * Known statuses get their string resource; others are shown as raw text, e.g. "new_status" as
     * "new status".
     */
    private fun statusLabel(status: String): String =
        STATUS_LABELS[status]?.let { getString(it) } ?: status.replace('_', ' ')

    private fun openMaps(customer: CoverageCustomer) {
        // A customer without saved coordinates gets no navigation.
        val lat = customer.latitude ?: return
        val lon = customer.longitude ?: return
        val uri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=$lat,$lon")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    private fun dial(customer: CoverageCustomer) {
        // "(022) 555-0100" becomes "0225550100", 10 digits, and opens the dialer; numbers with
        // fewer than 10 digits do nothing.
        val clean = customer.mobile.filter { it.isDigit() }
        if (clean.length >= 10) {
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$clean")))
        }
    }

    /**
     * The result comes back to locationSetupLauncher, which reloads on OK.
     */
    private fun openShopLocation(customerId: Int) {
        locationSetupLauncher.launch(
            Intent(this, ShopLocationActivity::class.java)
                .putExtra("customer_id", customerId),
        )
    }

    /**
     * A new visit to a shop that is not ready goes to location setup first. Changing a reason
     * skips GPS entirely and saves with null coordinates. Otherwise fine location permission is
     * needed before the distance check.
     */
    private fun markVisit(customer: CoverageCustomer, isUpdate: Boolean) {
        if (!customer.readyForVisit && !isUpdate) {
            openShopLocation(customer.id)
            return
        }
        if (isUpdate) {
            showOutcomeDialog(customer, true, null, null)
            return
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            pendingVisitCustomer = customer
            pendingIsUpdate = false
            // The flow continues in the locationPermission callback with the stored customer.
            locationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            return
        }
        performMarkVisit(customer, false)
    }

    private fun performMarkVisit(customer: CoverageCustomer, isUpdate: Boolean) {
        lifecycleScope.launch {
            try {
                if (isUpdate) {
                    showOutcomeDialog(customer, isUpdate, null, null)
                    return@launch
                }
                // A missing shop coordinate throws and surfaces as a toast through the catch
                // below.
                val lat = customer.latitude ?: throw IllegalStateException("No shop location")
                val lng = customer.longitude ?: throw IllegalStateException("No shop location")
                val current = LocationHelper.currentLocation(this@CoverageActivity)
                val distance = LocationHelper.distanceMeters(
                    current.latitude, current.longitude, lat, lng,
                )
                // A visit can only be marked within 50 m of the saved shop location.
                if (distance > 50.0) {
                    Toast.makeText(
                        this@CoverageActivity,
                        getString(R.string.coverage_too_far, distance.toInt()),
                        Toast.LENGTH_LONG,
                    ).show()
                    return@launch
                }
                // The device's position, not the shop's, is sent with the visit.
                showOutcomeDialog(customer, isUpdate, current.latitude, current.longitude)
            } catch (e: Exception) {
                Toast.makeText(this@CoverageActivity, e.message ?: "GPS failed", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun showOutcomeDialog(
        customer: CoverageCustomer,
        isUpdate: Boolean,
        lat: Double?,
        lng: Double?,
    ) {
        // Built from OUTCOMES in the same order, so a list position maps straight to a status key.
        val labels = OUTCOMES.map { getString(it.second) }
        val dialogView = layoutInflater.inflate(R.layout.dialog_coverage_outcome, null)
        dialogView.findViewById<TextView>(R.id.txtOutcomeHint).text = if (isUpdate) {
            getString(R.string.coverage_change_reason_hint)
        } else {
            getString(R.string.coverage_visit_outcome_hint)
        }
        dialogView.findViewById<TextView>(R.id.txtOutcomeShop).text = customer.customerName
        val optionsList = dialogView.findViewById<ListView>(R.id.listOutcomeOptions)
        optionsList.adapter = android.widget.ArrayAdapter(
            this,
            android.R.layout.simple_list_item_1,
            labels,
        )
        // The dialog is created before the row listener is attached, so the listener can dismiss
        // it.
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(
                if (isUpdate) R.string.coverage_change_reason else R.string.coverage_visit_outcome,
            )
            .setView(dialogView)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        optionsList.setOnItemClickListener { _, _, position, _ ->
            val status = OUTCOMES[position].first
            dialog.dismiss()
            // Saving runs in its own coroutine; the dialog is already closed when the request
            // starts.
            saveVisit(customer, status, lat, lng, isUpdate)
        }
        dialog.show()
    }

    private fun saveVisit(
        customer: CoverageCustomer,
        status: String,
        lat: Double?,
        lng: Double?,
        isUpdate: Boolean,
    ) {
        lifecycleScope.launch {
            try {
                // Returns the server's message, which is shown as the toast; lat and lng are null
                // when a reason is changed.
                val message = app.api.coverageMark(
                    selectedCoverageId,
                    customer.id,
                    status,
                    lat,
                    lng,
                    isUpdate,
                )
                Toast.makeText(this@CoverageActivity, message, Toast.LENGTH_SHORT).show()
                // Taking an order opens order entry at once, and the list reload below still runs.
                if (status == "order_taken") {
                    startActivity(
                        Intent(this@CoverageActivity, PlaceOrderActivity::class.java)
                            .putExtra("customer_id", customer.id)
                            .putExtra("coverage_id", selectedCoverageId),
                    )
                }
                // Refreshes the statuses, progress and pendingCount after the mark.
                loadCustomersInternal()
            } catch (e: Exception) {
                Toast.makeText(this@CoverageActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun confirmComplete() {
        // pendingCount comes from the last successful load, so the warning shows that load's
        // pending count.
        val message = if (pendingCount > 0) {
            getString(R.string.coverage_complete_pending_warn, pendingCount)
        } else {
            getString(R.string.coverage_complete_confirm)
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.coverage_complete)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                lifecycleScope.launch {
                    try {
                        // Completes only the plan selected now and shows the server's returned
                        // text.
                        val result = app.api.coverageComplete(selectedCoverageId)
                        Toast.makeText(this@CoverageActivity, result, Toast.LENGTH_LONG).show()
                        loadCustomersInternal()
                    } catch (e: Exception) {
                        Toast.makeText(this@CoverageActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
                    }
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The spinner's ArrayAdapter displays each item's toString, so the label is what the user
     * sees.
     */
    private data class PlanOption(val id: Int, val label: String) {
        override fun toString(): String = label
    }
}
