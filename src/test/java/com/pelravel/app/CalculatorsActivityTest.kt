package com.pelravel.app

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalculatorsActivityTest {
    init {
        // FileProvider keeps its roots per authority for the process; each test has its own cache directory.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
    }

    private val activity = Robolectric.buildActivity(CalculatorsActivity::class.java).setup().get()

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()
    private fun tab(index: Int) = activity.findViewById<TabLayout>(R.id.tabsCalculators).getTabAt(index)!!.select()

    /** The Intent handed to the share chooser that the last action started. */
    private fun sharedIntent(): Intent {
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun guestOpensCalculatorsAndGetsTheThreeDiscounts() {
        val guestHome = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        guestHome.findViewById<View>(R.id.btnGoCalculators).performClick()
        assertEquals(CalculatorsActivity::class.java.name, shadowOf(guestHome).nextStartedActivity.component?.className)

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.panelDiscount).visibility)
        type(R.id.inputFlatMrp, "100")
        type(R.id.inputFlatNet, "80")
        assertEquals("Discount : 20%", text(R.id.txtFlatResult))
        type(R.id.inputFlatNet, "120")
        assertEquals("Discount : -20%", text(R.id.txtFlatResult))

        type(R.id.inputMrp2, "250")
        type(R.id.inputDiscount2, "12.5")
        assertEquals("Net rate : 218.75", text(R.id.txtNetRateResult))
        click(R.id.btnMrpNetReset)
        assertEquals("Net rate : 0", text(R.id.txtNetRateResult))

        type(R.id.inputBuyX, "10")
        type(R.id.inputGetY, "2")
        assertEquals("Discount : 16.67%", text(R.id.txtBuyXyResult))
        type(R.id.inputGetY, "0")
        assertEquals("Discount : 0%", text(R.id.txtBuyXyResult))
    }

    @Test
    fun currencyNotesTotalTheCashAndTheDifferenceAndShareIt() {
        tab(1)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.panelCurrency).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.panelDiscount).visibility)
        val rows = activity.findViewById<LinearLayout>(R.id.noteRows)
        assertEquals(FmcgMath.NOTE_DENOMS.size, rows.childCount)
        // Rows follow the denominations: 500, 200, 100, 50, 20, 10, 5, 1.
        fun qty(row: Int, n: String) = rows.getChildAt(row).findViewById<EditText>(R.id.inputNoteQty).setText(n)
        qty(0, "20")
        qty(1, "3")
        qty(7, "7")
        assertEquals("600", rows.getChildAt(1).findViewById<TextView>(R.id.txtNoteAmount).text.toString())
        assertEquals("Total notes : 30", text(R.id.txtTotalNotes))
        assertEquals("Total amount : ₹10,607", text(R.id.txtTotalAmount))

        val diffs = activity.findViewById<LinearLayout>(R.id.diffInputs)
        assertEquals(10, diffs.childCount)
        (diffs.getChildAt(0) as EditText).setText("8000")
        (diffs.getChildAt(3) as EditText).setText("2000.5")
        assertEquals("Breakup total : ₹10,000", text(R.id.txtDiffTotal))
        assertEquals("Difference : ₹606", text(R.id.txtDiffValue))
        qty(0, "")
        assertEquals("Difference : ₹-9,393", text(R.id.txtDiffValue))

        click(R.id.btnCurrencyShare)
        val share = sharedIntent().getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(share, share.contains("₹200 × 3 = ₹600\n₹1 × 7 = ₹7\n"))
        assertTrue(share, share.contains("Total amount : ₹607\n"))
        assertTrue(share, !share.contains("₹500 ×"))
    }

    @Test
    fun marginAndSchemeForTwoProductsExportsTheirCsv() {
        tab(2)
        click(R.id.btnMarginExport)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        type(R.id.inputMarginProduct, "Tea, 250 g")
        type(R.id.inputMarginMrp, "118")
        type(R.id.inputMarginPct, "18")
        type(R.id.inputScheme1, "10")
        assertEquals("90", text(R.id.txtMarginNet))
        assertEquals("23.73%", text(R.id.txtMarginFlat))

        click(R.id.btnMarginAdd)
        assertEquals("Product 2 of 2", text(R.id.txtMarginProductIndex))
        assertEquals("", text(R.id.inputMarginMrp))
        type(R.id.inputMarginProduct, "Soap")
        type(R.id.inputMarginMrp, "200")
        type(R.id.inputScheme1, "10")
        type(R.id.inputScheme2, "5")
        assertEquals("171", text(R.id.txtMarginNet))
        assertEquals("14.5%", text(R.id.txtMarginFlat))

        click(R.id.btnMarginPrev)
        assertEquals("Product 1 of 2", text(R.id.txtMarginProductIndex))
        assertEquals("118", text(R.id.inputMarginMrp))
        assertEquals("90", text(R.id.txtMarginNet))

        click(R.id.btnMarginExport)
        val csvShare = sharedIntent()
        assertEquals("text/csv", csvShare.type)
        assertTrue(csvShare.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        @Suppress("DEPRECATION")
        val uri = csvShare.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.pelravel.app.fileprovider", uri.authority)
        val lines = readSharedUri(uri).toString(Charsets.UTF_8)
            .removePrefix("\uFEFF").split("\r\n")
        assertEquals("Product / SKU,MRP,Net Rate,Flat %,Margin %,Scheme 1 %,Scheme 2 %,Scheme 3 %", lines[3])
        assertEquals("\"Tea, 250 g\",118,90,23.73%,18,10,,", lines[4])
        assertEquals("Soap,200,171,14.5%,,10,5,", lines[5])
        assertEquals(6, lines.size)
    }

    @Test
    fun basicCalculatorChainsLeftToRightAndHandlesPercentAndDivideByZero() {
        tab(3)
        fun keys(vararg ids: Int) = ids.forEach { click(it) }
        val display = R.id.txtBasicDisplay
        keys(R.id.btnB_2, R.id.btnB_Add, R.id.btnB_3, R.id.btnB_Mul)
        assertEquals("5", text(display))
        assertEquals("5 ×", text(R.id.txtBasicExpr))
        keys(R.id.btnB_4, R.id.btnB_Eq)
        assertEquals("20", text(display))
        assertEquals("5 × 4 =", text(R.id.txtBasicExpr))

        keys(R.id.btnB_C, R.id.btnB_2, R.id.btnB_0, R.id.btnB_0, R.id.btnB_Add, R.id.btnB_1, R.id.btnB_0, R.id.btnB_Pct)
        assertEquals("20", text(display))
        keys(R.id.btnB_Eq)
        assertEquals("220", text(display))
        // An operator after % still applies the pending addition.
        keys(R.id.btnB_C, R.id.btnB_2, R.id.btnB_0, R.id.btnB_0, R.id.btnB_Add, R.id.btnB_1, R.id.btnB_0, R.id.btnB_Pct, R.id.btnB_Mul)
        assertEquals("220 ×", text(R.id.txtBasicExpr))
        keys(R.id.btnB_C, R.id.btnB_5, R.id.btnB_0, R.id.btnB_Mul, R.id.btnB_1, R.id.btnB_0, R.id.btnB_Pct, R.id.btnB_Eq)
        assertEquals("5", text(display))

        keys(R.id.btnB_C, R.id.btnB_1, R.id.btnB_Dot, R.id.btnB_5, R.id.btnB_Div, R.id.btnB_0, R.id.btnB_Eq)
        assertEquals("Error", text(display))
        keys(R.id.btnB_Add)
        assertEquals("Error", text(display))
        keys(R.id.btnB_7)
        assertEquals("7", text(display))
    }
}
