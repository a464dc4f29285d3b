package com.pelravel.app

import android.content.Intent
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class FollowupsActivityTest : StubTest() {

    private fun names(list: RecyclerView) = list.texts(R.id.txtFollowupName)

    @Test
    fun markingADueShopDoneMovesItOutOfDueToday() {
        signInSalesman()
        val activity = Robolectric.buildActivity(FollowupsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listFollowups)
        val meta = activity.findViewById<TextView>(R.id.txtFollowupsMeta)
        val views = activity.findViewById<Spinner>(R.id.spinnerFollowupView)
        waitUntil { list.adapter!!.itemCount > 0 }
        assertEquals(listOf("Laxmi Kirana", "Sharma General Stores"), names(list))
        assertEquals("2 due today · 1 contacted today · 2 shown", meta.text.toString())
        assertEquals("Due today (2)", views.selectedItem.toString())
        val laxmi = list.rows()[0]
        assertEquals("C102 · Gandhi Nagar · Weekly", laxmi.findViewById<TextView>(R.id.txtFollowupMeta).text.toString())
        assertEquals("3 invoice(s) · oldest 60 days", laxmi.findViewById<TextView>(R.id.txtFollowupInv).text.toString())

        laxmi.findViewById<TextView>(R.id.btnFollowupDone).performClick()
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals("Follow-up logged", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Sharma General Stores"), names(list))
        assertEquals("1 due today · 2 contacted today · 1 shown", meta.text.toString())

        // Weekly: the next follow-up is a week away.
        views.setSelection(2)
        waitUntil { names(list).contains("Laxmi Kirana") }
        assertEquals(listOf("Patel Super Mart", "Laxmi Kirana"), names(list))
    }

    @Test
    fun whatsAppAndCallAreLoggedAndDetailsOpensTheOutstanding() {
        signInSalesman()
        val activity = Robolectric.buildActivity(FollowupsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listFollowups)
        waitUntil { list.adapter!!.itemCount == 2 }
        val sharma = list.rows()[1]

        sharma.findViewById<TextView>(R.id.btnFollowupWhatsApp).performClick()
        val wa = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, wa.action)
        assertEquals("wa.me", wa.data!!.host)
        sharma.findViewById<TextView>(R.id.btnFollowupCall).performClick()
        assertEquals("tel:9822010101", shadowOf(activity).nextStartedActivity.dataString)
        sharma.findViewById<TextView>(R.id.btnFollowupDetails).performClick()
        assertEquals(101, shadowOf(activity).nextStartedActivity.getIntExtra(OutstandingDetailActivity.EXTRA_CUSTOMER_ID, 0))

        // Contacted today now, yet still due: only Done moves the next follow-up.
        waitUntil { runBlocking { app.api.followups("contacted_today") }.customers.any { it.id == 101 } }
        assertEquals(2, runBlocking { app.api.followups("due_today") }.total)
    }
}
