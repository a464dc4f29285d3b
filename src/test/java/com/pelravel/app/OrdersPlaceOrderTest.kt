/*
 * Exercises the place-order screen for a salesman, with the product catalog synced into the local
 * database before each test while the shop cache stays empty. Helpers follow the user's path:
 * openPlaceOrder starts the screen for a customer id, addProduct types a search, runs the main
 * looper 400 ms past the search debounce and taps Add on the only matching row, and enterLine
 * fills the quantity dialog that Add opens. The tests cover totals across MRP bands, schemes and
 * free quantities, and stock limits in the dialog and on the server. They also cover listing a
 * whole company past the typed-search cap, and filling the cart from purchase history before
 * editing it in the cart sheet.
 */
package com.pelravel.app

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.text.NumberFormat
import java.time.Duration
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class OrdersPlaceOrderTest : StubTest() {

    @Before
    fun syncCatalog() {
        signInSalesman()
        // The catalog half of the app's data sync; the shop cache is left empty on purpose.
        runBlocking { app.catalogRepo.syncFromServer() }
    }

    /**
     * The customer reaches the screen only as the "customer_id" extra.
     */
    private fun openPlaceOrder(customerId: Int): PlaceOrderActivity =
        Robolectric.buildActivity(
            PlaceOrderActivity::class.java,
            Intent(app, PlaceOrderActivity::class.java).putExtra("customer_id", customerId),
        ).setup().get()

    /** Types [query] in the product search, waits out the debounce for the single in-stock match, and taps Add. */
    private fun addProduct(activity: PlaceOrderActivity, query: String, name: String) {
        activity.findViewById<EditText>(R.id.inputPlaceOrderSearch).setText(query)
        // Advances the main looper's clock 400 ms so the debounced search runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val list = activity.findViewById<RecyclerView>(R.id.listPlaceOrderProducts)
        // Waits for exactly one row with the expected name, so a stale result list is not tapped.
        waitUntil { list.adapter!!.itemCount == 1 && list.row(0).textAt(R.id.txtOrderProductName) == name }
        list.row(0).findViewById<View>(R.id.btnOrderProductAdd).performClick()
    }

    /** Fills the open line dialog and taps Add. */
    private fun enterLine(qty: String, freeQty: String? = null): AlertDialog {
        // Lets the dialog that Add opened be shown before it is filled in.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = latestDialog()
        dialog.findViewById<EditText>(R.id.inputDialogQty)!!.setText(qty)
        freeQty?.let { dialog.findViewById<EditText>(R.id.inputDialogFreeQty)!!.setText(it) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the cart and total update after the dialog's Add tap.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun placingAnOrderForTwoProductsOpensItsDetailWithTheLinesAndTotal() {
        val activity = openPlaceOrder(101)
        // The customer comes from the server refresh, as the shop cache is empty.
        waitUntil { activity.findViewById<TextView>(R.id.inputPlaceOrderCustomer).text.toString() == "Sharma General Stores" }

        // Two MRP bands in stock: the band chooser, then the line dialog (flat 5% scheme prefilled).
        addProduct(activity, "Glucose 100 g", "Sunrise Glucose 100 g")
        // Clicking item 0 of the chooser's list picks the first MRP band.
        latestDialog().listView.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("5", latestDialog().findViewById<EditText>(R.id.inputDialogScheme)!!.text.toString())
        enterLine("10")
        // One band, buy 10 get 1 free.
        addProduct(activity, "Powder 500 g", "Bharat Shine Powder 500 g")
        enterLine("20", freeQty = "2")

        val total = activity.findViewById<TextView>(R.id.txtPlaceOrderTotal).text.toString()
        // 999.8 is the glucose line's 79.8 plus the powder line's 920.0; 30 units is 10 + 20, so
        // the 2 free units are not counted.
        assertTrue(total, total.contains("999.8") && total.contains("30 units"))
        activity.findViewById<View>(R.id.btnPlaceOrderSubmit).performClick()
        waitUntil { activity.isFinishing }

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, started.component?.className)
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, started).setup().get()
        val items = detail.findViewById<RecyclerView>(R.id.listOrderItems)
        waitUntil { items.adapter?.itemCount == 2 }
        val inr = NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply { minimumFractionDigits = 2 }
        assertEquals("Sharma General Stores", detail.findViewById<TextView>(R.id.txtOrderDetailCustomer).text.toString())
        assertEquals(inr.format(999.8), detail.findViewById<TextView>(R.id.txtOrderDetailTotal).text.toString())
        assertEquals("Sunrise Glucose 100 g", items.row(0).textAt(R.id.txtOrderLineName))
        assertEquals(inr.format(79.8), items.row(0).textAt(R.id.txtOrderLineTotal))
        assertEquals("Qty 20 + 2 free", items.row(1).textAt(R.id.txtOrderLineQty))
        assertEquals(inr.format(920.0), items.row(1).textAt(R.id.txtOrderLineTotal))
        // The stand-in took the stock: 480 - 10 in the chosen band.
        val band = runBlocking { app.api.catalogSync() }.products.first { it.id == 201 }.prices.first { it.id == 3001 }
        assertEquals(470, band.stock)
    }

    @Test
    fun aQuantityAboveBandStockIsRefusedByTheLineDialogAndByTheServer() {
        val activity = openPlaceOrder(101)
        // 12 in stock: 13 keeps the dialog open, nothing reaches the cart.
        addProduct(activity, "3 x 200", "Bharat Dishwash Bar 3 x 200 g")
        // 13 is one more than the 12 in stock.
        val dialog = enterLine("13")
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.place_order_stock_exceeded), ShadowToast.getTextOfLatestToast())
        // With the cart still empty, submit stays disabled.
        assertFalse(activity.findViewById<View>(R.id.btnPlaceOrderSubmit).isEnabled)

        // 12 is taken; meanwhile another order empties the band, so the stand-in refuses and the cart stays.
        enterLine("12")
        assertFalse(dialog.isShowing)
        val other = OrderPricing.CartLine(208, "BDB600", "Bharat Dishwash Bar 3 x 200 g", 3011, 58.0, "flat_percent", "8%", 5, 0, 0.0, 48.0)
        // A separate order for band 3011 is placed through app.api, not the screen, so the
        // server's stock check fails on submit.
        runBlocking { app.api.performPlaceOrder(listOf(other), 102, 0) }
        activity.findViewById<View>(R.id.btnPlaceOrderSubmit).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast().toString().startsWith("Not enough stock") }
        // The refused submit keeps the screen open and the cart intact, and the button is enabled
        // again for a retry.
        assertFalse(activity.isFinishing)
        assertTrue(activity.findViewById<View>(R.id.btnPlaceOrderSubmit).isEnabled)
    }

    @Test
    fun pickingACompanyListsAllItsInStockProductsPastTheTypedSearchCap() {
        runBlocking {
            val dao = app.catalogDb.catalogDao()
            // Copies product 201 under ids 1001 to 1100 with new codes and names, adding 100
            // products to the same company.
            val copies = (1..100).map { dao.productById(201)!!.copy(id = 1000 + it, code = "SGX$it", name = "Sunrise Pack $it") }
            // Applied as a delta stamped with the current sync time, so the synced catalog stays
            // and the copies are added to it.
            dao.applyCatalogSync(copies, emptyList(), emptyList(), emptyList(), emptyList(), "delta", app.catalogRepo.lastSyncedAt()!!)
        }
        val activity = openPlaceOrder(101)
        val list = activity.findViewById<RecyclerView>(R.id.listPlaceOrderProducts)
        val companies = activity.findViewById<android.widget.Spinner>(R.id.spinnerPlaceOrderCompany)
        waitUntil { companies.count == 4 }
        // Selects by name, not by a fixed position, so the spinner's order does not matter.
        companies.setSelection((0 until companies.count).first { companies.getItemAtPosition(it).toString() == "Sunrise Foods" })
        waitUntil { list.adapter!!.itemCount > 0 }
        // Sunrise Foods' four seed products and the 100 copies; a typed search stops at 80.
        assertEquals(104, list.adapter!!.itemCount)
        assertEquals("104 in-stock products", activity.findViewById<TextView>(R.id.txtPlaceOrderProductsMeta).text.toString())
    }

    @Test
    fun frequentFillsTheCartFromPurchaseHistoryAndTheCartSheetEditsAndRemovesLines() {
        val activity = openPlaceOrder(102)
        val total = activity.findViewById<TextView>(R.id.txtPlaceOrderTotal)
        activity.findViewById<View>(R.id.btnPlaceOrderFrequent).performClick()
        // Masala tea: 16 units over 2 bills gives 8; glucose 24 over 1; neem soap 10 over 1.
        waitUntil { total.text.contains("42 units") }
        assertEquals("Added 3 products from history, skipped 0", ShadowToast.getTextOfLatestToast().toString())
        // Working back from 1,425.52: less 191.52 for the glucose and 10 x 29 = 290 for the soap
        // leaves 944.00 for the 8 masala tea.
        assertTrue(total.text.toString(), total.text.contains("1,425.52"))

        activity.findViewById<View>(R.id.btnPlaceOrderViewCart).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val lines = sheet.findViewById<RecyclerView>(R.id.listCartSheet)
        assertEquals("Sunrise Masala Tea 250 g", lines.row(0).textAt(R.id.txtCartLineName))
        // Removing row 0 leaves two lines, so the soap moves to row 1.
        lines.row(0).findViewById<View>(R.id.btnCartRemove).performClick()
        assertEquals(2, lines.adapter!!.itemCount)
        val qty = lines.row(1).findViewById<EditText>(R.id.inputCartQty)
        // Focus comes first, as it would when a user types into the field.
        qty.requestFocus()
        qty.setText("5")
        // Closing the sheet commits the edit: 191.52 for the glucose and 5 x 29 for the soap.
        sheet.findViewById<View>(R.id.btnCartSheetClose).performClick()
        // 24 glucose plus 5 soap is 29 units.
        waitUntil { total.text.contains("29 units") }
        assertTrue(total.text.toString(), total.text.contains("336.52"))
    }
}
