/*
 * Runs the home screen of the app: it routes signed-in delivery users to their own screen, and for
 * everyone else it builds a drawer menu, a guest or home layout and a dashboard filled from the
 * server. Session state held on the application object decides what is shown, and refreshUi
 * re-applies it after login, logout, resume and a 401 response. A dashboard load redraws the home
 * shell, fills the stat cards, alerts and action cards, and lets any server action replace a
 * built-in card with the same id. Every screen that needs an account goes through the same check,
 * which opens the login screen instead when no one is signed in.
 */
package com.pelravel.app

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.text.NumberFormat
import java.util.Locale

class MainActivity : AppCompatActivity() {

    private lateinit var app: PelravelApp
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var navigationView: NavigationView
    private lateinit var contentContainer: FrameLayout
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var toolbar: MaterialToolbar
    private lateinit var updateFlow: AppUpdateFlow
    /**
     * Indian-English currency format with no decimals, so 123456.7 is shown as ₹1,23,457 with lakh
     * grouping and rounding.
     */
    private val currency = NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply {
        maximumFractionDigits = 0
    }

    /**
     * Holds the running dashboard load so that a new load can cancel the old one before it starts.
     */
    private var dashboardJob: Job? = null

    /**
     * Runs whenever the login screen returns, whatever its result, so the menu and content are
     * redrawn first. A delivery user is then sent to the delivery screen and this one is closed,
     * and any other signed-in user gets the morning sync, which then loads the dashboard.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        refreshUi()
        if (app.session.isLoggedIn) {
            if (app.session.isDeliveryUser) {
                startActivity(Intent(this, DeliveryMainActivity::class.java))
                finish()
            } else {
                AppSyncUi.maybeMorningSync(this, app) { loadDashboard() }
            }
        }
    }

    /**
     * Ends early for a signed-in delivery user, so no layout or view field is set up in that case.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()

        app = application as PelravelApp
        updateFlow = AppUpdateFlow(this) { erpBaseUrl() }

        // Checked before setContentView, so a delivery user never sees the sales layout even
        // briefly.
        if (app.session.isLoggedIn && app.session.isDeliveryUser) {
            startActivity(Intent(this, DeliveryMainActivity::class.java))
            finish()
            return
        }

        setContentView(R.layout.activity_main)

        drawerLayout = findViewById(R.id.drawerLayout)
        navigationView = findViewById(R.id.navigationView)
        contentContainer = findViewById(R.id.contentContainer)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        toolbar = findViewById(R.id.toolbar)

        toolbar.setNavigationOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }

        // Every drawer choice closes the drawer first and returns true, so the tapped item is
        // handled as selected.
        navigationView.setNavigationItemSelectedListener { menuItem ->
            drawerLayout.closeDrawer(GravityCompat.START)
            when (menuItem.itemId) {
                // Home redraws the menu, then reloads the dashboard only when a session exists; a
                // guest stays on the guest layout that refreshUi draws.
                R.id.nav_home -> {
                    refreshUi()
                    if (app.session.isLoggedIn) {
                        showHomeShell()
                        loadDashboard()
                    }
                }
                R.id.nav_orders -> openPastOrders()
                R.id.nav_my_orders -> openMyOrders()
                R.id.nav_followups -> openFollowups()
                R.id.nav_catalog -> openCatalog()
                R.id.nav_shops -> openShops()
                R.id.nav_place_order -> openPlaceOrder()
                R.id.nav_calculators -> openCalculators()
                R.id.nav_earnings -> openEarnings()
                R.id.nav_coverage -> openCoverage()
                // A manual sync from the menu passes no completion callback, so the dashboard is
                // not reloaded afterwards.
                R.id.nav_sync -> AppSyncUi.runDataSync(this, app, onDone = null)
                R.id.nav_check_update -> updateFlow.checkForUpdate()
                R.id.nav_outstanding -> openOutstanding()
                R.id.nav_login -> openLogin()
                R.id.nav_logout -> logout()
            }
            true
        }

        swipeRefresh.setColorSchemeResources(R.color.pelravel_red)
        // The pull gesture is disabled for guests by refreshUi. If it still fires while signed
        // out, the spinner is turned off here because no load will follow to clear it.
        swipeRefresh.setOnRefreshListener {
            if (app.session.isLoggedIn) {
                AppSyncUi.runDataSync(this, app, false) { loadDashboard() }
            } else {
                swipeRefresh.isRefreshing = false
                refreshUi()
            }
        }

        refreshUi()
        // For a signed-in user the cached name and tenant are shown at once. The update prompt,
        // morning sync and server check of the session then run, and the session check may replace
        // that text or sign the user out.
        if (app.session.isLoggedIn) {
            showHomeShell()
            updateFlow.promptUpdateIfNeeded()
            AppSyncUi.maybeMorningSync(this, app) { loadDashboard() }
            validateSessionInBackground()
        }
    }

    /**
     * Redraws on every return to the screen, so a login or logout made in another screen shows
     * here.
     */
    override fun onResume() {
        super.onResume()
        refreshUi()
        updateFlow.onResume()
    }

    private fun openCalculators() {
        startActivity(Intent(this, CalculatorsActivity::class.java))
    }

    /**
     * Goes through the result launcher rather than startActivity, so the callback above runs when
     * login finishes.
     */
    private fun openLogin() {
        loginLauncher.launch(Intent(this, LoginActivity::class.java))
    }

    /**
     * Like each open method below, it starts its screen only for a signed-in user and otherwise
     * sends the user to login.
     */
    private fun openOutstanding() {
        if (!app.session.isLoggedIn) {
            openLogin()
            return
        }
        startActivity(Intent(this, OutstandingActivity::class.java))
    }

    private fun openShops() {
        if (!app.session.isLoggedIn) {
            openLogin()
            return
        }
        startActivity(Intent(this, ShopsActivity::class.java))
    }

    private fun openCreateShop() {
        if (!app.session.isLoggedIn) {
            openLogin()
            return
        }
        startActivity(Intent(this, CreateShopActivity::class.java))
    }

    private fun openEarnings() {
        if (!app.session.isLoggedIn) {
            openLogin()
            return
        }
        startActivity(Intent(this, EarningsActivity::class.java))
    }

    private fun openCoverage() {
        if (!app.session.isLoggedIn) {
            openLogin()
            return
        }
        startActivity(Intent(this, CoveragePlansActivity::class.java))
    }

    private fun openFollowups() {
        if (!app.session.isLoggedIn) {
            openLogin()
            return
        }
        startActivity(Intent(this, FollowupsActivity::class.java))
    }

    private fun openPastOrders() {
        if (!app.session.isLoggedIn) {
            openLogin()
            return
        }
        startActivity(Intent(this, PastOrdersActivity::class.java))
    }

    private fun openMyOrders() {
        if (!app.session.isLoggedIn) {
            openLogin()
            return
        }
        startActivity(Intent(this, MyOrdersActivity::class.java))
    }

    /**
     * A customer id of 0 is the default, and it is sent as the extra whenever no customer is
     * given.
     */
    private fun openPlaceOrder(customerId: Int = 0) {
        if (!app.session.isLoggedIn) {
            openLogin()
            return
        }
        startActivity(
            Intent(this, PlaceOrderActivity::class.java)
                .putExtra("customer_id", customerId)
        )
    }

    private fun openCatalog() {
        if (!app.session.isLoggedIn) {
            openLogin()
            return
        }
        // The saved catalog preference chooses between the gallery screen and the list screen.
        val intent = if (app.session.catalogPreferGallery) {
            Intent(this, CatalogGalleryActivity::class.java)
        } else {
            Intent(this, CatalogActivity::class.java)
        }
        startActivity(intent)
    }

    /**
     * Any failure of the server logout is dropped by runCatching, so the local session is cleared
     * and the UI redrawn even when offline.
     */
    private fun logout() {
        lifecycleScope.launch {
            runCatching { app.api.logout() }
            app.session.clearSession()
            refreshUi()
            Toast.makeText(this@MainActivity, "Signed out", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs after each change to the session; it shows either the login item or the logout item,
     * plus every item that needs an account only when signed in.
     */
    private fun refreshUi() {
        val loggedIn = app.session.isLoggedIn
        val menu = navigationView.menu
        menu.findItem(R.id.nav_login)?.isVisible = !loggedIn
        menu.findItem(R.id.nav_logout)?.isVisible = loggedIn
        menu.findItem(R.id.nav_orders)?.isVisible = loggedIn
        menu.findItem(R.id.nav_my_orders)?.isVisible = loggedIn
        menu.findItem(R.id.nav_followups)?.isVisible = loggedIn
        menu.findItem(R.id.nav_catalog)?.isVisible = loggedIn
        menu.findItem(R.id.nav_shops)?.isVisible = loggedIn
        menu.findItem(R.id.nav_place_order)?.isVisible = loggedIn
        menu.findItem(R.id.nav_earnings)?.isVisible = loggedIn
        menu.findItem(R.id.nav_coverage)?.isVisible = loggedIn
        menu.findItem(R.id.nav_sync)?.isVisible = loggedIn
        menu.findItem(R.id.nav_outstanding)?.isVisible = loggedIn

        // Header text is the salesman name and tenant on two lines, or "Guest" when signed out.
        navigationView.getHeaderView(0).findViewById<TextView>(R.id.navUser).text = when {
            loggedIn -> "${app.session.salesmanName}\n${app.session.tenantName}"
            else -> "Guest"
        }
        // A blank tenant name falls back to the default title, even when signed in.
        toolbar.title = when {
            loggedIn && app.session.tenantName.isNotBlank() -> app.session.tenantName
            else -> "Fieldline"
        }

        // Pull-to-refresh is allowed only while signed in.
        swipeRefresh.isEnabled = loggedIn

        // Signed in, a home layout already shown is kept with the dashboard's greeting and cards,
        // or created when missing; signed out, the content is replaced with the guest layout.
        if (loggedIn) {
            if (contentContainer.findViewById<View>(R.id.homeGreeting) == null) showHomeShell()
        } else {
            contentContainer.removeAllViews()
            LayoutInflater.from(this).inflate(R.layout.content_guest, contentContainer, true)
            contentContainer.findViewById<MaterialButton>(R.id.btnGoCalculators)
                .setOnClickListener { openCalculators() }
            contentContainer.findViewById<MaterialButton>(R.id.btnGoLogin)
                .setOnClickListener { openLogin() }
        }
    }

    /**
     * Inflates the home layout only when its greeting view is missing, so calling it again keeps
     * the views already there. The greeting, subtitle and built-in cards are then reset from the
     * cached session.
     */
    private fun showHomeShell() {
        if (contentContainer.findViewById<View>(R.id.homeGreeting) == null) {
            contentContainer.removeAllViews()
            LayoutInflater.from(this).inflate(R.layout.content_home, contentContainer, true)
        }
        // First word of the trimmed name, so " First Last " gives "First". A blank result falls
        // back to the full stored name, and a name that is still blank gets the default greeting.
        val firstName = app.session.salesmanName.trim().substringBefore(' ')
            .ifBlank { app.session.salesmanName }
        contentContainer.findViewById<TextView>(R.id.homeGreeting).text =
            if (firstName.isNotBlank()) {
                getString(R.string.home_greeting_named, firstName)
            } else {
                getString(R.string.home_greeting_default)
            }
        contentContainer.findViewById<TextView>(R.id.homeSubtitle).text =
            getString(R.string.home_subtitle_tenant, app.session.tenantName.ifBlank { "Fieldline" })
        // An empty server list leaves only the built-in cards, so the home screen has actions
        // before any dashboard arrives.
        bindDeskCards(emptyList())
    }

    /**
     * Asks the server for the current profile and saves it with the existing token, saved password
     * and keep-signed-in choice. The user type is thus refreshed from the server, and a delivery
     * user found here is sent to the delivery screen.
     */
    private fun validateSessionInBackground() {
        lifecycleScope.launch {
            try {
                val profile = app.api.session()
                app.session.saveSession(
                    authToken = app.session.token.orEmpty(),
                    name = profile.salesmanName,
                    tenant = profile.tenantName,
                    mobileNumber = profile.mobile,
                    password = app.session.savedPassword,
                    keepSignedIn = app.session.keepSignedIn,
                    userType = profile.userType,
                )
                if (profile.userType == "delivery") {
                    startActivity(Intent(this@MainActivity, DeliveryMainActivity::class.java))
                    finish()
                    return@launch
                }
                // Safe calls are used because by this point the home layout may have been replaced
                // by the guest layout.
                contentContainer.findViewById<TextView>(R.id.homeGreeting)?.text =
                    getString(
                        R.string.home_greeting_named,
                        profile.salesmanName.trim().substringBefore(' '),
                    )
                contentContainer.findViewById<TextView>(R.id.homeSubtitle)?.text =
                    getString(R.string.home_subtitle_tenant, profile.tenantName)
            } catch (e: ApiException) {
                // Only a 401 signs the user out; any other API error keeps the cached session and
                // home.
                if (e.code == 401) {
                    app.session.clearSession()
                    refreshUi()
                    Toast.makeText(
                        this@MainActivity,
                        "Session expired. Please sign in.",
                        Toast.LENGTH_LONG,
                    ).show()
                }
            } catch (_: Exception) {
                // Other failures keep the cached home
            }
        }
    }

    /**
     * Does nothing but stop the spinner when signed out. Otherwise it makes sure the home shell
     * exists, cancels any earlier load and starts a new one with the spinner on.
     */
    private fun loadDashboard() {
        if (!app.session.isLoggedIn) {
            swipeRefresh.isRefreshing = false
            return
        }
        showHomeShell()
        dashboardJob?.cancel()
        swipeRefresh.isRefreshing = true
        dashboardJob = lifecycleScope.launch {
            try {
                val dash = app.api.dashboard()
                bindHome(dash)
                // The update prompt is repeated after each successful load as well as at startup.
                updateFlow.promptUpdateIfNeeded()
            } catch (e: ApiException) {
                // A 401 clears the session and switches to the guest layout, and the error toast
                // below is shown in that case too.
                if (e.code == 401) {
                    app.session.clearSession()
                    refreshUi()
                }
                Toast.makeText(
                    this@MainActivity,
                    e.message ?: "Failed to load",
                    Toast.LENGTH_LONG,
                ).show()
            } catch (e: CancellationException) {
                // A newer load replaced this one, or the screen is closing: nothing failed.
                throw e
            } catch (e: Exception) {
                Toast.makeText(
                    this@MainActivity,
                    e.message ?: "Failed to load",
                    Toast.LENGTH_LONG,
                ).show()
            } finally {
                // Runs on success and on failure, so the spinner never stays on; a cancelled load
                // leaves it to the newer one.
                if (isActive) swipeRefresh.isRefreshing = false
            }
        }
    }

    /**
     * Calls showHomeShell first, so the stat views exist even if the guest layout was showing. The
     * server greeting and subtitle then replace the locally built text.
     */
    private fun bindHome(dash: Dashboard) {
        showHomeShell()
        contentContainer.findViewById<TextView>(R.id.homeGreeting).text = dash.greeting
        contentContainer.findViewById<TextView>(R.id.homeSubtitle).text = dash.subtitle
        contentContainer.findViewById<TextView>(R.id.statSales).text =
            currency.format(dash.stats.todaySales)
        contentContainer.findViewById<TextView>(R.id.statTodayOrders).text =
            dash.stats.todayOrders.toString()
        contentContainer.findViewById<TextView>(R.id.statOutstanding).text =
            currency.format(dash.stats.totalOutstanding)
        contentContainer.findViewById<TextView>(R.id.statEarnings).text =
            currency.format(dash.stats.earningsPending)
        contentContainer.findViewById<View>(R.id.cardEarningsStat).setOnClickListener {
            openEarnings()
        }

        val myOrdersValue = contentContainer.findViewById<TextView>(R.id.statMyOrders)
        val myOrdersHint = contentContainer.findViewById<TextView>(R.id.statMyOrdersHint)
        // A zero or negative open count shows "0" with the text for having no open orders.
        if (dash.stats.myOrdersOpen > 0) {
            myOrdersValue.text = dash.stats.myOrdersOpen.toString()
            myOrdersHint.text = getString(R.string.home_stat_my_orders_open, dash.stats.myOrdersOpen)
        } else {
            myOrdersValue.text = "0"
            myOrdersHint.text = getString(R.string.home_stat_my_orders_none)
        }
        contentContainer.findViewById<View>(R.id.cardMyOrdersStat).setOnClickListener {
            openMyOrders()
        }

        val coverageCard = contentContainer.findViewById<View>(R.id.cardCoverageStat)
        val coverageValue = contentContainer.findViewById<TextView>(R.id.statCoverage)
        val coverageHint = contentContainer.findViewById<TextView>(R.id.statCoverageHint)
        // The coverage card is active only when a beat has shops. For example, 12 visited out of
        // 40 passes 12 and 40 to the progress text and shows the day's percent hint. With a total
        // of 0 it shows a dash, hides the hint and stops reacting to taps.
        if (dash.stats.coverageTotal > 0) {
            coverageValue.text = getString(
                R.string.home_coverage_progress,
                dash.stats.coverageVisited,
                dash.stats.coverageTotal,
            )
            coverageHint.visibility = View.VISIBLE
            coverageHint.text = getString(
                R.string.home_coverage_pct,
                dash.stats.coveragePctToday,
            )
            coverageCard.setOnClickListener { openCoverage() }
        } else {
            coverageValue.text = "—"
            coverageHint.visibility = View.GONE
            coverageCard.setOnClickListener(null)
            coverageCard.isClickable = false
        }

        bindAlerts(dash.alerts)
        bindDeskCards(dash.actions)
    }

    /**
     * Rebuilds the alert rows from scratch each time. An empty list hides the whole alerts area,
     * and each row opens the action id that the alert carries.
     */
    private fun bindAlerts(alerts: List<DashAlert>) {
        val container = contentContainer.findViewById<LinearLayout>(R.id.alertsContainer)
        container.removeAllViews()
        if (alerts.isEmpty()) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        val inflater = LayoutInflater.from(this)
        alerts.forEach { alert ->
            val row = inflater.inflate(R.layout.item_home_alert, container, false)
            row.findViewById<TextView>(R.id.txtHomeAlertTitle).text = alert.title
            row.findViewById<TextView>(R.id.txtHomeAlertMessage).text = alert.message
            row.setOnClickListener { openDashboardAction(alert.action) }
            container.addView(row)
        }
    }

    /**
     * Clears and rebuilds the action cards, with the built-in ones first, in the order listed.
     */
    private fun bindDeskCards(serverActions: List<DashAction>) {
        val container = contentContainer.findViewById<LinearLayout>(R.id.cardsContainer)
        container.removeAllViews()
        val inflater = LayoutInflater.from(this)
        // Built-in cards; server actions with the same id replace them
        val merged = linkedMapOf(
            "order" to DashAction("order", getString(R.string.place_order_title), getString(R.string.place_order_subtitle)),
            "coverage" to DashAction("coverage", "Today's beat", "Mark shop visits on your route"),
            "catalog" to DashAction("catalog", "Catalog", "Products, MRP & schemes"),
            "calculators" to DashAction("calculators", "Calculators", "Discount, currency, margin"),
            "followup" to DashAction("followup", "Follow-ups", "Collections due today"),
            "orders" to DashAction("orders", "Past sales", "Invoiced bills from billing data"),
            "my_orders" to DashAction("my_orders", "My orders", "Orders you placed in the app"),
            "outstanding" to DashAction("outstanding", "Outstanding", "Collections & balances"),
            "customers" to DashAction("customers", "Shops", "Coverage customers on your beat"),
            "create_shop" to DashAction("create_shop", "Add new shop", "Register shop & earn bonus"),
            "earnings" to DashAction("earnings", "My earnings", "Commission on shops & orders"),
        )
        // Putting an existing key into a linked map keeps its position. A server "catalog" action
        // therefore relabels the built-in card where it stands, while a new id such as "promo" is
        // added at the end and, on tap, shows the coming-soon toast.
        serverActions.forEach { action -> merged[action.id] = action }
        merged.values.forEach { action ->
            val card = inflater.inflate(R.layout.item_action_card, container, false)
            card.findViewById<TextView>(R.id.cardTitle).text = action.label
            card.findViewById<TextView>(R.id.cardHint).text = action.hint
            card.setOnClickListener { openDashboardAction(action.id) }
            container.addView(card)
        }
    }

    /**
     * Maps action ids from cards and alerts to screens, and both "customers" and "shops" open the
     * shop list. Any id not listed here shows the coming-soon message instead of failing.
     */
    private fun openDashboardAction(actionId: String) {
        when (actionId) {
            "order" -> openPlaceOrder()
            "catalog" -> openCatalog()
            "orders" -> openPastOrders()
            "my_orders" -> openMyOrders()
            "customers" -> openShops()
            "shops" -> openShops()
            "create_shop" -> openCreateShop()
            "earnings" -> openEarnings()
            "coverage" -> openCoverage()
            "followup" -> openFollowups()
            "outstanding" -> openOutstanding()
            "calculators" -> openCalculators()
            else -> Toast.makeText(this, getString(R.string.coming_soon), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A base URL saved in the session is used when it is not blank, otherwise the fixed default is
     * returned. The update flow calls this each time it needs the URL, so a later change to the
     * session is picked up.
     */
    private fun erpBaseUrl(): String {
        if (app.session.erpBaseUrl.isNotBlank()) return app.session.erpBaseUrl
        return "https://sales-portal.example"
    }

    /**
     * Lets the update flow release its resources before the activity itself is torn down.
     */
    override fun onDestroy() {
        updateFlow.onDestroy()
        super.onDestroy()
    }
}
