/*
 * Keeps the sale catalog's customer choice and "frequently bought" checkbox in step with the
 * session, and narrows catalog cards to what the chosen customer has bought. Construction restores
 * both values from the session and wires a CustomerSearchPicker and the checkbox. It then shows
 * cached customers, loads the picker list and, when a frequent filter was restored, fetches
 * purchases. Purchase replies from app.api.customerPurchases pass through
 * CatalogCustomerFilter.buildLookup into a code set and a quantity map. applyFrequentFilter,
 * frequentMetaLabel and emptyMessage read that state, and onChanged tells the caller to reload.
 */
package com.pelravel.app

import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Customer filter for the sale catalog, with an optional "frequently bought" restriction. */
class CatalogCustomerPicker(
    private val activity: AppCompatActivity,
    private val app: PelravelApp,
    private val scope: CoroutineScope,
    displayField: TextInputEditText,
    customerInputLayout: TextInputLayout?,
    private val frequentCheck: MaterialCheckBox,
    private val onChanged: () -> Unit,
) {
    /**
     * A value of zero or below means no customer, and every frequent-filter path checks for it
     * with > 0.
     */
    var selectedCustomerId: Int = 0
        private set
    var frequentOnly: Boolean = false
        private set
    /**
     * The lookup set, the quantity map and the ready flag describe only the currently selected
     * customer, and they are cleared or refetched whenever the selection changes.
     */
    private var frequentLookup: Set<String> = emptySet()
    private var frequentQtyByCode: Map<String, Double> = emptyMap()
    /**
     * Until this is true, applyFrequentFilter returns cards unchanged and the labels show the
     * loading text.
     */
    private var frequentReady: Boolean = false

    private val customerPicker: CustomerSearchPicker

    init {
        selectedCustomerId = app.session.catalogCustomerId
        frequentOnly = app.session.catalogFrequentOnly
        val allCustomersLabel = activity.getString(R.string.catalog_all_customers)
        customerPicker = CustomerSearchPicker(
            activity = activity,
            displayField = displayField,
            inputLayout = customerInputLayout,
            allCustomersLabel = allCustomersLabel,
            dialogTitle = activity.getString(R.string.catalog_customer_search_title),
            onSelected = { id, _ -> onCustomerSelected(id) },
        )
        // The checkbox is set before its listener is attached at 46, so restoring the session
        // value does not fire the listener or start a fetch.
        frequentCheck.isChecked = frequentOnly
        frequentCheck.isEnabled = selectedCustomerId > 0
        customerPicker.setSelection(selectedCustomerId)
        frequentCheck.setOnCheckedChangeListener { _, checked ->
            if (selectedCustomerId <= 0) {
                frequentCheck.isChecked = false
                return@setOnCheckedChangeListener
            }
            // This drops repeat callbacks, such as the one raised when onCustomerSelected unticks
            // the box after frequentOnly is already false.
            if (frequentOnly == checked) return@setOnCheckedChangeListener
            frequentOnly = checked
            app.session.catalogFrequentOnly = checked
            // Ticking the box with data already ready only reloads, while missing data is fetched
            // first and the reload follows it.
            if (checked && !frequentReady) {
                refreshFrequentPurchases(thenReload = true)
            } else {
                onChanged()
            }
        }
        scope.launch {
            val cached = app.customerRepo.allCustomers()
            // Cached customers are shown at once, and the network refresh is forced only when the
            // cache is empty.
            if (cached.isNotEmpty()) {
                customerPicker.bindCustomers(cached, selectedCustomerId)
            }
            // Any failure to load is swallowed here, so the frequent-filter restore below still
            // runs.
            runCatching {
                val rows = app.customerRepo.loadForPicker(forceRefresh = cached.isEmpty())
                customerPicker.bindCustomers(rows, selectedCustomerId)
            }
            // A restored frequent-only filter needs purchase data, whether or not the list loaded.
            if (selectedCustomerId > 0 && frequentOnly) refreshFrequentPurchases(thenReload = true)
        }
    }

    /**
     * Choosing a real customer always refetches purchases, even with the box unticked, so the data
     * is ready when it is ticked.
     */
    private fun onCustomerSelected(customerId: Int) {
        selectedCustomerId = customerId
        app.session.catalogCustomerId = customerId
        frequentCheck.isEnabled = customerId > 0
        if (customerId <= 0) {
            frequentOnly = false
            // This fires the checkbox listener, which returns early because selectedCustomerId was
            // already cleared at 75.
            frequentCheck.isChecked = false
            app.session.catalogFrequentOnly = false
            frequentLookup = emptySet()
            frequentQtyByCode = emptyMap()
            frequentReady = false
            onChanged()
        } else {
            refreshFrequentPurchases(thenReload = true)
        }
    }

    /**
     * With the filter on, a customer picked and data ready, filtering and sorting go to
     * CatalogCustomerFilter, and in any other state the input list comes back as it was.
     */
    fun applyFrequentFilter(cards: List<CatalogCardItem>): List<CatalogCardItem> =
        if (!frequentOnly || selectedCustomerId <= 0 || !frequentReady) {
            cards
        } else {
            CatalogCustomerFilter.filterAndSort(cards, frequentLookup, frequentQtyByCode)
        }

    fun frequentMetaLabel(): String? =
        if (!frequentOnly || selectedCustomerId <= 0) {
            null
        } else if (!frequentReady) {
            activity.getString(R.string.catalog_frequent_loading)
        } else {
            // Keys prefixed with "id:" are id-based aliases, not distinct products.
            val productCount = frequentQtyByCode.keys.count { !it.startsWith("id:") }
            if (productCount == 0) {
                activity.getString(R.string.catalog_frequent_empty)
            } else {
                activity.getString(R.string.catalog_frequent_count, productCount)
            }
        }

    fun emptyMessage(hasLocalData: Boolean, query: String, companyId: Int, categoryId: Int): String =
        if (frequentOnly && selectedCustomerId > 0) {
            when {
                !frequentReady -> activity.getString(R.string.catalog_frequent_loading)
                // This tests the lookup set for emptiness, while frequentMetaLabel counts
                // non-"id:" keys in the quantity map.
                frequentLookup.isEmpty() -> activity.getString(R.string.catalog_frequent_empty)
                else -> activity.getString(R.string.catalog_empty_filter)
            }
        } else if (!hasLocalData) {
            activity.getString(R.string.catalog_empty_sync)
        } else if (query.isBlank() && companyId <= 0 && categoryId <= 0) {
            activity.getString(R.string.catalog_empty_groups)
        } else {
            activity.getString(R.string.catalog_empty_filter)
        }

    fun refreshFrequentPurchases(thenReload: Boolean) {
        // With no customer, the state is marked ready and empty, so no loading message is left
        // showing.
        if (selectedCustomerId <= 0) {
            frequentReady = true
            frequentLookup = emptySet()
            frequentQtyByCode = emptyMap()
            if (thenReload) onChanged()
            return
        }
        // The id is captured before the request so the reply can be checked against the selection
        // at the time it arrives.
        val customerId = selectedCustomerId
        scope.launch {
            runCatching {
                val bundle = app.api.customerPurchases(customerId)
                // A reply for a customer no longer picked is dropped.
                if (customerId != selectedCustomerId) return@launch
                val items = bundle.products.map {
                    CatalogCustomerFilter.FrequentProduct(
                        productCode = it.productCode,
                        productId = it.productId,
                        totalQty = it.totalQty,
                    )
                }
                val lookup = CatalogCustomerFilter.buildLookup(items)
                frequentLookup = lookup.first
                frequentQtyByCode = lookup.second
                // Readiness comes from the reply itself, so a reply marked not ready stores its
                // data but leaves the filter in the loading state.
                frequentReady = bundle.ready
            }.onFailure {
                if (customerId != selectedCustomerId) return@launch
                frequentLookup = emptySet()
                frequentQtyByCode = emptyMap()
                // After a failure the filter passes every card through and the labels show the
                // loading text.
                frequentReady = false
            }
            if (thenReload) onChanged()
        }
    }
}
