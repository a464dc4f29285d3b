/*
 * Shows one catalog product group as a card whose variant chips switch the displayed prices, stock
 * and margin. onCreate checks the session, reads the intent extras and, in a lifecycle coroutine,
 * loads the variants from the catalog repository (a whole group when the group id is positive,
 * otherwise one product), picks the card image and calls bindCard. bindCard redraws everything
 * from the shared fields variants, selectedIndex, titleText and the three card image fields, so
 * these must be filled before it first runs. Each chip click changes selectedIndex and calls
 * bindCard again.
 */
package com.pelravel.app

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class CatalogGroupDetailActivity : AppCompatActivity() {

    private lateinit var app: PelravelApp
    private lateinit var card: View
    /**
     * Currency in the en-IN locale with up to two decimals and none forced, so 150.5 is shown as
     * ₹150.5 rather than ₹150.50.
     */
    private val currency: NumberFormat =
        NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply {
            maximumFractionDigits = 2
            minimumFractionDigits = 0
        }
    /**
     * Same locale and decimal rules as the currency format but without a symbol; used only for the
     * margin.
     */
    private val marginFmt: NumberFormat =
        NumberFormat.getNumberInstance(Locale("en", "IN")).apply {
            maximumFractionDigits = 2
            minimumFractionDigits = 0
        }

    /**
     * Loaded once in onCreate; selectedIndex indexes it and starts at the first variant.
     */
    private var variants: List<CatalogProductEntity> = emptyList()
    private var selectedIndex = 0
    private var titleText = ""
    /**
     * Card-level image values; when blank, bindCard falls back to the selected variant's own image
     * fields.
     */
    private var cardImagePath = ""
    private var cardImage = ""
    private var cardLocalPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()
        app = application as PelravelApp
        // finish does not end onCreate, so the return is needed to skip the layout and loading for
        // a logged-out session.
        if (!app.session.isLoggedIn) {
            finish()
            return
        }
        setContentView(R.layout.activity_catalog_group_detail)

        // Missing extras read as 0 or empty; a group id of 0 or less sends loading down the
        // single-product path.
        val groupKey = intent.getIntExtra(EXTRA_GROUP_KEY, 0)
        val groupId = intent.getIntExtra(EXTRA_GROUP_ID, 0)
        val groupName = intent.getStringExtra(EXTRA_GROUP_NAME) ?: ""
        val companyId = intent.getIntExtra(EXTRA_COMPANY_ID, 0)
        val categoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, 0)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbarGroupDetail)
        toolbar.title = groupName.ifBlank { getString(R.string.catalog_group_detail) }
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.navigationIcon?.setTint(getColor(R.color.white))

        card = findViewById(R.id.cardGroupDetail)

        lifecycleScope.launch {
            try {
                variants = if (groupId > 0) {
                    app.catalogRepo.productsInGroup(groupId, companyId, categoryId)
                } else {
                    // Without a group id the single product is looked up by the negated group key
                    listOfNotNull(app.catalogRepo.soloProduct(-groupKey))
                }
                // Also covers a missing single product, since listOfNotNull turns a null result
                // into an empty list.
                if (variants.isEmpty()) {
                    Toast.makeText(this@CatalogGroupDetailActivity, R.string.catalog_empty, Toast.LENGTH_SHORT).show()
                    finish()
                    return@launch
                }
                val first = variants.first()
                // Title falls back from the intent name to the first variant's group name, then to
                // its product name.
                titleText = groupName.ifBlank { first.groupName.ifBlank { first.name } }
                if (groupId > 0) {
                    // With an empty query for the same company and category, the card whose
                    // groupKey matches supplies the image; if none matches, the first variant's
                    // image is used and its local path is looked up.
                    val card = app.catalogRepo.searchCatalogCards("", companyId, categoryId)
                        .firstOrNull { it.groupKey == groupKey }
                    if (card != null) {
                        cardImagePath = card.imagePath
                        cardImage = card.image
                        cardLocalPath = card.localImagePath
                    } else {
                        cardImagePath = first.imagePath
                        cardImage = first.image
                        cardLocalPath = app.catalogRepo.localImagePath(first.imagePath).orEmpty()
                    }
                } else {
                    cardImagePath = first.imagePath
                    cardImage = first.image
                    cardLocalPath = app.catalogRepo.localImagePath(first.imagePath).orEmpty()
                }
                bindCard()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Any other load failure shows its message, or "Failed" when it has none, and
                // closes the screen.
                Toast.makeText(this@CatalogGroupDetailActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    /**
     * Rebuilds the whole card from the current state; it runs once after loading and again on each
     * chip selection.
     */
    private fun bindCard() {
        val txtName = card.findViewById<TextView>(R.id.txtGroupName)
        val txtMeta = card.findViewById<TextView>(R.id.txtGroupMeta)
        val imgGroup = card.findViewById<ImageView>(R.id.imgGroup)
        val chipVariants = card.findViewById<LinearLayout>(R.id.chipVariants)
        val txtMrpStock = card.findViewById<TextView>(R.id.txtMrpStock)
        val txtTotalStock = card.findViewById<TextView>(R.id.txtTotalStock)
        val txtMargin = card.findViewById<TextView>(R.id.txtMargin)

        // An index outside the list leaves the card unbound.
        val selected = variants.getOrNull(selectedIndex) ?: return
        txtName.text = titleText
        // Joins company and category with a dot only when both are present, so "A" and "B" give "A
        // · B" and a lone category shows without a separator.
        txtMeta.text = buildString {
            if (selected.companyName.isNotBlank()) append(selected.companyName)
            if (selected.categoryName.isNotBlank()) {
                if (isNotEmpty()) append(" · ")
                append(selected.categoryName)
            }
        }

        val baseUrl = app.session.erpBaseUrl
        val imagePath = cardImagePath.ifBlank { selected.imagePath }
        val imageName = cardImage.ifBlank { selected.image }
        // A blank local path is passed as null.
        val localPath = cardLocalPath.ifBlank { null }
        CatalogRepository.loadImage(imgGroup, baseUrl, imagePath, imageName, localPath)
        val previewImagePath = cardImagePath.ifBlank { selected.imagePath }
        val previewImageName = cardImage.ifBlank { selected.image }
        imgGroup.setOnClickListener {
            ImagePreview.show(
                this,
                app.session.erpBaseUrl,
                previewImagePath,
                previewImageName,
                cardLocalPath.ifBlank { null }
            )
        }
        // Set after the listener, which makes the view clickable again.
        imgGroup.isClickable = previewImagePath.isNotBlank() || cardLocalPath.isNotBlank()

        // Without clearing, each rebind would append another full row of chips.
        chipVariants.removeAllViews()
        val chipPadH = dp(10)
        val chipPadV = dp(5)
        val chipGap = dp(6)
        variants.forEachIndexed { index, p ->
            val label = p.variantLabel.ifBlank {
                p.pack.ifBlank { getString(R.string.catalog_variant_fallback, index + 1) }
            }
            val chip = TextView(this).apply {
                text = label
                textSize = 11f
                setPadding(chipPadH, chipPadV, chipPadH, chipPadV)
                setBackgroundResource(
                    if (index == selectedIndex) R.drawable.bg_variant_chip_selected
                    else R.drawable.bg_variant_chip
                )
                setTextColor(
                    ContextCompat.getColor(
                        this@CatalogGroupDetailActivity,
                        if (index == selectedIndex) R.color.white else R.color.ink
                    )
                )
                setOnClickListener {
                    // Tapping the chip already selected skips a needless rebind.
                    if (selectedIndex == index) return@setOnClickListener
                    selectedIndex = index
                    bindCard()
                }
            }
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // The gap goes only between chips, never before the first one.
                if (index > 0) marginStart = chipGap
            }
            chipVariants.addView(chip, lp)
        }

        // Without any in-stock price band, a single no-stock message replaces the list.
        val bands = CatalogPrices.inStockBands(selected.pricesJson)
        if (bands.isEmpty()) {
            txtMrpStock.text = getString(R.string.catalog_no_stock_mrp)
        } else {
            val spannable = SpannableStringBuilder()
            bands.forEachIndexed { index, band ->
                if (index > 0) spannable.append("\n")
                val lineStart = spannable.length
                val line = getString(
                    R.string.catalog_mrp_stock,
                    currency.format(band.mrp),
                    band.stock
                )
                spannable.append(line)
                // Bold the price part of the line, up to the " (" that starts the stock part
                val mrpValueStart = lineStart + 4
                // The search starts past this line's own start, and later lines are not yet
                // appended, so it finds the " (" in the current line.
                val mrpValueEnd = spannable.indexOf(" (", mrpValueStart)
                // indexOf gives -1 when " (" is absent, which skips the span; for a line at 0 with
                // " (" at 12, characters 4 to 11 are bolded.
                if (mrpValueEnd > mrpValueStart) {
                    spannable.setSpan(
                        StyleSpan(Typeface.BOLD),
                        mrpValueStart,
                        mrpValueEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            txtMrpStock.text = spannable
        }
        txtTotalStock.text = getString(
            R.string.catalog_total_stock,
            CatalogPrices.displayTotalStock(selected)
        )
        txtMargin.text = getString(R.string.catalog_margin, marginFmt.format(selected.margin))
    }

    /**
     * Converts dp to pixels and drops the fraction, so at density 2.0 dp(10) is 20 and at 1.5
     * dp(5) is 7.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value.toFloat(),
            resources.displayMetrics
        ).toInt()

    /**
     * Intent extra keys that onCreate reads; callers must use these keys for the group to load.
     */
    companion object {
        const val EXTRA_CATEGORY_ID = "category_id"
        const val EXTRA_COMPANY_ID = "company_id"
        const val EXTRA_GROUP_ID = "group_id"
        const val EXTRA_GROUP_KEY = "group_key"
        const val EXTRA_GROUP_NAME = "group_name"
    }
}
