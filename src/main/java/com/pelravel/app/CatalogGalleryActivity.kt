/*
 * Shows the synced catalog as a grid of cards that can be narrowed by search text, company,
 * category and a frequent-customer filter, and sorted by name, stock or company. Every filter
 * change ends in loadLocal, which queries the local repository, applies the customer filter and
 * the sort, rebuilds the spinners when needed, and fills the grid and the status line. On creation
 * it shows local data first, then syncs from the server and reloads. The suppressFilterCallback
 * flag is set while spinners are changed in code, so those selections do not start reloads. The
 * companiesBound flag is cleared after a sync, so the next load rebuilds the spinners.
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
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Gallery view of the synced catalog: grouped cards shown in an image grid.
 */
class CatalogGalleryActivity : AppCompatActivity() {

    private lateinit var app: PelravelApp
    private lateinit var swipe: SwipeRefreshLayout
    private lateinit var grid: RecyclerView
    private lateinit var empty: TextView
    private lateinit var metaView: TextView
    private lateinit var search: TextInputEditText
    private lateinit var companySpinner: Spinner
    private lateinit var categorySpinner: Spinner
    private lateinit var sortSpinner: Spinner
    private lateinit var extraFilters: CatalogExtraFilterPanel
    private lateinit var customerPicker: CatalogCustomerPicker
    private lateinit var adapter: GalleryAdapter
    /**
     * Main-thread handler that holds the pending debounced search reload.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Formats the last-sync time in the device's time zone. For example, an instant at 14:05 local
     * time is shown as "dd MMM, 02:05 PM".
     */
    private val syncTimeFmt = DateTimeFormatter.ofPattern("dd MMM, hh:mm a").withZone(ZoneId.systemDefault())
    private var searchRunnable: Runnable? = null
    /**
     * An id of 0 means no filter. It matches the "All" entry that each filter spinner puts first.
     */
    private var selectedCompanyId = 0
    private var selectedCategoryId = 0
    private var sortMode = SORT_NAME
    private var companiesBound = false
    /**
     * Set while spinners are rebound or reset in code. Both selection listeners return at once
     * while it is set.
     */
    private var suppressFilterCallback = false

    companion object {
        const val EXTRA_COMPANY_ID = "company_id"
        const val EXTRA_CATEGORY_ID = "category_id"

        private const val SORT_NAME = 0
        private const val SORT_STOCK = 1
        private const val SORT_COMPANY = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()
        app = application as PelravelApp
        // Leaving before setContentView means the lateinit views are never read for a session that
        // is not logged in.
        if (!app.session.isLoggedIn) { finish(); return }
        // Records the gallery as the preferred catalog view. The list menu action clears this
        // again.
        app.session.catalogPreferGallery = true
        setContentView(R.layout.activity_catalog_gallery)

        // Missing extras default to 0, so the gallery opens with all companies and all categories.
        selectedCompanyId = intent.getIntExtra(EXTRA_COMPANY_ID, 0)
        selectedCategoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, 0)

        swipe = findViewById(R.id.swipeGallery)
        grid = findViewById(R.id.gridGallery)
        empty = findViewById(R.id.txtGalleryEmpty)
        metaView = findViewById(R.id.txtGalleryMeta)
        search = findViewById(R.id.inputGallerySearch)
        companySpinner = findViewById(R.id.spinnerGalleryCompany)
        categorySpinner = findViewById(R.id.spinnerGalleryCategory)
        sortSpinner = findViewById(R.id.spinnerGallerySort)
        // Screens at least 600dp wide get 4 columns. For example, 600dp gives 4 and 599dp gives 3.
        val columns = if (resources.configuration.screenWidthDp >= 600) 4 else 3
        adapter = GalleryAdapter(app.session.erpBaseUrl) { card ->
            CatalogPhotoDetail.show(this, app.session.erpBaseUrl, card)
        }
        grid.layoutManager = GridLayoutManager(this, columns)
        grid.adapter = adapter
        grid.setHasFixedSize(true)

        extraFilters = CatalogExtraFilterPanel(findViewById(R.id.galleryExtraFilterPanel))

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbarGallery)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.navigationIcon?.setTint(getColor(R.color.white))
        toolbar.inflateMenu(R.menu.gallery_menu)
        toolbar.menu.findItem(R.id.action_list)?.icon?.setTint(getColor(R.color.white))
        toolbar.menu.findItem(R.id.action_show_filters)?.icon?.setTint(getColor(R.color.white))
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_show_filters -> {
                    extraFilters.toggle()
                    true
                }
                R.id.action_list -> {
                    app.session.catalogPreferGallery = false
                    // CLEAR_TOP reuses an existing CatalogActivity in the back stack instead of
                    // stacking a new one, and this activity then finishes.
                    startActivity(Intent(this, CatalogActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    finish()
                    true
                }
                else -> false
            }
        }

        customerPicker = CatalogCustomerPicker(
            activity = this,
            app = app,
            scope = lifecycleScope,
            displayField = findViewById(R.id.inputGalleryCustomer),
            customerInputLayout = findViewById(R.id.layoutGalleryCustomer),
            frequentCheck = findViewById(R.id.checkGalleryFrequent),
            onChanged = { lifecycleScope.launch { loadLocal() } },
        )

        swipe.setColorSchemeResources(R.color.pelravel_red)
        swipe.setOnRefreshListener { sync(showToast = true) }
        findViewById<MaterialButton>(R.id.btnGalleryReset).setOnClickListener { resetFilters() }

        bindSortSpinner()
        companySpinner.onItemSelectedListener = filterListener { id ->
            if (id == selectedCompanyId) return@filterListener
            selectedCompanyId = id
            // A category belongs to a company, so changing the company clears the category before
            // the category spinner is rebuilt for the new company.
            selectedCategoryId = 0
            lifecycleScope.launch {
                rebindCategorySpinner()
                loadLocal()
            }
        }
        categorySpinner.onItemSelectedListener = filterListener { id ->
            if (id == selectedCategoryId) return@filterListener
            selectedCategoryId = id
            lifecycleScope.launch { loadLocal() }
        }
        sortSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (suppressFilterCallback) return
                // A missing or foreign item falls back to name sorting.
                val mode = (sortSpinner.selectedItem as? SortOption)?.id ?: SORT_NAME
                if (mode == sortMode) return
                sortMode = mode
                lifecycleScope.launch { loadLocal() }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }

        search.setOnEditorActionListener { _, _, _ ->
            lifecycleScope.launch { loadLocal() }
            true
        }
        // Debounce typing before reloading the grid.
        search.addTextChangedListener(GallerySearchWatcher {
            // Each keystroke cancels the pending reload. Only the last change fires, 350 ms after
            // typing stops.
            searchRunnable?.let(handler::removeCallbacks)
            searchRunnable = Runnable {
                lifecycleScope.launch { loadLocal() }
            }
            handler.postDelayed(searchRunnable!!, 350)
        })

        // Cached data is shown before the network sync starts, so the grid is filled even when
        // offline.
        lifecycleScope.launch {
            loadLocal()
            sync(showToast = false)
        }
    }

    /** Ignores selections made while suppressFilterCallback is set, so programmatic setSelection does not reload. */
    private fun filterListener(onId: (Int) -> Unit) = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            if (suppressFilterCallback) return
            // A null or non-GalleryFilter item maps to 0, which means All.
            val filter = parent?.selectedItem as? GalleryFilter
            onId(filter?.id ?: 0)
        }
        override fun onNothingSelected(parent: AdapterView<*>?) = Unit
    }

    private fun resetFilters() {
        // The flag stays set until the coroutine has rebuilt the category spinner. This keeps the
        // cleared text and the reset spinners from each starting their own reload.
        suppressFilterCallback = true
        search.setText("")
        selectedCompanyId = 0
        selectedCategoryId = 0
        sortMode = SORT_NAME
        if (companySpinner.count > 0) {
            companySpinner.setSelection(0, false)
        }
        if (sortSpinner.count > 0) {
            sortSpinner.setSelection(0, false)
        }
        lifecycleScope.launch {
            rebindCategorySpinner()
            suppressFilterCallback = false
            loadLocal()
        }
    }

    private suspend fun loadLocal() {
        try {
            val query = search.text?.toString().orEmpty()
            // The search text and both ids are passed as they are. An empty query and 0 ids mean
            // no restriction.
            var cards = app.catalogRepo.searchCatalogCards(query, selectedCompanyId, selectedCategoryId)
            cards = customerPicker.applyFrequentFilter(cards)
            cards = when (sortMode) {
                // Sorts by total stock, highest first. For example, totals 5, 20 and 0 come out in
                // the order 20, 5, 0.
                SORT_STOCK -> cards.sortedByDescending { CatalogPrices.cardStockTotal(it) }
                // Sorts case-insensitively by company name, then by card name within each company.
                SORT_COMPANY -> cards.sortedWith(compareBy({ it.companyName.lowercase() }, { it.name.lowercase() }))
                else -> cards.sortedBy { it.name.lowercase() }
            }
            val companies = app.catalogRepo.companies()
            val lastSync = app.catalogRepo.lastSyncedAt()
            // The spinners are rebuilt on the first load, after each sync, or if the adapter is
            // missing.
            if (!companiesBound || companySpinner.adapter == null) {
                bindCompanySpinner(companies)
                val categoryBefore = selectedCategoryId
                rebindCategorySpinner()
                // A stale category was reset to All categories, so the cards are searched again.
                if (selectedCategoryId != categoryBefore) return loadLocal()
            }
            val syncLabel = lastSync?.let {
                val ms = CatalogRepository.parseSyncedAtEpochMs(it)
                // A timestamp that cannot be parsed is shown as the raw stored string.
                if (ms != null) syncTimeFmt.format(Instant.ofEpochMilli(ms)) else it
            }
            // Builds the status line: group count, then the frequent-customer label if there is
            // one, then the last sync time or "never synced", joined by " · ".
            metaView.text = buildString {
                append(getString(R.string.catalog_showing_groups, cards.size))
                customerPicker.frequentMetaLabel()?.let { append(" · ").append(it) }
                append(" · ")
                append(
                    if (syncLabel != null) getString(R.string.catalog_last_sync, syncLabel)
                    else getString(R.string.catalog_never_synced)
                )
            }
            adapter.submit(cards)
            empty.isVisible = cards.isEmpty()
            val total = app.catalogRepo.productCount()
            // The total product count tells the picker whether the local store holds any data at
            // all, so it can choose the right empty message.
            empty.text = customerPicker.emptyMessage(hasLocalData = total > 0, query, selectedCompanyId, selectedCategoryId)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that lifecycle cancellation is not shown as an error
            // toast.
            throw e
        } catch (e: Exception) {
            Toast.makeText(this, e.message ?: "Failed", Toast.LENGTH_LONG).show()
        }
    }

    private fun sync(showToast: Boolean) {
        swipe.isRefreshing = true
        lifecycleScope.launch {
            try {
                app.catalogRepo.syncFromServer()
                // Forces the next loadLocal to rebuild the company and category spinners from the
                // freshly synced data.
                companiesBound = false
                loadLocal()
                if (showToast) Toast.makeText(this@CatalogGalleryActivity, R.string.catalog_synced, Toast.LENGTH_SHORT).show()
            } catch (e: ApiException) {
                // A 401 response clears the session and closes the screen. Other API errors keep
                // the user here with the local data.
                if (e.code == 401) {
                    app.session.clearSession()
                    Toast.makeText(this@CatalogGalleryActivity, "Session expired", Toast.LENGTH_LONG).show()
                    finish()
                } else {
                    Toast.makeText(this@CatalogGalleryActivity, e.message ?: getString(R.string.catalog_sync_failed), Toast.LENGTH_LONG).show()
                    // After a failed sync, the grid is reloaded so it still shows whatever is
                    // stored locally.
                    loadLocal()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@CatalogGalleryActivity, e.message ?: getString(R.string.catalog_sync_failed), Toast.LENGTH_LONG).show()
                loadLocal()
            } finally {
                // The refresh spinner is hidden on every path, including a 401 finish or
                // cancellation.
                swipe.isRefreshing = false
            }
        }
    }

    private fun bindSortSpinner() {
        suppressFilterCallback = true
        val options = listOf(
            SortOption(SORT_NAME, getString(R.string.catalog_sort_name)),
            SortOption(SORT_STOCK, getString(R.string.catalog_sort_stock)),
            SortOption(SORT_COMPANY, getString(R.string.catalog_sort_company)),
        )
        sortSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, options)
        // Position 0 is SORT_NAME, which matches the initial sortMode.
        sortSpinner.setSelection(0, false)
        suppressFilterCallback = false
    }

    private fun bindCompanySpinner(companies: List<CatalogCompanyEntity>) {
        suppressFilterCallback = true
        val companyItems = mutableListOf(GalleryFilter(0, getString(R.string.catalog_all_companies)))
        companyItems.addAll(companies.map { GalleryFilter(it.id, it.name) })
        companySpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, companyItems)
        // If the stored company id is not in the list, indexOfFirst returns -1. coerceAtLeast
        // turns that into 0, which selects All companies.
        val companyIdx = companyItems.indexOfFirst { it.id == selectedCompanyId }.coerceAtLeast(0)
        companySpinner.setSelection(companyIdx, false)
        companiesBound = true
        suppressFilterCallback = false
    }

    private suspend fun rebindCategorySpinner() {
        suppressFilterCallback = true
        val categories = app.catalogRepo.categoriesForCompany(selectedCompanyId)
        val categoryItems = mutableListOf(GalleryFilter(0, getString(R.string.catalog_all_categories)))
        categoryItems.addAll(categories.map { GalleryFilter(it.id, it.name) })
        // A category id that is not offered for the current company is dropped. For example,
        // category 12 left over after switching companies becomes 0.
        if (selectedCategoryId > 0 && categoryItems.none { it.id == selectedCategoryId }) {
            selectedCategoryId = 0
        }
        categorySpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, categoryItems)
        val catIdx = categoryItems.indexOfFirst { it.id == selectedCategoryId }.coerceAtLeast(0)
        categorySpinner.setSelection(catIdx, false)
        suppressFilterCallback = false
    }
}
