/*
 * Lists shops for a logged-in delivery user, filtered by a search box and a route spinner, and
 * lets each shop open navigation, a location screen or the dialer. Every refresh goes through
 * load(), which is triggered by onCreate, a swipe, a route change, debounced typing, or an OK
 * result from the location screen. Each refresh sends the current search text and selectedRouteId
 * to the API and updates the count, the needs-setup summary, the list and the empty view. The
 * spinner's routes come from that same response via bindRoutes, which raises suppressRouteCallback
 * so that filling the spinner does not start another load.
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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class DeliveryShopsActivity : AppCompatActivity() {

    private lateinit var app: PelravelApp
    private lateinit var swipe: SwipeRefreshLayout
    private lateinit var list: RecyclerView
    private lateinit var empty: TextView
    private lateinit var countView: TextView
    private lateinit var metaView: TextView
    private lateinit var search: TextInputEditText
    private lateinit var routeSpinner: Spinner

    /**
     * Zero matches the all-routes option that bindRoutes builds, and it is sent to the API
     * unchanged.
     */
    private var selectedRouteId = 0
    private var routesLoaded = false
    /**
     * True only while bindRoutes replaces the spinner adapter, so selection events fired during
     * that swap are ignored.
     */
    private var suppressRouteCallback = false

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the pending debounced reload so the next keystroke can cancel it.
     */
    private var searchRunnable: Runnable? = null

    /**
     * Tapping a row opens the per-shop action dialog.
     */
    private val adapter = DeliveryShopAdapter { showShopActions(it) }

    /**
     * Registered as a field so it exists before the activity starts. The list reloads only on
     * RESULT_OK, so backing out of the location screen leaves the list as it was.
     */
    private val locationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) load()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fitSystemWindows()

        app = application as PelravelApp
        // Closing before setContentView means no lateinit view is touched and load never runs for
        // such sessions.
        if (!app.session.isLoggedIn || !app.session.isDeliveryUser) {
            finish()
            return
        }
        setContentView(R.layout.activity_shops)

        findViewById<MaterialToolbar>(R.id.toolbarShops).apply {
            title = getString(R.string.delivery_shops_title)
            // The shared layout's toolbar carries the salesman's Add shop action.
            menu.clear()
            setNavigationOnClickListener { finish() }
            navigationIcon?.setTint(getColor(R.color.white))
        }

        swipe = findViewById(R.id.swipeShops)
        list = findViewById(R.id.listShops)
        empty = findViewById(R.id.txtShopsEmpty)
        countView = findViewById(R.id.txtShopsCount)
        metaView = findViewById(R.id.txtShopsMeta)
        search = findViewById(R.id.inputSearchShops)
        routeSpinner = findViewById(R.id.spinnerRouteShops)
        metaView.visibility = View.GONE

        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        swipe.setColorSchemeResources(R.color.pelravel_red)
        swipe.setOnRefreshListener { load() }

        routeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (suppressRouteCallback) return
                // Reloads only when the route id actually changes, so reselecting the same route
                // does not refetch.
                val route = routeSpinner.selectedItem as? ShopRouteOption ?: return
                if (selectedRouteId != route.id) {
                    selectedRouteId = route.id
                    load()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }

        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Debounce: reload only after typing pauses
                searchRunnable?.let { handler.removeCallbacks(it) }
                // For example, typing "abc" quickly posts and cancels two runnables, and only the
                // last one fires 350 ms after the final keystroke.
                searchRunnable = Runnable { load() }
                handler.postDelayed(searchRunnable!!, 350)
            }
        })

        load()
    }

    private fun showShopActions(shop: DeliveryShopCustomer) {
        val labels = mutableListOf<String>()
        val actions = mutableListOf<() -> Unit>()

        // Copied to locals so the null checks below smart-cast them for the geo URI.
        val lat = shop.latitude
        val lng = shop.longitude
        if (shop.hasLocation && lat != null && lng != null) {
            labels += getString(R.string.delivery_action_navigate)
            // The coordinates serve both as the map centre and as a labelled query. The name is
            // URI-encoded so spaces and other reserved characters do not break the URI.
            actions += {
                val name = Uri.encode(shop.customerName)
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("geo:$lat,$lng?q=$lat,$lng($name)")
                )
                startActivity(intent)
            }
        }

        // The location action is always offered, and only its label depends on needsSetup.
        labels += if (shop.needsSetup) {
            getString(R.string.delivery_action_set_location)
        } else {
            getString(R.string.delivery_action_view_location)
        }
        actions += {
            val intent = Intent(this, ShopLocationActivity::class.java)
                .putExtra("customer_id", shop.id)
            locationLauncher.launch(intent)
        }

        // Example: "+91 98765-43210" becomes "919876543210", which has 12 digits, so the call
        // action is offered; with fewer than 10 digits it is left out.
        val digits = shop.mobile.filter { it.isDigit() }
        if (digits.length >= 10) {
            labels += getString(R.string.delivery_call)
            actions += {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$digits")))
            }
        }

        // Labels and actions are appended in step, so the tapped index "which" selects the
        // matching action.
        MaterialAlertDialogBuilder(this)
            .setTitle(shop.customerName)
            .setItems(labels.toTypedArray()) { _, which -> actions.getOrNull(which)?.invoke() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun load() {
        swipe.isRefreshing = true
        // The search text is read when load is called, and a null text is treated as empty.
        val searchText = search.text?.toString().orEmpty()

        lifecycleScope.launch {
            try {
                val data = app.api.deliveryCustomers(searchText, selectedRouteId)
                // Routes are rebound only on the first successful load, or when the spinner holds
                // at most the all-routes entry. This keeps a filtered response from replacing the
                // list the user is choosing from.
                if (!routesLoaded || (routeSpinner.adapter == null || routeSpinner.count <= 1)) {
                    bindRoutes(data.routes)
                }

                countView.text = getString(R.string.delivery_shops_count, data.count)
                metaView.visibility = View.VISIBLE
                metaView.text = getString(
                    R.string.delivery_shops_needs_setup,
                    needsSetupCount(data.customers)
                )

                adapter.submitList(data.customers)
                empty.text = getString(R.string.delivery_shops_empty)
                empty.visibility = if (data.customers.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: ApiException) {
                // A 401 or 403 clears the session and closes the screen. Other API errors only
                // show a toast and keep the current list.
                if (e.code == 401 || e.code == 403) {
                    app.session.clearSession()
                    Toast.makeText(this@DeliveryShopsActivity, e.message ?: "Session expired", Toast.LENGTH_LONG).show()
                    finish()
                } else {
                    Toast.makeText(this@DeliveryShopsActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@DeliveryShopsActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            } finally {
                // Stops the refresh indicator on every outcome, including cancellation.
                swipe.isRefreshing = false
            }
        }
    }

    /**
     * Feeds the needs-setup summary line with the number of shops flagged needsSetup.
     */
    private fun needsSetupCount(customers: List<DeliveryShopCustomer>): Int =
        customers.count { it.needsSetup }

    private fun bindRoutes(routes: List<OutstandingRoute>) {
        val options = mutableListOf(ShopRouteOption(0, getString(R.string.shops_all_routes)))
        options.addAll(routes.map { ShopRouteOption(it.id, it.name) })

        suppressRouteCallback = true
        routeSpinner.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            options
        )
        // Keeps the current route if it is still listed; otherwise it falls back to the all-routes
        // entry. For example, selectedRouteId 7 missing from the list gives -1, which becomes 0,
        // while selectedRouteId itself stays 7.
        val idx = options.indexOfFirst { it.id == selectedRouteId }.coerceAtLeast(0)
        routeSpinner.setSelection(idx, false)
        routesLoaded = true
        // If a selection event arrives after this flag clears, the id check in the listener still
        // prevents a reload as long as the selected id equals selectedRouteId.
        suppressRouteCallback = false
    }
}
