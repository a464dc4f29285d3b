/*
 * Builds a sales order for one customer from the locally cached catalog and submits it through the
 * app's API. The user picks a customer, narrows products by company, category or debounced search
 * text, and adds each product at a chosen price band into an in-memory cart. The customer and
 * filter ids, the cart and the optional cart bottom sheet are shared state. Every cart change goes
 * through refreshCartUi, which keeps the totals, the sheet and the submit buttons in step.
 * onCreate must find a logged-in session first, then loads customers, binds the filter spinners
 * and starts a background catalog sync.
 */
package com.pelravel.app

import android.content.DialogInterface
import android.content.Intent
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
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.round
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlaceOrderActivity : AppCompatActivity() {

    internal lateinit var app: PelravelApp
    /**
     * Main-thread handler used only to delay search reloads until typing pauses.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The pending delayed reload, kept so the next keystroke can cancel it before posting a new
     * one.
     */
    private var searchRunnable: Runnable? = null
    /**
     * The running product load, cancelled by each new load so results never arrive out of order.
     */
    private var productsJob: Job? = null

    /**
     * Zero means no customer is chosen; adding products, loading frequent items and submitting all
     * require a value above zero.
     */
    internal var selectedCustomerId = 0
    /**
     * Keyed by "productId:bandId", so one product at two price bands gives two lines, and
     * re-adding the same band replaces its line. Insertion order is kept, so the cart lists lines
     * in the order they were first added.
     */
    private val cart = linkedMapOf<String, OrderPricing.CartLine>()
    private var companiesBound = false
    /**
     * Zero stands for the "All companies" entry, and selectedCategoryId below uses zero for "All
     * categories" in the same way.
     */
    internal var selectedCompanyId = 0
    internal var selectedCategoryId = 0
    /**
     * Raised while a spinner's adapter and selection are set from code, so the selection listeners
     * do not treat that as a user choice and reload.
     */
    private var suppressFilterCallback = false
    /**
     * True only while a server sync is running; it drives the catalog status text.
     */
    private var catalogSyncing = false

    private lateinit var search: TextInputEditText
    internal lateinit var customerPicker: CustomerSearchPicker
    private lateinit var companySpinner: Spinner
    private lateinit var categorySpinner: Spinner
    private lateinit var productsList: RecyclerView
    private lateinit var productsEmpty: TextView
    private lateinit var productsMeta: TextView
    private lateinit var totalView: TextView
    private lateinit var viewCartBtn: MaterialButton
    private lateinit var submitBtn: MaterialButton
    private lateinit var productAdapter: PlaceOrderProductAdapter
    private lateinit var cartAdapter: PlaceOrderCartAdapter
    /**
     * These sheet references are non-null only while the cart sheet is open and are cleared on
     * dismiss, so refreshCartUi can update them with safe calls.
     */
    private var cartSheet: BottomSheetDialog? = null
    private var cartSheetList: RecyclerView? = null
    private var cartSheetEmpty: TextView? = null
    private var cartSheetTotal: TextView? = null
    private var cartSheetSubmit: MaterialButton? = null

    /**
     * Indian English currency format with at most two decimals and none forced, so 120.0 prints
     * without decimals and 12.5 with one.
     */
    private val currency = NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply {
        maximumFractionDigits = 2
        minimumFractionDigits = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()
        app = application as PelravelApp
        // A logged-out user leaves before any view is inflated, so the lateinit views are never
        // touched on this path.
        if (!app.session.isLoggedIn) {
            finish()
            return
        }
        setContentView(R.layout.activity_place_order)
        // An optional customer passed in by the caller; zero when the extra is absent.
        selectedCustomerId = intent.getIntExtra(EXTRA_CUSTOMER_ID, 0)

        findViewById<MaterialToolbar>(R.id.toolbarPlaceOrder).apply {
            setNavigationOnClickListener { finish() }
            navigationIcon?.setTint(getColor(R.color.white))
            inflateMenu(R.menu.menu_place_order)
            setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.action_view_cart) {
                    showCartSheet()
                    true
                } else {
                    false
                }
            }
        }

        search = findViewById(R.id.inputPlaceOrderSearch)
        companySpinner = findViewById(R.id.spinnerPlaceOrderCompany)
        categorySpinner = findViewById(R.id.spinnerPlaceOrderCategory)
        productsList = findViewById(R.id.listPlaceOrderProducts)
        productsEmpty = findViewById(R.id.txtPlaceOrderProductsEmpty)
        productsMeta = findViewById(R.id.txtPlaceOrderProductsMeta)
        totalView = findViewById(R.id.txtPlaceOrderTotal)
        viewCartBtn = findViewById(R.id.btnPlaceOrderViewCart)
        submitBtn = findViewById(R.id.btnPlaceOrderSubmit)
        findViewById<MaterialButton>(R.id.btnPlaceOrderFrequent).setOnClickListener {
            addFrequentFromHistory()
        }

        // Picking a customer updates the shared id and re-checks whether submit can be enabled.
        customerPicker = CustomerSearchPicker(
            this,
            findViewById(R.id.inputPlaceOrderCustomer),
            findViewById(R.id.layoutPlaceOrderCustomer),
            getString(R.string.place_order_select_customer),
            getString(R.string.place_order_customer_search_title),
            { id, _ ->
                selectedCustomerId = id
                refreshSubmitState()
            }
        )

        productAdapter = PlaceOrderProductAdapter(currency) { product -> onAddProduct(product) }
        cartAdapter = PlaceOrderCartAdapter(currency, ::onCartLineEdited, ::onCartRemove)
        productsList.layoutManager = LinearLayoutManager(this)
        productsList.adapter = productAdapter
        viewCartBtn.setOnClickListener { showCartSheet() }
        submitBtn.setOnClickListener { submitOrder() }

        // A company change resets the category to "All" and rebinds the category spinner before
        // reloading, because the category list depends on the company. Picking the already
        // selected id does nothing.
        companySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (suppressFilterCallback) return
                val newId = (companySpinner.selectedItem as? FilterPick)?.id ?: 0
                if (newId == selectedCompanyId) return
                selectedCompanyId = newId
                selectedCategoryId = 0
                lifecycleScope.launch {
                    rebindCategorySpinner()
                    loadProducts()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        categorySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (suppressFilterCallback) return
                val newId = (categorySpinner.selectedItem as? FilterPick)?.id ?: 0
                if (newId == selectedCategoryId) return
                selectedCategoryId = newId
                loadProducts()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Debounce: each edit cancels the pending reload and schedules a new one, so products
            // load only after 350 ms without typing.
            override fun afterTextChanged(s: Editable?) {
                searchRunnable?.let { handler.removeCallbacks(it) }
                searchRunnable = Runnable { loadProducts() }.also { handler.postDelayed(it, 350) }
            }
        })

        // Customers are bound first so a customer passed in the intent can be preselected.
        // Products are not listed here; they appear only once a filter or search term is set.
        lifecycleScope.launch {
            val customers = app.customerRepo.allCustomers()
            if (customers.isNotEmpty()) {
                customerPicker.bindCustomers(customers, selectedCustomerId)
                if (selectedCustomerId > 0) customerPicker.setSelection(selectedCustomerId)
            }
            bindCompanySpinner()
            rebindCategorySpinner()
            updateCatalogMeta()
            backgroundSyncCatalog()
            // Refreshes customers from the server in the background when none are cached or the
            // cache is stale, keeping the current selection.
            launch { loadCustomerPicker(customers) }
            // Shows the empty totals and disables submit until a customer and at least one line
            // exist.
            refreshCartUi()
        }
    }

    /**
     * Skips the sync when a sync is already flagged or when the local catalog has products and is
     * not stale. runCatching keeps a failed sync from crashing the screen. After a successful
     * sync, products reload only if the user has already set a filter or search.
     */
    private fun backgroundSyncCatalog() {
        if (catalogSyncing) return
        lifecycleScope.launch {
            val count = app.catalogRepo.productCount()
            if (count > 0 && !app.catalogRepo.isStale()) {
                updateCatalogMeta()
                return@launch
            }
            catalogSyncing = true
            updateCatalogMeta()
            val result = runCatching { app.catalogRepo.syncFromServer() }
            catalogSyncing = false
            updateCatalogMeta()
            if (result.isSuccess && shouldShowProductList()) loadProducts()
        }
    }

    /**
     * True when the trimmed search text is non-empty or a company or category other than "All" is
     * chosen.
     */
    private fun shouldShowProductList(): Boolean =
        (search.text?.toString() ?: "").trim().isNotEmpty() || selectedCompanyId > 0 || selectedCategoryId > 0

    /**
     * When products exist and a list is showing, no branch matches and the text set by
     * loadProducts stays. For example, count 40 with a company chosen leaves "N products"
     * untouched, while count 40 with no filter shows the local-catalog text.
     */
    private suspend fun updateCatalogMeta() {
        val count = app.catalogRepo.productCount()
        when {
            catalogSyncing && count == 0 ->
                productsMeta.text = getString(R.string.place_order_catalog_syncing)
            count > 0 && !shouldShowProductList() ->
                productsMeta.text = getString(R.string.place_order_catalog_local, count)
            count == 0 ->
                productsMeta.text = getString(R.string.catalog_empty_sync)
        }
    }

    /**
     * Rebuilds the list as "All categories" (id 0) followed by the chosen company's categories,
     * then selects index 0 without animation. If the listener still fires after the flag drops, it
     * returns early as long as the caller has reset selectedCategoryId to 0, as the company
     * listener does.
     */
    internal suspend fun rebindCategorySpinner() {
        suppressFilterCallback = true
        val categories = app.catalogRepo.categoriesForCompany(selectedCompanyId)
        val items = mutableListOf(FilterPick(0, getString(R.string.catalog_all_categories)))
        items.addAll(categories.map { FilterPick(it.id, it.name) })
        categorySpinner.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            items
        )
        categorySpinner.setSelection(0, false)
        suppressFilterCallback = false
    }

    /**
     * With no filter and no search, the list is cleared and a prompt is shown instead of querying.
     * Filter-only browsing and text search use different row limits. The search runs on the
     * Default dispatcher, and an MRP parsed from the term is passed to the adapter with the rows.
     */
    internal fun loadProducts() {
        // Cancels any earlier load so its rows cannot replace those of the current filters.
        productsJob?.cancel()
        productsJob = lifecycleScope.launch {
            try {
                val term = search.text?.toString()?.trim().orEmpty()
                if (!shouldShowProductList()) {
                    updateCatalogMeta()
                    productAdapter.submit(emptyList(), null)
                    productsEmpty.visibility = View.VISIBLE
                    productsEmpty.text = getString(R.string.place_order_search_to_start)
                    return@launch
                }
                val parsed = CatalogSearchQuery.parse(term)
                val mrpFilter = (parsed as? CatalogSearchQuery.PrefixAndMrp)?.mrp
                val limit =
                    if (term.isEmpty()) CatalogRepository.ORDER_FILTER_LIST_LIMIT else CatalogRepository.ORDER_SEARCH_LIMIT
                val rows = withContext(Dispatchers.Default) {
                    searchProducts(parsed, term, limit)
                }
                productsMeta.text = getString(R.string.place_order_products_meta, rows.size)
                productAdapter.submit(rows, mrpFilter)
                productsEmpty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
                val local = app.catalogRepo.productCount()
                // The empty text tells apart three cases: no local catalog at all, a filter with
                // no matches, and a search with no matches.
                productsEmpty.text = when {
                    local == 0 -> getString(R.string.catalog_empty_sync)
                    term.isEmpty() -> getString(R.string.place_order_filter_empty)
                    else -> getString(R.string.place_order_products_empty)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@PlaceOrderActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Same binding pattern as rebindCategorySpinner, with "All companies" (id 0) as the first
     * entry.
     */
    private suspend fun bindCompanySpinner() {
        suppressFilterCallback = true
        val companies = app.catalogRepo.companies()
        val items = mutableListOf(FilterPick(0, getString(R.string.catalog_all_companies)))
        items.addAll(companies.map { FilterPick(it.id, it.name) })
        companySpinner.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            items
        )
        companySpinner.setSelection(0, false)
        companiesBound = true
        suppressFilterCallback = false
    }

    /**
     * Fills the cart from the customer's purchase history fetched from the server. At most the
     * first 25 history products are used. Each one is found locally by id, or by code when the id
     * is not positive, and is skipped when it cannot be found, has no in-stock band or its line
     * cannot be built.
     */
    private fun addFrequentFromHistory() {
        if (selectedCustomerId <= 0) {
            Toast.makeText(this, R.string.place_order_pick_customer_first, Toast.LENGTH_SHORT).show()
            return
        }
        Toast.makeText(this, R.string.place_order_frequent_loading, Toast.LENGTH_SHORT).show()
        lifecycleScope.launch {
            try {
                val history = app.api.customerPurchases(selectedCustomerId)
                if (history.products.isEmpty()) {
                    Toast.makeText(
                        this@PlaceOrderActivity,
                        R.string.place_order_frequent_empty,
                        Toast.LENGTH_LONG
                    ).show()
                    return@launch
                }
                var added = 0
                var skipped = 0
                for (freq in history.products.take(25)) {
                    val product = when {
                        freq.productId > 0 -> app.catalogRepo.productById(freq.productId)
                        freq.productCode.isNotBlank() -> app.catalogRepo.productByCode(freq.productCode)
                        else -> null
                    }
                    if (product == null) {
                        skipped++
                        continue
                    }
                    // Only the first in-stock band is used, and an existing cart line for that
                    // band is replaced.
                    val bands = OrderPricing.inStockBandsCached(product)
                    if (bands.isEmpty()) {
                        skipped++
                        continue
                    }
                    // Quantity is the average per bill, at least 1 and rounded with ties to even.
                    // For example, totalQty 10.0 over 4 bills gives 2.5, which rounds to 2.
                    // totalQty 0.5 over 3 bills is raised to 1. A bill count of 0 is treated as 1.
                    val historicalQty = round(
                        (freq.totalQty / maxOf(1, freq.billCount)).coerceAtLeast(1.0)
                    ).toInt().coerceAtLeast(1)
                    val input = OrderPricing.suggestedLineInput(product, historicalQty)
                    if (applyLineInput(product, bands.first(), input)) {
                        added++
                    } else {
                        skipped++
                    }
                }
                // The final toast reports either that nothing was added or the added and skipped
                // counts.
                if (added == 0) {
                    Toast.makeText(
                        this@PlaceOrderActivity,
                        R.string.place_order_frequent_empty,
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        this@PlaceOrderActivity,
                        getString(R.string.place_order_frequent_added, added, skipped),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@PlaceOrderActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * A product with one in-stock band opens the quantity dialog directly. With several bands, the
     * user first picks one from a list showing MRP, stock and base rate for each band.
     */
    private fun onAddProduct(product: CatalogProductEntity) {
        if (selectedCustomerId <= 0) {
            Toast.makeText(this, R.string.place_order_pick_customer_first, Toast.LENGTH_SHORT).show()
            return
        }
        val bands = OrderPricing.inStockBandsCached(product)
        if (bands.isEmpty()) {
            Toast.makeText(this, R.string.place_order_out_of_stock, Toast.LENGTH_SHORT).show()
            return
        }
        if (bands.size == 1) {
            showLineInputDialog(product, bands.first())
            return
        }
        val labels = bands.map { band ->
            getString(
                R.string.place_order_mrp_option,
                currency.format(band.mrp),
                band.stock,
                currency.format(OrderPricing.baseRate(product, band))
            )
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(product.name)
            .setItems(labels.toTypedArray()) { _, which -> showLineInputDialog(product, bands[which]) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Prefills the fields from the existing cart line for this product and band when editing,
     * otherwise from the suggested input for quantity 1.
     */
    private fun showLineInputDialog(product: CatalogProductEntity, band: OrderPricing.PriceBand) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_place_order_line, null)
        val productLabel = dialogView.findViewById<TextView>(R.id.txtDialogLineProduct)
        val lineMeta = dialogView.findViewById<TextView>(R.id.txtDialogLineMeta)
        val qtyInput = dialogView.findViewById<TextInputEditText>(R.id.inputDialogQty)
        val freeInput = dialogView.findViewById<TextInputEditText>(R.id.inputDialogFreeQty)
        val schemeInput = dialogView.findViewById<TextInputEditText>(R.id.inputDialogScheme)
        val qtyLayout = dialogView.findViewById<TextInputLayout>(R.id.layoutDialogQty)
        val freeLayout = dialogView.findViewById<TextInputLayout>(R.id.layoutDialogFreeQty)
        val schemeLayout = dialogView.findViewById<TextInputLayout>(R.id.layoutDialogScheme)
        productLabel.text = product.name
        lineMeta.text = getString(
            R.string.place_order_mrp_option,
            currency.format(band.mrp),
            band.stock,
            currency.format(OrderPricing.baseRate(product, band))
        )
        val editing = cart["${product.id}:${band.id}"]
        val initial = if (editing != null) {
            OrderPricing.LineInput(editing.qty, editing.freeQty, editing.schemePercent)
        } else {
            OrderPricing.suggestedLineInput(product, 1)
        }
        qtyInput.setText(initial.qty.toString())
        freeInput.setText(initial.freeQty.toString())
        schemeInput.setText(formatSchemeInput(initial.schemePercent))
        prepNumericFieldForQuickEdit(qtyInput)
        prepNumericFieldForQuickEdit(freeInput)
        prepNumericFieldForQuickEdit(schemeInput)

        // The positive button has no listener here; it is wired in the show listener below, so a
        // tap does not close the dialog on its own.
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.place_order_line_dialog_title)
            .setView(dialogView)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.place_order_add, null)
            .create()
        dialog.setOnShowListener {
            qtyInput.post { qtyInput.requestFocus() }
            // Replacing the click listener keeps the dialog open when input fails to parse or the
            // stock check fails; it is dismissed only after the line is stored.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                qtyLayout.error = null
                freeLayout.error = null
                schemeLayout.error = null
                val input = OrderPricing.parseLineInput(
                    qtyInput.text?.toString().orEmpty(),
                    freeInput.text?.toString().orEmpty(),
                    schemeInput.text?.toString().orEmpty()
                )
                if (input == null) {
                    Toast.makeText(this, R.string.place_order_line_invalid, Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
                if (applyLineInput(product, band, input)) {
                    dialog.dismiss()
                }
            }
        }
        dialog.show()
    }

    /**
     * A null result from buildLine is reported as exceeding stock and leaves the cart unchanged;
     * otherwise the line replaces any earlier one for the same key. Returns whether the line was
     * stored.
     */
    private fun applyLineInput(
        product: CatalogProductEntity,
        band: OrderPricing.PriceBand,
        input: OrderPricing.LineInput
    ): Boolean {
        val key = "${product.id}:${band.id}"
        val line = OrderPricing.buildLine(product, band, input)
        if (line == null) {
            Toast.makeText(this, R.string.place_order_stock_exceeded, Toast.LENGTH_SHORT).show()
            return false
        }
        cart[key] = line
        refreshCartUi()
        return true
    }

    /**
     * Returns true at once while the check runs asynchronously against the local catalog. If the
     * product or its band can no longer be found, the edit is dropped silently.
     */
    internal fun onCartLineEdited(line: OrderPricing.CartLine, input: OrderPricing.LineInput): Boolean {
        lifecycleScope.launch {
            val product = app.catalogRepo.productById(line.productId) ?: return@launch
            val band = OrderPricing.parseBands(product.pricesJson).firstOrNull { it.id == line.mrpId }
                ?: return@launch
            val updated = OrderPricing.buildLine(product, band, input)
            if (updated == null) {
                Toast.makeText(this@PlaceOrderActivity, R.string.place_order_stock_exceeded, Toast.LENGTH_SHORT).show()
                // Redraws the cart so the row shows its previous values again instead of the
                // rejected edit.
                refreshCartUi()
                return@launch
            }
            // Updates the existing line object in place, so the entry already held in the cart map
            // carries the new values.
            line.qty = updated.qty
            line.freeQty = updated.freeQty
            line.schemePercent = updated.schemePercent
            refreshCartUi()
        }
        return true
    }

    /**
     * Whole values print without a decimal point: 5.0 gives "5", while 2.5 stays "2.5".
     */
    private fun formatSchemeInput(value: Double): String =
        if (value == value.toLong().toDouble()) value.toLong().toString() else value.toString()

    /** Selects all text the first time the field gains focus, so the value can be overwritten quickly. */
    private fun prepNumericFieldForQuickEdit(field: TextInputEditText) {
        // Each field gets its own flag, so only its first focus selects the text. The selection is
        // posted so it runs after focus handling has placed the cursor.
        var firstTap = true
        field.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && firstTap) {
                firstTap = false
                field.post { field.selectAll() }
            }
        }
    }

    /**
     * An empty cart fails without a toast. Any line with quantity 0 or less, or a negative free
     * quantity or scheme percent, fails with one.
     */
    private fun validateCartLines(): Boolean {
        if (cart.isEmpty()) return false
        for (line in cart.values) {
            if (line.qty <= 0 || line.freeQty < 0 || line.schemePercent < 0.0) {
                Toast.makeText(this, R.string.place_order_line_invalid, Toast.LENGTH_LONG).show()
                return false
            }
        }
        return true
    }

    /**
     * Rebuilds the key in the same "productId:mrpId" form that applyLineInput stores under.
     */
    internal fun onCartRemove(line: OrderPricing.CartLine) {
        cart.remove("${line.productId}:${line.mrpId}")
        refreshCartUi()
    }

    /**
     * Recomputes everything from the cart. For example, a 3-unit line totalling 150 and a 2-unit
     * line totalling 80 give total 230, 5 units and a count of 2 on the button.
     */
    private fun refreshCartUi() {
        val lines = cart.values.toList()
        cartAdapter.submit(lines)
        val total = lines.sumOf { it.lineTotal }
        val units = lines.sumOf { it.qty }
        val cartLines = lines.size
        totalView.text = getString(R.string.place_order_total, currency.format(total), units)
        viewCartBtn.text = if (cartLines > 0) {
            getString(R.string.place_order_view_cart_count, cartLines)
        } else {
            getString(R.string.place_order_view_cart)
        }
        viewCartBtn.isEnabled = cartLines > 0
        // These safe calls do nothing when the sheet is closed.
        cartSheetEmpty?.visibility = if (lines.isEmpty()) View.VISIBLE else View.GONE
        cartSheetList?.visibility = if (lines.isEmpty()) View.GONE else View.VISIBLE
        cartSheetTotal?.text = getString(R.string.place_order_total, currency.format(total), units)
        refreshSubmitState()
    }

    private fun refreshSubmitState() {
        val ready = selectedCustomerId > 0 && cart.isNotEmpty()
        submitBtn.isEnabled = ready
        cartSheetSubmit?.isEnabled = ready
    }

    /**
     * An empty cart opens no sheet, and an open sheet is only refreshed instead of being opened a
     * second time.
     */
    private fun showCartSheet() {
        if (cart.isEmpty()) {
            Toast.makeText(this, R.string.place_order_cart_empty, Toast.LENGTH_SHORT).show()
            return
        }
        cartSheet?.takeIf { it.isShowing }?.let {
            refreshCartUi()
            return
        }
        val sheet = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.bottom_sheet_place_order_cart, null)
        val list = sheetView.findViewById<RecyclerView>(R.id.listCartSheet)
        val empty = sheetView.findViewById<TextView>(R.id.txtCartSheetEmpty)
        val total = sheetView.findViewById<TextView>(R.id.txtCartSheetTotal)
        val close = sheetView.findViewById<MaterialButton>(R.id.btnCartSheetClose)
        val submit = sheetView.findViewById<MaterialButton>(R.id.btnCartSheetSubmit)
        list.layoutManager = LinearLayoutManager(this)
        // The shared cart adapter is attached to the sheet's list, so row edits and removals go
        // through onCartLineEdited and onCartRemove.
        list.adapter = cartAdapter
        cartSheet = sheet
        cartSheetList = list
        cartSheetEmpty = empty
        cartSheetTotal = total
        cartSheetSubmit = submit
        close.setOnClickListener { sheet.dismiss() }
        submit.setOnClickListener { submitOrder() }
        // Dropping the references on dismiss stops refreshCartUi and refreshSubmitState from
        // updating views of a closed sheet.
        sheet.setOnDismissListener {
            cartSheetList?.clearFocus()
            cartSheet = null
            cartSheetList = null
            cartSheetEmpty = null
            cartSheetTotal = null
            cartSheetSubmit = null
        }
        sheet.setContentView(sheetView)
        refreshCartUi()
        sheet.show()
    }

    /**
     * Checks the cart and customer, takes focus away from any cart-row field, then validates the
     * lines before sending.
     */
    private fun submitOrder() {
        if (cart.isEmpty()) return
        if (selectedCustomerId <= 0) {
            Toast.makeText(this, R.string.place_order_pick_customer_first, Toast.LENGTH_SHORT).show()
            return
        }
        cartSheetList?.clearFocus()
        if (!validateCartLines()) return
        // Both submit buttons are disabled until the request ends, which blocks a second tap from
        // sending the order twice.
        submitBtn.isEnabled = false
        cartSheetSubmit?.isEnabled = false
        lifecycleScope.launch {
            try {
                // Sends a snapshot copy of the cart lines on the IO dispatcher.
                val order = withContext(Dispatchers.IO) {
                    app.api.performPlaceOrder(cart.values.toList(), selectedCustomerId, 0)
                }
                Toast.makeText(
                    this@PlaceOrderActivity,
                    getString(R.string.place_order_success, order.id),
                    Toast.LENGTH_LONG
                ).show()
                // On success, opens the new order's detail screen and closes this one.
                startActivity(
                    Intent(this@PlaceOrderActivity, OrderDetailActivity::class.java)
                        .putExtra("order_id", order.id)
                )
                finish()
            } catch (e: ApiException) {
                // A 401 response clears the stored session and closes the screen; any other API
                // error is shown as a toast.
                if (e.code == 401) {
                    app.session.clearSession()
                    finish()
                } else {
                    Toast.makeText(this@PlaceOrderActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@PlaceOrderActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            } finally {
                refreshSubmitState()
                cartSheet?.dismiss()
            }
        }
    }

    companion object {
        const val EXTRA_COVERAGE_ID = "coverage_id"
        /**
         * Read in onCreate; when it is absent the screen starts with no customer selected.
         */
        const val EXTRA_CUSTOMER_ID = "customer_id"
    }
}
