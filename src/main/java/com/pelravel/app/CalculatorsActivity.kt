/*
 * Hosts four calculators on one screen: a product discount calculator, a currency note counter, a
 * margin and scheme calculator, and a basic four-function calculator. A tab bar shows one panel at
 * a time. onCreate wires every panel once, and from then on each text change or button press
 * recomputes that panel's results at once, mostly through FmcgMath. The currency panel keeps note
 * counts and a cash total in fields shared between recalcCurrency and recalcDiff. The margin panel
 * edits one MarginLine from a list at a time, and the basic calculator is a small state machine
 * over the basic* fields. Results leave the app through a share chooser, as plain text or as a CSV
 * file served through FileProvider.
 */
package com.pelravel.app

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText

import java.io.File
import java.text.NumberFormat
import java.time.LocalDate
import java.util.Locale

class CalculatorsActivity : AppCompatActivity() {

    /**
     * The four panel roots are looked up once in onCreate, before any bind* call reads them, and
     * showPanel switches their visibility.
     */
    private lateinit var panelDiscount: View
    private lateinit var panelCurrency: View
    private lateinit var panelMargin: View
    private lateinit var panelBasic: View

    // Currency panel state
    private val noteQty = IntArray(FmcgMath.NOTE_DENOMS.size)
    /**
     * These arrays and noteQty are indexed the same way as FmcgMath.NOTE_DENOMS, so index i always
     * refers to the same denomination row.
     */
    private val noteQtyInputs = arrayOfNulls<EditText>(FmcgMath.NOTE_DENOMS.size)
    private val noteAmountViews = arrayOfNulls<TextView>(FmcgMath.NOTE_DENOMS.size)
    /**
     * Filled with ten inputs built in code by bindCurrencyPanel; recalcDiff sums whatever they
     * hold.
     */
    private val diffEdits = ArrayList<EditText>(10)
    /**
     * The whole-rupee sum of all note rows. recalcCurrency writes it before calling recalcDiff,
     * which subtracts the difference inputs from it.
     */
    private var cashTotal: Long = 0

    // Indian comma grouping: 1,23,45,678
    private val inFmt: NumberFormat = NumberFormat.getNumberInstance(Locale("en", "IN")).apply {
        maximumFractionDigits = 0
    }

    // Margin & Scheme panel state
    private val marginLines = mutableListOf(MarginLine())
    /**
     * Index of the line the fields show. Every handler that changes the list moves it back into
     * marginLines.indices.
     */
    private var marginIndex = 0
    /**
     * Set while showMarginProduct loads a line into the fields, so the text watchers ignore those
     * programmatic edits.
     */
    private var marginSuppress = false
    private lateinit var inputMarginProduct: EditText
    private lateinit var inputMarginMrp: EditText
    private lateinit var inputMarginPct: EditText
    private lateinit var inputScheme1: EditText
    private lateinit var inputScheme2: EditText
    private lateinit var inputScheme3: EditText
    private lateinit var txtMarginNet: TextView
    private lateinit var txtMarginFlat: TextView
    private lateinit var txtMarginProductIndex: TextView
    private lateinit var btnMarginRemove: ImageButton
    private lateinit var btnMarginPrev: ImageButton
    private lateinit var btnMarginNext: ImageButton

    // Basic (separate) panel calculator state
    private var basicDisplay = "0"
    /**
     * The small line above the display, for example "5 ×" or "2 + 3 =".
     */
    private var basicExpr = ""
    /**
     * basicLeft and basicOp hold the left operand and the pending operator. Both are null when no
     * operation is waiting.
     */
    private var basicLeft: Double? = null
    private var basicOp: Char? = null
    /**
     * When true, the next digit replaces the display instead of being appended. It is set after an
     * operator, =, %, clear or a backspace down to zero.
     */
    private var basicFresh = true
    /** True while the display holds a % result that the pending operation still has to use. */
    private var basicPercentShown = false
    /**
     * Set only by a division by zero in basicApply. While it is set, operators, % and = do
     * nothing, and a digit or backspace clears first.
     */
    private var basicError = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContentView. Its effect is defined outside this class.
        fitSystemWindows()
        setContentView(R.layout.activity_calculators)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbarCalculators)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.navigationIcon?.setTint(getColor(R.color.white))

        // The panels must be found before the bind* calls below, because each of those looks up
        // its views through its panel.
        panelDiscount = findViewById(R.id.panelDiscount)
        panelCurrency = findViewById(R.id.panelCurrency)
        panelMargin = findViewById(R.id.panelMargin)
        panelBasic = findViewById(R.id.panelBasic)

        val tabs = findViewById<TabLayout>(R.id.tabsCalculators)
        tabs.addTab(tabs.newTab().setText(R.string.calc_tab_discount))
        tabs.addTab(tabs.newTab().setText(R.string.calc_tab_currency))
        tabs.addTab(tabs.newTab().setText(R.string.calc_tab_margin))
        tabs.addTab(tabs.newTab().setText(R.string.calc_tab_basic))
        // The listener is added after the tabs. TabLayout selects the first tab added without
        // firing this listener, which is why onCreate ends with an explicit showPanel(0).
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showPanel(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })

        bindDiscountPanel()
        bindCurrencyPanel()
        bindMarginPanel()
        bindBasicPanel()
        showPanel(0)
    }

    /**
     * The index is the tab position, so the order of the addTab calls in onCreate must match the
     * order of these checks. An index outside 0..3 hides all four panels.
     */
    private fun showPanel(index: Int) {
        panelDiscount.visibility = if (index == 0) View.VISIBLE else View.GONE
        panelCurrency.visibility = if (index == 1) View.VISIBLE else View.GONE
        panelMargin.visibility = if (index == 2) View.VISIBLE else View.GONE
        panelBasic.visibility = if (index == 3) View.VISIBLE else View.GONE
    }

    /** Enter submits and advances focus to the next field (last field → only clears focus). */
    private fun chainFields(vararg fields: EditText) {
        // With fewer than two fields nothing is wired, so a lone field keeps its default IME
        // behaviour.
        if (fields.size < 2) return
        for (i in 0 until fields.lastIndex) {
            val cur = fields[i]
            val next = fields[i + 1]
            cur.imeOptions = EditorInfo.IME_ACTION_NEXT
            cur.setOnEditorActionListener { _, actionId, event ->
                val enterKey = event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
                if (actionId == EditorInfo.IME_ACTION_NEXT || enterKey) {
                    next.requestFocus()
                    // Places the cursor at the end of the next field's existing text instead of
                    // leaving it wherever it was.
                    next.setSelection(next.text?.length ?: 0)
                    true
                } else false
            }
        }
        // The last field gets the Done action and only gives up focus. Focus does not wrap back to
        // the first field.
        fields.last().apply {
            imeOptions = EditorInfo.IME_ACTION_DONE
            setOnEditorActionListener { v, actionId, event ->
                val enterKey = event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
                if (actionId == EditorInfo.IME_ACTION_DONE || enterKey) {
                    v.clearFocus()
                    true
                } else false
            }
        }
    }

    private fun discountLabel(pct: Double): String =
        "Discount : ${FmcgMath.formatIn(pct, 0, 2)}%"

    // --- Product Discount (combined) ---

    private fun bindDiscountPanel() {
        // Flat discount
        val inputFlatMrp = panelDiscount.findViewById<TextInputEditText>(R.id.inputFlatMrp)
        val inputFlatNet = panelDiscount.findViewById<TextInputEditText>(R.id.inputFlatNet)
        val txtFlatResult = panelDiscount.findViewById<TextView>(R.id.txtFlatResult)
        val colorGreen = ContextCompat.getColor(this, android.R.color.holo_green_dark)
        val colorRed = ContextCompat.getColor(this, R.color.pelravel_red)
        chainFields(inputFlatMrp, inputFlatNet)
        // Runs on every keystroke in either field. Empty or unparsable text reads as 0.0 for MRP
        // but as NaN for net, so a blank net rate reaches FmcgMath as NaN and not as a real zero.
        fun recalcFlat() {
            val mrp = inputFlatMrp.text?.toString()?.toDoubleOrNull() ?: 0.0
            val net = inputFlatNet.text?.toString()?.toDoubleOrNull() ?: Double.NaN
            val pct = FmcgMath.flatDiscountPercent(mrp, net)
            // A null result shows a neutral 0% in the ink colour. Otherwise a result of zero or
            // more is shown in green and a negative one in red.
            txtFlatResult.text = if (pct == null) {
                txtFlatResult.setTextColor(ContextCompat.getColor(this, R.color.ink))
                "Discount : 0%"
            } else {
                txtFlatResult.setTextColor(if (pct >= 0.0) colorGreen else colorRed)
                discountLabel(pct)
            }
        }
        // Both fields trigger the same recalculation, so the result follows whichever value was
        // edited last.
        inputFlatMrp.addTextChangedListener(SimpleTextWatcher { recalcFlat() })
        inputFlatNet.addTextChangedListener(SimpleTextWatcher { recalcFlat() })
        panelDiscount.findViewById<MaterialButton>(R.id.btnFlatReset).setOnClickListener {
            inputFlatMrp.setText("")
            inputFlatNet.setText("")
            recalcFlat()
            inputFlatMrp.requestFocus()
        }

        // MRP & discount -> net rate
        val inputMrp2 = panelDiscount.findViewById<TextInputEditText>(R.id.inputMrp2)
        val inputDiscount2 = panelDiscount.findViewById<TextInputEditText>(R.id.inputDiscount2)
        val txtNetRateResult = panelDiscount.findViewById<TextView>(R.id.txtNetRateResult)
        chainFields(inputMrp2, inputDiscount2)
        fun recalcNet() {
            // The same blank-field convention as the flat calculator: a missing MRP reads as 0.0
            // and a missing discount as NaN, and a null net rate shows the zero-result string.
            val mrp = inputMrp2.text?.toString()?.toDoubleOrNull() ?: 0.0
            val discount = inputDiscount2.text?.toString()?.toDoubleOrNull() ?: Double.NaN
            val net = FmcgMath.netRateFromDiscount(mrp, discount)
            txtNetRateResult.text =
                if (net == null) getString(R.string.calc_net_rate_result_zero)
                else getString(R.string.calc_net_rate_result, FmcgMath.formatIn(net, 0, 2))
        }
        inputMrp2.addTextChangedListener(SimpleTextWatcher { recalcNet() })
        inputDiscount2.addTextChangedListener(SimpleTextWatcher { recalcNet() })
        panelDiscount.findViewById<MaterialButton>(R.id.btnMrpNetReset).setOnClickListener {
            inputMrp2.setText("")
            inputDiscount2.setText("")
            recalcNet()
            inputMrp2.requestFocus()
        }

        // Buy X, Get Y
        val inputBuyX = panelDiscount.findViewById<TextInputEditText>(R.id.inputBuyX)
        val inputGetY = panelDiscount.findViewById<TextInputEditText>(R.id.inputGetY)
        val txtBuyXyResult = panelDiscount.findViewById<TextView>(R.id.txtBuyXyResult)
        chainFields(inputBuyX, inputGetY)
        fun recalcBuy() {
            // Both counts default to 0.0 when blank, and a null percentage from FmcgMath is shown
            // as 0%.
            val x = inputBuyX.text?.toString()?.toDoubleOrNull() ?: 0.0
            val y = inputGetY.text?.toString()?.toDoubleOrNull() ?: 0.0
            val pct = FmcgMath.buyGetDiscountPercent(x, y)
            txtBuyXyResult.text = if (pct == null) "Discount : 0%" else discountLabel(pct)
        }
        inputBuyX.addTextChangedListener(SimpleTextWatcher { recalcBuy() })
        inputGetY.addTextChangedListener(SimpleTextWatcher { recalcBuy() })
        panelDiscount.findViewById<MaterialButton>(R.id.btnBuyXyReset).setOnClickListener {
            inputBuyX.setText("")
            inputGetY.setText("")
            recalcBuy()
        }
    }

    // --- Currency Note Calculator ---

    private fun bindCurrencyPanel() {
        val noteRowsContainer = panelCurrency.findViewById<LinearLayout>(R.id.noteRows)
        val inflater = LayoutInflater.from(this)
        // One row is inflated per denomination. It is inflated with attachToRoot false and then
        // added by hand, so the row keeps the container's layout parameters.
        FmcgMath.NOTE_DENOMS.forEachIndexed { i, denom ->
            val row = inflater.inflate(R.layout.item_calc_note_row, noteRowsContainer, false)
            row.findViewById<TextView>(R.id.txtNoteDenom).text = "₹$denom"
            val qtyEdit = row.findViewById<EditText>(R.id.inputNoteQty)
            val amountTxt = row.findViewById<TextView>(R.id.txtNoteAmount)
            noteQtyInputs[i] = qtyEdit
            noteAmountViews[i] = amountTxt
            qtyEdit.imeOptions = EditorInfo.IME_ACTION_NEXT
            qtyEdit.addTextChangedListener(SimpleTextWatcher {
                // Negative counts are clamped to zero. Text that does not parse as an Int,
                // including a value too large for Int, counts as zero notes.
                noteQty[i] = qtyEdit.text?.toString()?.toIntOrNull()?.coerceAtLeast(0) ?: 0
                recalcCurrency()
            })
            noteRowsContainer.addView(row)
        }
        // Enter moves from one note-quantity field to the next.
        chainFields(*noteQtyInputs.filterNotNull().toTypedArray())

        // Difference inputs
        val diffContainer = panelCurrency.findViewById<LinearLayout>(R.id.diffInputs)
        repeat(10) { n ->
            val edit = EditText(this).apply {
                // Every input except the first gets a top gap of 6 dp, so the column starts flush
                // with its container.
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = if (n == 0) 0 else dp(6) }
                background = ContextCompat.getDrawable(this@CalculatorsActivity, R.drawable.bg_catalog_filter)
                hint = getString(R.string.calc_diff_input, n + 1)
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                setPadding(dp(10), dp(10), dp(10), dp(10))
                textSize = 14f
                maxLines = 1
            }
            edit.addTextChangedListener(SimpleTextWatcher { recalcDiff() })
            diffEdits.add(edit)
            diffContainer.addView(edit)
        }
        // Enter moves down the 10 difference-breakup inputs.
        chainFields(*diffEdits.toTypedArray())

        panelCurrency.findViewById<MaterialButton>(R.id.btnCurrencyReset).setOnClickListener {
            // The counts are zeroed directly as well as through setText(""), so the totals are
            // correct even before the watchers run.
            noteQty.fill(0)
            noteQtyInputs.forEach { it?.setText("") }
            recalcCurrency()
        }
        panelCurrency.findViewById<MaterialButton>(R.id.btnDiffReset).setOnClickListener {
            diffEdits.forEach { it.setText("") }
            recalcDiff()
        }
        panelCurrency.findViewById<MaterialButton>(R.id.btnCurrencyShare).setOnClickListener { shareCurrency() }

        // Fills every amount and total label with zeros when the panel first appears.
        recalcCurrency()
    }

    /**
     * Each row's amount comes from FmcgMath.noteLineAmount. For example, 3 notes of ₹500 show
     * 1,500 in that row and add 3 to the note count. The totals are summed as a Long.
     */
    private fun recalcCurrency() {
        var totalNotes = 0
        var totalAmount = 0L
        FmcgMath.NOTE_DENOMS.forEachIndexed { i, denom ->
            val qty = noteQty[i]
            val amount = FmcgMath.noteLineAmount(denom, qty)
            noteAmountViews[i]?.text = inFmt.format(amount)
            totalNotes += qty
            totalAmount += amount
        }
        // Must be stored before recalcDiff runs, because the difference is measured against this
        // value.
        cashTotal = totalAmount
        panelCurrency.findViewById<TextView>(R.id.txtTotalNotes).text =
            getString(R.string.calc_total_notes, inFmt.format(totalNotes))
        panelCurrency.findViewById<TextView>(R.id.txtTotalAmount).text =
            getString(R.string.calc_total_amount, inFmt.format(totalAmount))
        // A change in any note count also changes the difference, so the difference is recomputed
        // here as well as on its own inputs.
        recalcDiff()
    }

    private fun recalcDiff() {
        var sum = 0.0
        // Blank or unparsable inputs count as 0.0, so a partly filled list is summed over the
        // values that parse.
        diffEdits.forEach { sum += it.text?.toString()?.toDoubleOrNull() ?: 0.0 }
        // For example, a cash total of 5,000 with inputs summing to 4,750 gives a difference of
        // 250, shown in green. A negative difference is shown in red. Both labels show the value
        // truncated toward zero with toLong.
        val diff = cashTotal - sum
        panelCurrency.findViewById<TextView>(R.id.txtDiffTotal).text =
            getString(R.string.calc_diff_total, inFmt.format(sum.toLong()))
        val diffVal = panelCurrency.findViewById<TextView>(R.id.txtDiffValue)
        diffVal.text = getString(R.string.calc_diff_value, inFmt.format(diff.toLong()))
        diffVal.setTextColor(
            if (diff >= 0) ContextCompat.getColor(this, android.R.color.holo_green_dark)
            else ContextCompat.getColor(this, R.color.pelravel_red)
        )
    }

    /**
     * Builds a plain-text summary: a fixed heading, one line for each denomination with a count
     * above zero, then the four total labels.
     */
    private fun shareCurrency() {
        val sb = StringBuilder()
        sb.append("Currency Note Calculator — Acme Traders").append('\n')
        sb.append("acmetraders.example").append('\n').append('\n')
        FmcgMath.NOTE_DENOMS.forEachIndexed { i, denom ->
            val qty = noteQty[i]
            if (qty > 0) {
                sb.append("₹$denom × $qty = ₹${inFmt.format(FmcgMath.noteLineAmount(denom, qty))}")
                    .append('\n')
            }
        }
        sb.append('\n')
        // These lines copy the labels' current text, so they depend on recalcCurrency and
        // recalcDiff having already refreshed them.
        sb.append(panelCurrency.findViewById<TextView>(R.id.txtTotalNotes).text).append('\n')
        sb.append(panelCurrency.findViewById<TextView>(R.id.txtTotalAmount).text).append('\n')
        sb.append(panelCurrency.findViewById<TextView>(R.id.txtDiffTotal).text).append('\n')
        sb.append(panelCurrency.findViewById<TextView>(R.id.txtDiffValue).text).append('\n')

        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, sb.toString())
        }
        // A chooser is shown every time, so the user picks the receiving app and no app is set as
        // the default.
        startActivity(Intent.createChooser(send, getString(R.string.calc_share)))
    }

    // --- Margin & Scheme calculator (one product at a time) ---

    private fun bindMarginPanel() {
        // These views are stored in lateinit fields because showMarginProduct and
        // refreshMarginResult use them outside this method.
        inputMarginProduct = panelMargin.findViewById(R.id.inputMarginProduct)
        inputMarginMrp = panelMargin.findViewById(R.id.inputMarginMrp)
        inputMarginPct = panelMargin.findViewById(R.id.inputMarginPct)
        inputScheme1 = panelMargin.findViewById(R.id.inputScheme1)
        inputScheme2 = panelMargin.findViewById(R.id.inputScheme2)
        inputScheme3 = panelMargin.findViewById(R.id.inputScheme3)
        txtMarginNet = panelMargin.findViewById(R.id.txtMarginNet)
        txtMarginFlat = panelMargin.findViewById(R.id.txtMarginFlat)
        txtMarginProductIndex = panelMargin.findViewById(R.id.txtMarginProductIndex)
        btnMarginRemove = panelMargin.findViewById(R.id.btnMarginRemove)
        btnMarginPrev = panelMargin.findViewById(R.id.btnMarginPrev)
        btnMarginNext = panelMargin.findViewById(R.id.btnMarginNext)

        // Each watcher copies its field's text into the matching property of the current line. The
        // product name and all numbers are kept as raw strings.
        watchMarginField(inputMarginProduct) { line, value -> line.productName = value }
        watchMarginField(inputMarginMrp) { line, value -> line.mrp = value }
        watchMarginField(inputMarginPct) { line, value -> line.margin = value }
        watchMarginField(inputScheme1) { line, value -> line.scheme1 = value }
        watchMarginField(inputScheme2) { line, value -> line.scheme2 = value }
        watchMarginField(inputScheme3) { line, value -> line.scheme3 = value }
        chainFields(inputMarginProduct, inputMarginMrp, inputMarginPct, inputScheme1, inputScheme2, inputScheme3)

        btnMarginPrev.setOnClickListener {
            if (marginIndex > 0) {
                marginIndex--
                showMarginProduct()
            }
        }
        btnMarginNext.setOnClickListener {
            if (marginIndex < marginLines.lastIndex) {
                marginIndex++
                showMarginProduct()
            }
        }
        // Removing is refused when only one line is left. When the last line is removed, the index
        // is clamped: with three lines at index 2, removal leaves two lines at index 1.
        btnMarginRemove.setOnClickListener {
            if (marginLines.size <= 1) return@setOnClickListener
            marginLines.removeAt(marginIndex)
            if (marginIndex >= marginLines.size) marginIndex = marginLines.lastIndex
            showMarginProduct()
        }
        // A new empty line is appended and becomes the current one, and focus moves to its name
        // field.
        panelMargin.findViewById<MaterialButton>(R.id.btnMarginAdd).setOnClickListener {
            marginLines.add(MarginLine())
            marginIndex = marginLines.lastIndex
            showMarginProduct()
            inputMarginProduct.requestFocus()
        }
        // Reset discards every line and returns to a single empty line at index 0.
        panelMargin.findViewById<MaterialButton>(R.id.btnMarginReset).setOnClickListener {
            marginLines.clear()
            marginLines.add(MarginLine())
            marginIndex = 0
            showMarginProduct()
        }
        panelMargin.findViewById<MaterialButton>(R.id.btnMarginExport).setOnClickListener { exportMarginCsv() }
        panelMargin.findViewById<MaterialButton>(R.id.btnMarginShare).setOnClickListener { shareMarginText() }

        showMarginProduct()
    }

    /**
     * Routes every edit through the shared suppress flag and bounds check, so a field can never
     * write into a line other than the current one.
     */
    private fun watchMarginField(input: EditText, assign: (MarginLine, String) -> Unit) {
        input.addTextChangedListener(SimpleTextWatcher {
            if (marginSuppress) return@SimpleTextWatcher
            // Returns early instead of throwing if the index is ever outside the list.
            val line = marginLines.getOrNull(marginIndex) ?: return@SimpleTextWatcher
            assign(line, input.text?.toString().orEmpty())
            refreshMarginResult()
        })
    }

    /** Load the current product's values into the fields and update the nav state. */
    private fun showMarginProduct() {
        // Brings an out-of-range index back to the first line before reading, so the lookup below
        // cannot throw.
        if (marginIndex !in marginLines.indices) marginIndex = 0
        val line = marginLines[marginIndex]
        // Without this flag, each setText would fire its watcher, which writes the same value back
        // and recomputes the result six times. Instead refreshMarginResult runs once at the end.
        marginSuppress = true
        setMarginField(inputMarginProduct, line.productName)
        setMarginField(inputMarginMrp, line.mrp)
        setMarginField(inputMarginPct, line.margin)
        setMarginField(inputScheme1, line.scheme1)
        setMarginField(inputScheme2, line.scheme2)
        setMarginField(inputScheme3, line.scheme3)
        marginSuppress = false

        txtMarginProductIndex.text =
            getString(R.string.calc_product_of, marginIndex + 1, marginLines.size)
        btnMarginPrev.isEnabled = marginIndex > 0
        btnMarginNext.isEnabled = marginIndex < marginLines.lastIndex
        // Disabled arrows are also dimmed, because a disabled ImageButton does not necessarily
        // look different on its own.
        btnMarginPrev.alpha = if (btnMarginPrev.isEnabled) 1f else 0.35f
        btnMarginNext.alpha = if (btnMarginNext.isEnabled) 1f else 0.35f
        // INVISIBLE rather than GONE keeps the button's space, so the navigation row does not
        // shift when the count drops to one line.
        btnMarginRemove.visibility = if (marginLines.size > 1) View.VISIBLE else View.INVISIBLE
        refreshMarginResult()
    }

    private fun setMarginField(input: EditText, value: String) {
        // Skipping identical text avoids resetting the cursor and firing the watchers for no
        // change.
        if (input.text?.toString() != value) input.setText(value)
    }

    /**
     * Net rate and flat percentage are read from the current line's own properties, so they always
     * match the values stored in the line.
     */
    private fun refreshMarginResult() {
        val line = marginLines.getOrNull(marginIndex) ?: return
        txtMarginNet.text = FmcgMath.formatIn(line.netRate, 0, 2)
        txtMarginFlat.text = "${FmcgMath.formatIn(line.flatPercent, 0, 2)}%"
    }

    /** Rows worth sharing/exporting: rows that hold any entered data. */
    private fun filledMarginRows(): List<MarginLine> =
        marginLines.filter { it.hasData() }

    /**
     * Only lines for which hasData is true are shared, and a toast is shown instead when no line
     * qualifies. A blank product name is shown as "Product".
     */
    private fun shareMarginText() {
        val filled = filledMarginRows()
        if (filled.isEmpty()) {
            Toast.makeText(this, R.string.calc_need_product, Toast.LENGTH_SHORT).show()
            return
        }
        val sb = StringBuilder()
        sb.append("Margin & Scheme — Acme Traders").append('\n')
        sb.append("acmetraders.example").append('\n').append('\n')
        filled.forEach { line ->
            sb.append(line.productName.ifBlank { "Product" }).append('\n')
            sb.append(
                "MRP ${line.mrp} · Net ${FmcgMath.formatIn(line.netRate, 0, 2)} · " +
                    "Flat ${FmcgMath.formatIn(line.flatPercent, 0, 2)}%"
            ).append('\n')
            sb.append(
                "Margin ${line.margin}% · S1 ${line.scheme1}% · S2 ${line.scheme2}% · S3 ${line.scheme3}%"
            ).append('\n').append('\n')
        }
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, sb.toString())
        }
        startActivity(Intent.createChooser(send, getString(R.string.calc_share)))
    }

    /**
     * Writes the filled lines to a CSV file in the cache directory and shares it as a stream.
     */
    private fun exportMarginCsv() {
        val filled = filledMarginRows()
        if (filled.isEmpty()) {
            Toast.makeText(this, R.string.calc_need_product, Toast.LENGTH_SHORT).show()
            return
        }
        // LocalDate.toString gives an ISO yyyy-MM-dd date, used in both the heading and the file
        // name. Exporting twice on the same day overwrites the earlier file.
        val today = LocalDate.now().toString()
        val csv = mutableListOf<String>()
        // Two quoted title lines and a blank line come before the column header row. The header
        // values are written as they stand, without csvField.
        csv += "\"Acme Traders — Margin & Scheme Calculator — acmetraders.example\""
        csv += "\"Exported $today\""
        csv += ""
        csv += listOf(
            "Product / SKU", "MRP", "Net Rate", "Flat %",
            "Margin %", "Scheme 1 %", "Scheme 2 %", "Scheme 3 %"
        ).joinToString(",")
        // Each data cell goes through csvField, so a product name containing a comma or a quote
        // stays in one column.
        filled.forEach { line ->
            csv += listOf(
                line.productName.ifBlank { "Product" },
                line.mrp,
                FmcgMath.formatIn(line.netRate, 0, 2),
                "${FmcgMath.formatIn(line.flatPercent, 0, 2)}%",
                line.margin,
                line.scheme1,
                line.scheme2,
                line.scheme3
            ).joinToString(",") { csvField(it) }
        }

        val file = File(cacheDir, "margin-scheme-$today-acmetraders.csv")
        // A UTF-8 byte-order mark is written first so spreadsheet apps read the ₹ sign and other
        // non-ASCII text correctly. Rows are joined with CRLF.
        file.writeText("\uFEFF" + csv.joinToString("\r\n"), Charsets.UTF_8)
        // The authority must match a FileProvider declared for this package whose paths include
        // the cache directory. Otherwise getUriForFile throws.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val share = Intent(Intent.ACTION_SEND).apply {
            type = "text/csv"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Gives the receiving app temporary read access to the content URI, which it could not
            // open without this flag.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(share, getString(R.string.calc_export)))
    }

    /**
     * A field containing a comma, a quote or a newline is wrapped in quotes, with inner quotes
     * doubled. For example, Soap, 5"x becomes "Soap, 5""x". Any other field is written unchanged.
     */
    private fun csvField(v: String) =
        if (v.contains(',') || v.contains('"') || v.contains('\n'))
            "\"" + v.replace("\"", "\"\"") + "\"" else v

    // --- Basic (separate) panel calculator ---

    private fun bindBasicPanel() {
        // Local helper that attaches a click action to a button found inside the basic panel.
        fun bindTap(id: Int, action: () -> Unit) {
            panelBasic.findViewById<MaterialButton>(id).setOnClickListener { action() }
        }
        bindTap(R.id.btnB_C) { basicClear() }
        bindTap(R.id.btnB_Back) { basicBack() }
        bindTap(R.id.btnB_Pct) { basicPercent() }
        bindTap(R.id.btnB_Div) { basicSetOp('÷') }
        bindTap(R.id.btnB_Mul) { basicSetOp('×') }
        bindTap(R.id.btnB_Sub) { basicSetOp('−') }
        bindTap(R.id.btnB_Add) { basicSetOp('+') }
        bindTap(R.id.btnB_Eq) { basicEquals() }
        bindTap(R.id.btnB_Dot) { basicDigit(".") }
        val digits = listOf(
            R.id.btnB_0 to "0", R.id.btnB_1 to "1", R.id.btnB_2 to "2", R.id.btnB_3 to "3",
            R.id.btnB_4 to "4", R.id.btnB_5 to "5", R.id.btnB_6 to "6", R.id.btnB_7 to "7",
            R.id.btnB_8 to "8", R.id.btnB_9 to "9"
        )
        // All ten digit buttons and the dot share basicDigit, so the rules for leading zeros and
        // the decimal point apply to every key.
        for ((id, d) in digits) bindTap(id) { basicDigit(d) }
        refreshBasicUi()
    }

    private fun refreshBasicUi() {
        panelBasic.findViewById<TextView>(R.id.txtBasicDisplay).text = basicDisplay
        panelBasic.findViewById<TextView>(R.id.txtBasicExpr).text = basicExpr
    }

    /**
     * Returns every piece of basic calculator state to its starting point, including the error
     * flag. basicPercentShown is not touched here.
     */
    private fun basicClear() {
        basicDisplay = "0"; basicExpr = ""
        basicLeft = null; basicOp = null
        basicFresh = true; basicError = false
        refreshBasicUi()
    }

    /**
     * In the error state, backspace acts as a full clear.
     */
    private fun basicBack() {
        if (basicError) { basicClear(); return }
        // Deletes one character from a number being typed. "12" becomes "1", and "-5" becomes "-",
        // which is then replaced by "0".
        if (!basicFresh && basicDisplay.length > 1) {
            basicDisplay = basicDisplay.dropLast(1)
            if (basicDisplay.isEmpty() || basicDisplay == "-") {
                basicDisplay = "0"; basicFresh = true
            }
        } else {
            // A single character, or a result that was not typed, is replaced by "0" instead of
            // being edited.
            basicDisplay = "0"; basicFresh = true
        }
        refreshBasicUi()
    }

    private fun basicDigit(d: String) {
        if (basicError) basicClear()
        basicPercentShown = false
        // A dot on a fresh display starts "0.", a second dot in the same number is ignored, and a
        // dot after a result also starts "0.".
        if (d == ".") {
            when {
                basicFresh -> { basicDisplay = "0."; basicFresh = false }
                !basicDisplay.contains('.') -> basicDisplay += "."
            }
        } else {
            // Replacing a lone "0" stops leading zeros, so pressing 0 and then 7 shows "7" and not
            // "07".
            basicDisplay = if (basicFresh || basicDisplay == "0") d else basicDisplay + d
            basicFresh = false
        }
        refreshBasicUi()
    }

    private fun basicSetOp(op: Char) {
        if (basicError) return
        // If the display does not parse as a number, the operator press is ignored.
        val value = basicDisplay.toDoubleOrNull() ?: return
        val left = basicLeft
        val curOp = basicOp
        // A pending operation is applied before the new operator, so 2 + 3 × gives 5 and then
        // waits on ×, and 200 + 10 % × gives 220. When basicFresh is set by an operator pressed
        // twice, only the operator is swapped.
        if (left != null && curOp != null && (!basicFresh || basicPercentShown)) {
            val result = basicApply(left, curOp, value) ?: return
            basicDisplay = basicFmt(result)
            basicLeft = result
        } else {
            basicLeft = value
        }
        // The new operator always becomes the pending one, and basicLeft is always set by this
        // point.
        basicOp = op
        basicExpr = "${basicFmt(basicLeft!!)} $op"
        basicFresh = true
        basicPercentShown = false
        refreshBasicUi()
    }

    /**
     * With no pending operator, = does nothing, so pressing = again after a result leaves it
     * unchanged.
     */
    private fun basicEquals() {
        val left = basicLeft
        val curOp = basicOp
        if (basicError || left == null || curOp == null) return
        val value = basicDisplay.toDoubleOrNull() ?: return
        val result = basicApply(left, curOp, value) ?: return
        basicExpr = "${basicFmt(left)} $curOp ${basicFmt(value)} ="
        basicDisplay = basicFmt(result)
        // The result becomes the left operand and the operator is cleared, so a following operator
        // continues from the result, while a following digit starts a new number because
        // basicFresh is set.
        basicLeft = result
        basicOp = null
        basicFresh = true
        refreshBasicUi()
    }

    /**
     * Replaces the display with a percentage but does not finish the operation. For example, 200 −
     * 10 % shows 20, and = then gives 180.
     */
    private fun basicPercent() {
        if (basicError) return
        val value = basicDisplay.toDoubleOrNull() ?: return
        val left = basicLeft
        val curOp = basicOp
        // With + or −, the percentage is taken of the left operand. Otherwise the value is divided
        // by 100, so 50 × 10 % shows 0.1 and = gives 5.
        val pct = when {
            left != null && curOp != null && (curOp == '+' || curOp == '−') -> left * value / 100.0
            else -> value / 100.0
        }
        basicDisplay = basicFmt(pct)
        basicFresh = true
        basicPercentShown = true
        refreshBasicUi()
    }

    /** Returns the result, or null if a divide-by-zero error was raised. */
    private fun basicApply(a: Double, op: Char, b: Double): Double? = when (op) {
        '+' -> a + b
        '−' -> a - b
        '×' -> a * b
        '÷' -> if (kotlin.math.abs(b) < 1e-12) {
            // On division by zero, the error state is set and shown right here. Callers then see
            // null and return without overwriting "Error".
            basicError = true; basicDisplay = "Error"; basicExpr = ""
            basicLeft = null; basicOp = null; basicFresh = true
            refreshBasicUi(); null
        } else {
            a / b
        }
        else -> b
    }

    /**
     * Formats a number for display: a whole number below 1e15 in magnitude has no decimals, and
     * anything else uses up to ten decimals with trailing zeros and the dot removed, so 2.5 stays
     * "2.5".
     */
    private fun basicFmt(v: Double): String {
        if (v.isNaN() || v.isInfinite()) return "Error"
        val whole = v.toLong()
        var text = if (kotlin.math.abs(v - whole) < 1e-9 && kotlin.math.abs(v) < 1e15) {
            whole.toString()
        } else {
            String.format(Locale.US, "%.10f", v).trimEnd('0').trimEnd('.')
        }
        // Text longer than 14 characters switches to six significant digits. For example,
        // 12345.6789012345 is shown as "12345.7", and 1e16 as "1.00000e+16".
        if (text.length > 14) text = String.format(Locale.US, "%.6g", v)
        return text
    }

    /**
     * Converts dp to pixels and truncates toward zero. At a density of 2.75, dp(6) gives 16.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()
}
