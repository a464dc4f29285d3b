/*
 * Shows product catalog cards read from the local catalog repository and refreshes them from the
 * server. onCreate wires the views, the filter spinners, a debounced search box and the customer
 * picker, then loads local rows and starts a background sync. Each filter change ends in
 * loadLocalSuspend, which queries by search text, company and category, applies the
 * frequent-customer filter and refreshes the list, meta line and empty message.
 * suppressFilterCallback is raised while spinners are rebuilt, so programmatic selections do not
 * re-enter the listeners, and a successful sync clears companiesBound so the next load rebuilds
 * the company options.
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
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class CatalogActivity : AppCompatActivity() {

  private lateinit var app: PelravelApp
  private lateinit var swipe: SwipeRefreshLayout
  private lateinit var list: RecyclerView
  private lateinit var empty: TextView
  private lateinit var metaView: TextView
  private lateinit var search: TextInputEditText
  private lateinit var companySpinner: Spinner
  private lateinit var categorySpinner: Spinner
  private lateinit var adapter: CatalogCardAdapter
  private var searchRunnable: Runnable? = null
  private val handler = Handler(Looper.getMainLooper())
  /**
   * Id 0 means no company filter; it matches the leading all-companies option that
   * bindCompanySpinner inserts.
   */
  private var selectedCompanyId = 0
  private var selectedCategoryId = 0
  /**
   * Raised while code changes spinner adapters or selections, so the selection listeners return
   * early instead of reloading.
   */
  private var suppressFilterCallback = false
  /**
   * When false, the next loadLocalSuspend rebuilds both spinners from the repository before
   * showing rows.
   */
  private var companiesBound = false
  private lateinit var extraFilters: CatalogExtraFilterPanel
  /**
   * Lets the empty message tell an unsynced catalog apart from a search that matched nothing.
   */
  private var hasLocalData = false
  /**
   * Day, short month and 12-hour time with AM/PM, in the device's zone.
   */
  private val syncTimeFmt = DateTimeFormatter.ofPattern("dd MMM, hh:mm a")
    .withZone(ZoneId.systemDefault())

  private lateinit var customerPicker: CatalogCustomerPicker

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    fitSystemWindows()
    app = application as PelravelApp
    // Returning before setContentView leaves every lateinit view unset, so nothing after this
    // point may run.
    if (!app.session.isLoggedIn) {
      finish()
      return
    }
    setContentView(R.layout.activity_catalog)
    // The session flag records which catalog screen was last chosen: cleared here, set again when
    // the gallery is opened.
    app.session.catalogPreferGallery = false

    swipe = findViewById(R.id.swipeCatalog)
    list = findViewById(R.id.listCatalog)
    empty = findViewById(R.id.txtCatalogEmpty)
    metaView = findViewById(R.id.txtCatalogMeta)
    search = findViewById(R.id.inputSearchCatalog)
    companySpinner = findViewById(R.id.spinnerCompany)
    categorySpinner = findViewById(R.id.spinnerCategory)
    adapter = CatalogCardAdapter(app.session.erpBaseUrl)
    list.layoutManager = LinearLayoutManager(this)
    list.adapter = adapter
    extraFilters = CatalogExtraFilterPanel(findViewById(R.id.catalogExtraFilterPanel))

    findViewById<MaterialToolbar>(R.id.toolbarCatalog).apply {
      setNavigationOnClickListener { finish() }
      navigationIcon?.setTint(getColor(R.color.white))
      inflateMenu(R.menu.catalog_menu)
      menu.findItem(R.id.action_gallery)?.icon?.setTint(getColor(R.color.white))
      menu.findItem(R.id.action_show_filters)?.icon?.setTint(getColor(R.color.white))
      setOnMenuItemClickListener { item ->
        when (item.itemId) {
          // The gallery receives the current company and category so it opens with the same
          // filters.
          R.id.action_gallery -> {
            app.session.catalogPreferGallery = true
            startActivity(
              Intent(this@CatalogActivity, CatalogGalleryActivity::class.java)
                .putExtra("company_id", selectedCompanyId)
                .putExtra("category_id", selectedCategoryId),
            )
            true
          }
          R.id.action_show_filters -> {
            extraFilters.toggle()
            true
          }
          else -> false
        }
      }
    }
    // The trailing lambda reloads the local list whenever the customer or frequent choice changes.
    customerPicker = CatalogCustomerPicker(
      activity = this,
      app = app,
      scope = lifecycleScope,
      displayField = findViewById<TextInputEditText>(R.id.inputCatalogCustomer),
      customerInputLayout = findViewById<TextInputLayout>(R.id.layoutCatalogCustomer),
      frequentCheck = findViewById<MaterialCheckBox>(R.id.checkCatalogFrequent),
    ) { loadLocal() }

    swipe.setColorSchemeResources(R.color.pelravel_red)
    swipe.setOnRefreshListener { sync(showToast = true) }
    findViewById<MaterialButton>(R.id.btnResetCatalogFilters).setOnClickListener {
      resetFilters()
    }

    companySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long,
      ) {
        // The equality check below also absorbs callbacks that fire after a selection the code
        // made itself, such as the initial layout pass.
        if (suppressFilterCallback) return
        val optionId = (companySpinner.selectedItem as? FilterOption)?.id ?: 0
        if (optionId == selectedCompanyId) return
        selectedCompanyId = optionId
        // Categories depend on the company, so the category filter goes back to all and the
        // spinner is rebuilt before loading, letting categoriesForCompany see the new id.
        selectedCategoryId = 0
        lifecycleScope.launch {
          rebindCategorySpinner()
          loadLocalSuspend()
        }
      }

      override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    categorySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long,
      ) {
        if (suppressFilterCallback) return
        val optionId = (categorySpinner.selectedItem as? FilterOption)?.id ?: 0
        if (optionId == selectedCategoryId) return
        selectedCategoryId = optionId
        loadLocal()
      }

      override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    search.setOnEditorActionListener { _, _, _ ->
      loadLocal()
      true
    }
    // Debounce typing so the local search runs once the user pauses.
    search.addTextChangedListener(
      CatalogTextWatcher { _ ->
        searchRunnable?.let { handler.removeCallbacks(it) }
        // Each keystroke cancels the pending load and schedules a new one; typing three characters
        // 100 ms apart gives one search, 350 ms after the last.
        searchRunnable = Runnable { loadLocal() }.also { handler.postDelayed(it, 350) }
      },
    )

    // Cached cards appear first, then the sync runs without a toast and reloads when it finishes.
    lifecycleScope.launch {
      loadLocalSuspend()
      sync(showToast = false)
    }
  }

  private fun resetFilters() {
    suppressFilterCallback = true
    search.setText("")
    // Ids are zeroed before the spinner moves, so a late selection callback finds an equal id and
    // does not reload.
    selectedCompanyId = 0
    selectedCategoryId = 0
    if (companySpinner.adapter != null && companySpinner.count > 0) {
      companySpinner.setSelection(0, false)
    }
    lifecycleScope.launch {
      rebindCategorySpinner()
      suppressFilterCallback = false
      loadLocalSuspend()
    }
  }

  private fun loadLocal() {
    // Fire-and-forget wrapper for non-suspending callers; overlapping calls each run a full query
    // and the last to finish sets the list.
    lifecycleScope.launch { loadLocalSuspend() }
  }

  private suspend fun loadLocalSuspend() {
    try {
      val query = search.text?.toString().orEmpty()
      val rows = app.catalogRepo.searchCatalogCards(
        query,
        selectedCompanyId,
        selectedCategoryId,
      )
      // The repository filters by text, company and category; the picker then narrows the rows by
      // its frequent-customer setting.
      val filtered = customerPicker.applyFrequentFilter(rows)
      val companies = app.catalogRepo.companies()
      val lastSync = app.catalogRepo.lastSyncedAt()
      hasLocalData = app.catalogRepo.productCount() > 0

      // Binding happens here, not in onCreate, because the company list comes from the repository
      // and changes after a sync.
      if (!companiesBound || companySpinner.adapter == null) {
        bindCompanySpinner(companies)
        val categoryBefore = selectedCategoryId
        rebindCategorySpinner()
        // A stale category was reset to All categories, so the cards are searched again.
        if (selectedCategoryId != categoryBefore) return loadLocalSuspend()
      }

      metaView.text = buildMeta(lastSync, filtered.size, customerPicker.frequentMetaLabel())
      adapter.submit(filtered)
      empty.visibility = if (filtered.isNotEmpty()) View.GONE else View.VISIBLE
      empty.text = customerPicker.emptyMessage(
        hasLocalData = hasLocalData,
        query = query,
        companyId = selectedCompanyId,
        categoryId = selectedCategoryId,
      )
    } catch (e: CancellationException) {
      // CancellationException extends Exception, so it must be rethrown before the generic catch
      // or a cancelled load would show an error toast.
      throw e
    } catch (e: Exception) {
      Toast.makeText(this, e.message ?: "Failed", Toast.LENGTH_LONG).show()
    }
  }

  private fun sync(showToast: Boolean) {
    // Set before launching, so the refresh indicator also shows for the automatic sync started in
    // onCreate.
    swipe.isRefreshing = true
    lifecycleScope.launch {
      try {
        app.catalogRepo.syncFromServer()
        // Companies may have changed on the server, so rebuild the spinner.
        companiesBound = false
        loadLocalSuspend()
        if (showToast) {
          Toast.makeText(this@CatalogActivity, R.string.catalog_synced, Toast.LENGTH_SHORT).show()
        }
      } catch (e: ApiException) {
        // An unauthorized reply ends the session and closes the screen rather than showing stale
        // data.
        if (e.code == 401) {
          app.session.clearSession()
          Toast.makeText(this@CatalogActivity, "Session expired", Toast.LENGTH_LONG).show()
          finish()
        } else {
          Toast.makeText(
            this@CatalogActivity,
            e.message ?: getString(R.string.catalog_sync_failed),
            Toast.LENGTH_LONG,
          ).show()
          // Other failures still reload local rows so the cached catalog and its sync time stay
          // visible.
          loadLocalSuspend()
        }
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        Toast.makeText(
          this@CatalogActivity,
          e.message ?: getString(R.string.catalog_sync_failed),
          Toast.LENGTH_LONG,
        ).show()
        loadLocalSuspend()
      } finally {
        // Runs on success, failure and cancellation, so the indicator never stays spinning.
        swipe.isRefreshing = false
      }
    }
  }

  private fun bindCompanySpinner(companies: List<CatalogCompanyEntity>) {
    suppressFilterCallback = true
    val items = buildList {
      // The synthetic option with id 0 always sits at position 0.
      add(FilterOption(0, getString(R.string.catalog_all_companies)))
      companies.forEach { add(FilterOption(it.id, it.name)) }
    }
    companySpinner.adapter = ArrayAdapter(
      this,
      android.R.layout.simple_spinner_dropdown_item,
      items,
    )
    // If the selected company is not in the list, indexOfFirst gives -1 and the spinner falls back
    // to position 0.
    val index = items.indexOfFirst { it.id == selectedCompanyId }.coerceAtLeast(0)
    // Passing false for animate avoids an animated jump; the listener may still fire, which
    // suppressFilterCallback and the equality check cover.
    companySpinner.setSelection(index, false)
    companiesBound = true
    suppressFilterCallback = false
  }

  private suspend fun rebindCategorySpinner() {
    suppressFilterCallback = true
    // With selectedCompanyId 0 the repository is asked for categories of all companies.
    val categories = app.catalogRepo.categoriesForCompany(selectedCompanyId)
    val items = buildList {
      add(FilterOption(0, getString(R.string.catalog_all_categories)))
      categories.forEach { add(FilterOption(it.id, it.name)) }
    }
    // A category that no longer belongs to the chosen company is reset to 0, which makes
    // loadLocalSuspend search again.
    if (selectedCategoryId > 0 && items.none { it.id == selectedCategoryId }) {
      selectedCategoryId = 0
    }
    categorySpinner.adapter = ArrayAdapter(
      this,
      android.R.layout.simple_spinner_dropdown_item,
      items,
    )
    val index = items.indexOfFirst { it.id == selectedCategoryId }.coerceAtLeast(0)
    categorySpinner.setSelection(index, false)
    suppressFilterCallback = false
  }

  private fun buildMeta(
    lastSync: String?,
    visibleCount: Int,
    frequentLabel: String?,
  ): String {
    // A parsable timestamp is formatted with syncTimeFmt; an unparsable one is shown as stored;
    // null means the catalog was never synced.
    val formattedSync = lastSync?.let { raw ->
      CatalogRepository.parseSyncedAtEpochMs(raw)?.let { epochMs ->
        syncTimeFmt.format(Instant.ofEpochMilli(epochMs))
      } ?: raw
    }
    return buildString {
      // The result reads count, then the optional frequent label, then the sync text, each
      // separated by a middle dot, for example showing 12 groups · frequent label · last synced
      // text.
      append(getString(R.string.catalog_showing_groups, visibleCount))
      if (frequentLabel != null) {
        append(" · ")
        append(frequentLabel)
      }
      if (formattedSync != null) {
        append(" · ")
        append(getString(R.string.catalog_last_sync, formattedSync))
      } else {
        append(" · ")
        append(getString(R.string.catalog_never_synced))
      }
    }
  }
}
