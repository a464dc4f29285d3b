/*
 * Shows the shop customers returned by app.api.customers, filtered by a search text and by a route
 * picked in a spinner. Pull-to-refresh, a spinner change, the keyboard action, typing after a 400
 * ms pause and the first start all call load(). load() reads the current query and
 * selectedRouteId, fetches, and then updates the count, the meta line, the list and the empty
 * state. The route spinner is filled from the routes in the response by bindRoutes, which raises
 * suppressRouteCallback so that its own selection does not start a reload. Tapping a shop opens a
 * dialog of actions that pass the shop id on.
 */
package com.pelravel.app

import android.content.Intent
import android.net.Uri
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
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.launch

class ShopsActivity : AppCompatActivity() {

    private lateinit var app: PelravelApp
    private lateinit var swipe: SwipeRefreshLayout
    private lateinit var list: RecyclerView
    private lateinit var empty: TextView
    private lateinit var countView: TextView
    private lateinit var metaView: TextView
    private lateinit var search: TextInputEditText
    private lateinit var routeSpinner: Spinner
    private var searchRunnable: Runnable? = null
    /**
     * Zero means all routes; it matches the first option bindRoutes creates and is sent to the API
     * unchanged.
     */
    private var selectedRouteId: Int = 0
    private var routesLoaded = false
    /**
     * True only while bindRoutes swaps the adapter, so the listener ignores selection events
     * caused by rebinding.
     */
    private var suppressRouteCallback = false
    private val handler = Handler(Looper.getMainLooper())
    private val adapter = ShopAdapter { shop ->
        showShopActions(shop)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()
        app = application as PelravelApp
        // The check runs before setContentView, so on finish no views are bound and load never
        // runs.
        if (!app.session.isLoggedIn) {
            finish()
            return
        }
        setContentView(R.layout.activity_shops)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbarShops)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.navigationIcon?.setTint(getColor(R.color.white))
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_add_shop) {
                startActivity(Intent(this, CreateShopActivity::class.java))
                true
            } else {
                false
            }
        }

        swipe = findViewById(R.id.swipeShops)
        list = findViewById(R.id.listShops)
        empty = findViewById(R.id.txtShopsEmpty)
        countView = findViewById(R.id.txtShopsCount)
        metaView = findViewById(R.id.txtShopsMeta)
        search = findViewById(R.id.inputSearchShops)
        routeSpinner = findViewById(R.id.spinnerRouteShops)

        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.setHasFixedSize(true)
        swipe.setColorSchemeResources(R.color.pelravel_red)
        swipe.setOnRefreshListener { load() }
        routeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (suppressRouteCallback) return
                val option = routeSpinner.selectedItem as? ShopRouteOption ?: return
                // A callback that reports the route already stored, such as one delivered after
                // rebinding, is ignored by this id comparison.
                if (selectedRouteId != option.id) {
                    selectedRouteId = option.id
                    load()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        search.setOnEditorActionListener { _, _, _ ->
            load()
            true
        }
        search.addTextChangedListener(ShopTextWatcher {
            // Each keystroke cancels the pending runnable and schedules a new one, so typing "abc"
            // quickly gives one load, 400 ms after the last character.
            searchRunnable?.let(handler::removeCallbacks)
            searchRunnable = Runnable { load() }
            handler.postDelayed(searchRunnable!!, 400)
        })

        load()
    }

    private fun showShopActions(shop: ShopCustomer) {
        val labels = mutableListOf<CharSequence>()
        val actions = mutableListOf<() -> Unit>()
        // Labels and actions are appended in pairs, so the dialog's index `which` picks the
        // matching action.
        labels += getString(R.string.shops_action_outstanding); actions += {
            startActivity(
                Intent(this, OutstandingDetailActivity::class.java)
                    .putExtra("customer_id", shop.id)
            )
        }
        labels += getString(R.string.shops_action_place_order); actions += {
            startActivity(
                Intent(this, PlaceOrderActivity::class.java)
                    .putExtra("customer_id", shop.id)
            )
        }
        labels += getString(R.string.shops_action_location); actions += {
            startActivity(
                Intent(this, ShopLocationActivity::class.java)
                    .putExtra("customer_id", shop.id)
            )
        }
        // For example, "+91 98765-43210" leaves "919876543210", which has 12 digits and gets a
        // Call entry; fewer than 10 digits leaves the entry out.
        val digits = shop.mobile.filter { it.isDigit() }
        if (digits.length >= 10) {
            labels += getString(R.string.shops_action_call)
            actions += {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$digits")))
            }
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(shop.customerName)
            .setItems(labels.toTypedArray()) { _, which -> actions.getOrNull(which)?.invoke() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun load() {
        swipe.isRefreshing = true
        // The query is read before launch, so the request uses the text as it was when load was
        // called.
        val query = search.text?.toString().orEmpty()
        lifecycleScope.launch {
            try {
                val data = app.api.customers(query, selectedRouteId)
                // Routes are rebuilt only on the first success or while the spinner holds just the
                // all-routes option, so later reloads keep the user's list and selection.
                if (!routesLoaded || routeSpinner.adapter == null || routeSpinner.count <= 1) {
                    bindRoutes(data.routes)
                }
                countView.text = getString(R.string.shops_count, data.count)
                metaView.text = buildShopsMeta(data, query)
                adapter.submitList(data.customers)
                empty.visibility = if (data.customers.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: ApiException) {
                // A 401 clears the session and closes the screen; other failures only show a
                // message and keep the previous list.
                if (e.code == 401) {
                    app.session.clearSession()
                    Toast.makeText(this@ShopsActivity, "Session expired", Toast.LENGTH_LONG).show()
                    finish()
                } else {
                    Toast.makeText(this@ShopsActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@ShopsActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            } finally {
                // The refresh indicator is reset after success, failure or finish alike.
                swipe.isRefreshing = false
            }
        }
    }

    /**
     * Picks one of four texts: a query with route 3 shows count against totalOnRoute, a blank
     * query with route 0 shows only totalOnBeat.
     */
    private fun buildShopsMeta(data: ShopList, query: String): String {
        val searching = query.isNotBlank()
        val routeFiltered = selectedRouteId > 0
        return when {
            searching && routeFiltered -> getString(
                R.string.shops_meta_filtered_route,
                data.count,
                data.totalOnRoute,
            )
            searching -> getString(
                R.string.shops_meta_filtered,
                data.count,
                data.totalOnBeat,
            )
            // With only a route filter, the count is shown against totalOnBeat, not totalOnRoute.
            routeFiltered -> getString(
                R.string.shops_meta_route,
                data.count,
                data.totalOnBeat,
            )
            else -> getString(R.string.shops_meta_all, data.totalOnBeat)
        }
    }

    private fun bindRoutes(routes: List<OutstandingRoute>) {
        val options = mutableListOf(
            ShopRouteOption(0, getString(R.string.shops_all_routes))
        )
        options.addAll(routes.map { ShopRouteOption(it.id, it.name) })
        suppressRouteCallback = true
        routeSpinner.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            options
        )
        // If the stored route is missing from the new list, -1 is coerced to 0 and "all routes"
        // shows, while selectedRouteId keeps its old value.
        val index = options.indexOfFirst { it.id == selectedRouteId }
        routeSpinner.setSelection(index.coerceAtLeast(0), false)
        routesLoaded = true
        suppressRouteCallback = false
    }
}
