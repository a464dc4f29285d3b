/*
 * Drives the outstanding-dues list and the per-shop detail screen through Robolectric against the
 * seeded stub server. The list test signs in a salesman and waits for the asynchronous load. It
 * then narrows the list by route and by search, checking the rupee total, the meta line and the
 * row order after each change, and finally a row click starts the detail screen. The detail test
 * opens customer 102 and checks each share button through the activity it starts. A third test
 * checks that a refused session token finishes the list and signs out.
 */
package com.pelravel.app

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class OutstandingActivityTest : StubTest() {

    /**
     * Reads each bound row's shop name, in display order.
     */
    private fun rowNames(list: RecyclerView) = list.texts(R.id.txtShopName)

    @Test
    fun totalsRouteFilterAndSearchMatchTheSeedAndARowOpensItsDetail() {
        signInSalesman()
        val activity = Robolectric.buildActivity(OutstandingActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listOutstanding)
        val total = activity.findViewById<TextView>(R.id.txtTotalOs)
        // The load is asynchronous, so assertions wait until the adapter holds rows.
        waitUntil { list.adapter!!.itemCount > 0 }
        // Ravi's routes 1 and 2: five shops owe 9,303.52 (Laxmi Kirana's credit note is taken off).
        assertEquals("₹9,304", total.text.toString())
        assertEquals("5 shop(s) · 2 follow-up(s) due today", activity.findViewById<TextView>(R.id.txtOsMeta).text.toString())
        assertEquals(
            listOf("Patel Super Mart", "Laxmi Kirana", "Sharma General Stores", "Krishna Medicals", "Balaji Provision"),
            rowNames(list),
        )

        val spinner = activity.findViewById<Spinner>(R.id.spinnerRoute)
        // Position 0 is the catch-all entry, and the route names follow it.
        assertEquals(listOf("All routes", "Gandhi Nagar", "Station Road"), (0 until spinner.count).map { spinner.getItemAtPosition(it).toString() })
        // Position 2 is Station Road. Its two shops owe ₹5,091, which, like the full total, is
        // rounded to the whole rupee.
        spinner.setSelection(2)
        waitUntil { list.adapter!!.itemCount == 2 }
        assertEquals("₹5,091", total.text.toString())

        // Returning to All routes restores all five rows first, so the search that follows narrows
        // the full list.
        spinner.setSelection(0)
        waitUntil { list.adapter!!.itemCount == 5 }
        val search = activity.findViewById<TextInputEditText>(R.id.inputSearchOs)
        search.setText("laxmi")
        // The query is submitted through the keyboard's search action and matches regardless of
        // case: "laxmi" finds Laxmi Kirana.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { list.adapter!!.itemCount == 1 }
        // The rounded ₹2,258 here matches ₹2,258.16 on the detail screen. The meta line holds the
        // shop code, route and bill count.
        assertEquals("₹2,258", total.text.toString())
        assertEquals(listOf("Laxmi Kirana"), rowNames(list))
        assertEquals("C102 · Gandhi Nagar · 3 bill(s)", list.getChildAt(0).findViewById<TextView>(R.id.txtShopMeta).text.toString())

        // A row click passes the shop's customer id to OutstandingDetailActivity in
        // EXTRA_CUSTOMER_ID.
        list.getChildAt(0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OutstandingDetailActivity::class.java.name, next.component?.className)
        assertEquals(102, next.getIntExtra(OutstandingDetailActivity.EXTRA_CUSTOMER_ID, 0))
    }

    @Test
    fun anExpiredSessionSignsOutAndClosesTheList() {
        // The stub server is expected to refuse the token "expired", and the list must respond by
        // clearing the session and finishing.
        app.session.saveSession("expired", "Ravi Kulkarni", "Shree Ganesh Distributors", "9876500001", "ravi123", true)
        val activity = Robolectric.buildActivity(OutstandingActivity::class.java).setup().get()
        waitUntil { activity.isFinishing }
        assertFalse(app.session.isLoggedIn)
    }

    @Test
    fun detailListsInvoicesWithAgesAndSharesTextWhatsAppAndPdf() {
        signInSalesman()
        val intent = Intent(app, OutstandingDetailActivity::class.java).putExtra(OutstandingDetailActivity.EXTRA_CUSTOMER_ID, 102)
        val activity = Robolectric.buildActivity(OutstandingDetailActivity::class.java, intent).setup().get()
        val invoices = activity.findViewById<LinearLayout>(R.id.invoiceList)
        // Invoice rows are inflated into a LinearLayout, so childCount is the bill count, which is
        // three for this shop.
        waitUntil { invoices.childCount > 0 }
        assertEquals("Laxmi Kirana", activity.findViewById<TextView>(R.id.txtDetailName).text.toString())
        assertEquals("₹2,258.16", activity.findViewById<TextView>(R.id.txtDetailTotal).text.toString())
        assertEquals(3, invoices.childCount)
        fun row(i: Int, id: Int) = invoices.getChildAt(i).findViewById<TextView>(id)
        assertEquals("B-2301", row(0, R.id.txtInvNo).text.toString())
        // The 60-day bill in row 0 is coloured pelravel_red_dark, while the bill in row 1 uses the
        // muted colour.
        assertEquals("60 days", row(0, R.id.txtInvAge).text.toString())
        assertEquals(activity.getColor(R.color.pelravel_red_dark), row(0, R.id.txtInvAge).currentTextColor)
        assertEquals(activity.getColor(R.color.muted), row(1, R.id.txtInvAge).currentTextColor)
        assertEquals("₹938.16", row(0, R.id.txtInvAmt).text.toString())

        // Plain text is shared through a chooser, so the message is read from the wrapped intent
        // in EXTRA_INTENT. It must include the credit note CN-0014.
        activity.findViewById<View>(R.id.btnShareText).performClick()
        @Suppress("DEPRECATION")
        val text = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT)!!.contains("CN-0014"))

        // WhatsApp is opened directly, with ACTION_VIEW on a wa.me link that carries the shop's
        // number and the message, and no chooser.
        activity.findViewById<View>(R.id.btnShareWhatsApp).performClick()
        val wa = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, wa.action)
        assertTrue(wa.dataString!!.startsWith("https://wa.me/919822010102?text="))

        // The PDF is produced in the background, so the test polls for the chooser before
        // unwrapping the send intent.
        activity.findViewById<View>(R.id.btnSharePdf).performClick()
        var chooser: Intent? = null
        waitUntil { shadowOf(activity).nextStartedActivity?.also { chooser = it } != null }
        @Suppress("DEPRECATION")
        val pdf = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", pdf.type)
        @Suppress("DEPRECATION")
        val uri = pdf.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is handed out through the app's FileProvider. Its bytes must start with the
        // %PDF header, and its page tree must report one page (/Count 1).
        assertEquals("com.pelravel.app.fileprovider", uri.authority)
        val bytes = readSharedUri(uri)
        assertTrue(String(bytes), String(bytes).startsWith("%PDF") && String(bytes).contains("/Count 1>>"))
    }
}
