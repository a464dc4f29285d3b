/*
 * Shows the delivery staff home screen: a dashboard greeting and counts, and a list of orders
 * filtered as pending or delivered, with a drawer for shops, data sync, update checks and login or
 * logout. onCreate sends users who are not logged in to LoginActivity and non-delivery users to
 * MainActivity before any layout is set, so the lateinit views are bound only on the delivery
 * path. loadData fetches the dashboard and then calls loadOrders, which reads currentFilter as set
 * by the toggle group. Both run in lifecycleScope, and a 401 or 403 from the dashboard clears the
 * session and returns to login.
 */
package com.pelravel.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.navigation.NavigationView
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

class DeliveryMainActivity : AppCompatActivity() {

    /**
     * Amounts are formatted for the en-IN locale with no fraction digits.
     */
    private val currency = NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply { maximumFractionDigits = 0 }
    private val dateFmt = SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault())
    private lateinit var app: PelravelApp
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var navigationView: NavigationView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var filterGroup: MaterialButtonToggleGroup
    private lateinit var list: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var greetingView: TextView
    private lateinit var statsView: TextView
    private lateinit var updateFlow: AppUpdateFlow

    /**
     * Filter key passed to deliveryOrders; only "pending" or "delivered" are ever assigned,
     * matching the button checked in onCreate.
     */
    private var currentFilter = "pending"
    /**
     * Tapping an order opens the detail screen with the order's id under the "order_id" extra.
     */
    private val adapter = DeliveryOrderAdapter(currency, dateFmt) { order ->
        startActivity(
            Intent(this, DeliveryOrderDetailActivity::class.java)
                .putExtra("order_id", order.id)
        )
    }

    /**
     * The result code is ignored; the session is read again to decide what happens after the login
     * screen closes.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {
        refreshNav()
        // Still logged out, for example when login was cancelled: the drawer is updated and
        // nothing is loaded.
        if (!app.session.isLoggedIn) return@registerForActivityResult
        // A user who logs in without delivery rights is switched to the general main screen.
        if (!app.session.isDeliveryUser) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return@registerForActivityResult
        }
        loadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()
        app = application as PelravelApp
        // A lambda rather than a value is passed, so each call reads the session URL as it is at
        // that moment.
        updateFlow = AppUpdateFlow(this) { erpBaseUrl() }
        // updateFlow is set before these early exits because onDestroy calls updateFlow.onDestroy
        // even when the activity finishes here.
        if (!app.session.isLoggedIn) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        if (!app.session.isDeliveryUser) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_delivery_main)

        drawerLayout = findViewById(R.id.deliveryDrawerLayout)
        navigationView = findViewById(R.id.deliveryNavigationView)
        swipeRefresh = findViewById(R.id.deliverySwipeRefresh)
        filterGroup = findViewById(R.id.deliveryFilterGroup)
        list = findViewById(R.id.listDeliveryOrders)
        emptyView = findViewById(R.id.txtDeliveryEmpty)
        greetingView = findViewById(R.id.txtDeliveryGreeting)
        statsView = findViewById(R.id.txtDeliveryStats)

        findViewById<MaterialToolbar>(R.id.deliveryToolbar).setNavigationOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }

        // Returning true marks every item as handled, including ids not listed in the when.
        navigationView.setNavigationItemSelectedListener { item ->
            drawerLayout.closeDrawer(GravityCompat.START)
            when (item.itemId) {
                R.id.nav_delivery_home -> loadData()
                R.id.nav_delivery_shops -> startActivity(Intent(this, DeliveryShopsActivity::class.java))
                // This sync has no completion callback, so the list is not reloaded after it.
                R.id.nav_delivery_sync -> AppSyncUi.runDataSync(this, app, onDone = null)
                R.id.nav_delivery_check_update -> updateFlow.checkForUpdate()
                R.id.nav_delivery_login -> loginLauncher.launch(Intent(this, LoginActivity::class.java))
                R.id.nav_delivery_logout -> logout()
            }
            true
        }

        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        // The check is made before the listener is added, so this initial selection does not
        // trigger loadOrders.
        filterGroup.check(R.id.btnDeliveryPending)
        filterGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked) return@addOnButtonCheckedListener
            currentFilter = when (checkedId) {
                R.id.btnDeliveryDelivered -> "delivered"
                else -> "pending"
            }
            loadOrders()
        }

        swipeRefresh.setColorSchemeResources(R.color.pelravel_red)
        // Pull-to-refresh syncs without a toast and then reloads; loadData's finally block turns
        // the spinner off again.
        swipeRefresh.setOnRefreshListener {
            AppSyncUi.runDataSync(this, app, showToast = false) { loadData() }
        }

        refreshNav()
        updateFlow.promptUpdateIfNeeded()
        AppSyncUi.maybeMorningSync(this, app) { loadData() }
    }

    override fun onResume() {
        super.onResume()
        updateFlow.onResume()
        // Runs on every return to the foreground, including the first one right after onCreate.
        if (app.session.isLoggedIn && app.session.isDeliveryUser) loadData()
    }

    override fun onDestroy() {
        updateFlow.onDestroy()
        super.onDestroy()
    }

    private fun erpBaseUrl(): String {
        // A blank stored URL falls back to the fixed default.
        return app.session.erpBaseUrl.takeIf { it.isNotBlank() }
            ?: "https://erp.example"
    }

    private fun refreshNav() {
        val header = navigationView.getHeaderView(0)
        // Safe call, so a header without navUser is skipped instead of throwing.
        header.findViewById<TextView?>(R.id.navUser)?.text =
            if (app.session.isLoggedIn) app.session.salesmanName
            else getString(R.string.home_guest_title)
        val menu = navigationView.menu
        menu.findItem(R.id.nav_delivery_login).isVisible = !app.session.isLoggedIn
        menu.findItem(R.id.nav_delivery_logout).isVisible = app.session.isLoggedIn
    }

    private fun logout() {
        lifecycleScope.launch {
            // Server logout errors are swallowed; the local session is cleared either way.
            runCatching { app.api.logout() }
            app.session.clearSession()
            refreshNav()
            startActivity(Intent(this@DeliveryMainActivity, LoginActivity::class.java))
            finish()
        }
    }

    private fun loadData() {
        lifecycleScope.launch {
            // loadOrders launches its own coroutine, so the finally block can hide the spinner
            // before the orders have arrived.
            swipeRefresh.isRefreshing = true
            try {
                val dash = app.api.deliveryDashboard()
                greetingView.text = dash.greeting
                statsView.text = getString(
                    R.string.delivery_stats,
                    dash.stats.pendingCount,
                    dash.stats.deliveredToday,
                    dash.stats.routeCount,
                )
                loadOrders()
            } catch (e: ApiException) {
                // Authorization failures clear the session and force a fresh login; any other API
                // error only shows a toast.
                if (e.code == 401 || e.code == 403) {
                    app.session.clearSession()
                    refreshNav()
                    Toast.makeText(this@DeliveryMainActivity, e.message, Toast.LENGTH_LONG).show()
                    startActivity(Intent(this@DeliveryMainActivity, LoginActivity::class.java))
                    finish()
                } else {
                    Toast.makeText(this@DeliveryMainActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@DeliveryMainActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            } finally {
                swipeRefresh.isRefreshing = false
            }
        }
    }

    private fun loadOrders() {
        lifecycleScope.launch {
            try {
                // Uses currentFilter as it is when this line runs, so a quick filter change can
                // let an earlier response arrive last and overwrite the list.
                val orders = app.api.deliveryOrders(currentFilter)
                adapter.submit(orders)
                emptyView.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
                // The empty text is chosen even when the view is hidden, so it already matches the
                // filter when it is shown.
                emptyView.text = if (currentFilter == "delivered") {
                    getString(R.string.delivery_empty_delivered)
                } else {
                    getString(R.string.delivery_empty_pending)
                }
            } catch (e: ApiException) {
                // On failure, the list and the empty view keep whatever they showed before.
                Toast.makeText(this@DeliveryMainActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(this@DeliveryMainActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            }
        }
    }
}
