package com.pelravel.app

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class EarningsActivityTest : StubTest() {
    @Test
    fun earningsShowThePendingTotalCommissionAndRows() {
        signInSalesman()
        val activity = Robolectric.buildActivity(EarningsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listEarnings)
        waitUntil { list.adapter!!.itemCount > 0 }
        // Pending: 1.5 % of order 5002 (10 × 118 + 10 × 29 = 1,470) = 22.05; with the paid 50 bonus and order 5001's 19.55.
        assertEquals("₹22", activity.findViewById<TextView>(R.id.txtEarningsPending).text.toString())
        assertEquals("Total ₹92 · New shop bonus ₹50 · Order commission 1.5%",
            activity.findViewById<TextView>(R.id.txtEarningsMeta).text.toString())
        assertEquals(3, list.adapter!!.itemCount)
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        val newest = list.getChildAt(0)
        assertEquals("Order #5002 - Laxmi Kirana", newest.findViewById<TextView>(R.id.txtEarningDesc).text.toString())
        assertTrue(newest.findViewById<TextView>(R.id.txtEarningMeta).text.endsWith(" · pending · order ₹1,470"))
        val bonus = list.getChildAt(2)
        assertEquals("₹50", bonus.findViewById<TextView>(R.id.txtEarningAmount).text.toString())
        assertTrue(bonus.findViewById<TextView>(R.id.txtEarningMeta).text.endsWith(" · paid"))
    }
}
