/*
 * Checks the shop list screen: the count and meta line after loading, a search narrowed further by
 * a route, a row's action dialog, and the toolbar's add button. Search and route apply together.
 * The meta line's denominator switches from the whole beat to the chosen route, so 2 of 8 becomes
 * 1 of 4.
 */
package com.pelravel.app

import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ShopsListTest : StubTest() {

    @Test
    fun searchAndRouteNarrowTheListAndRowsOpenTheirActions() {
        signInSalesman()
        val activity = Robolectric.buildActivity(ShopsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listShops)
        val count = activity.findViewById<TextView>(R.id.txtShopsCount)
        val meta = activity.findViewById<TextView>(R.id.txtShopsMeta)
        // Eight shops load for the signed-in salesman. Row 0 is C108, and its meta line shows
        // code, route and city.
        waitUntil { count.text.toString() == "Shops: 8" }
        assertEquals("8 shops on your beat", meta.text.toString())
        assertEquals("C108 · Station Road · Pune", list.rows()[0].findViewById<TextView>(R.id.txtShopMeta).text.toString())

        activity.findViewById<TextInputEditText>(R.id.inputSearchShops).setText("kirana")
        // Moving the main looper clock 400 ms ahead runs any work that typing has delayed, so the
        // search can take effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // The rows are diffed off the main thread, so they may land after the count.
        waitUntil { count.text.toString() == "Shops: 2" && list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Annapurna Kirana", "Laxmi Kirana"), list.texts(R.id.txtShopName))
        assertEquals("2 of 8 shops on your beat match", meta.text.toString())

        val routes = activity.findViewById<Spinner>(R.id.spinnerRouteShops)
        assertEquals("Station Road", routes.getItemAtPosition(2).toString())
        // The search stays in force, so "kirana" within Station Road leaves one of that route's
        // four shops.
        routes.setSelection(2, false)
        waitUntil { count.text.toString() == "Shops: 1" && list.adapter!!.itemCount == 1 }
        assertEquals(listOf("Annapurna Kirana"), list.texts(R.id.txtShopName))
        assertEquals("1 of 4 shops on this route match", meta.text.toString())

        // A row opens its actions; "Shop location & photo" opens that screen for the shop.
        list.rows()[0].performClick()
        val actions = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog offers four actions. Item 2 opens ShopLocationActivity for the tapped shop,
        // 108.
        assertEquals(4, actions.listView.adapter.count)
        actions.listView.performItemClick(null, 2, 0)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ShopLocationActivity::class.java.name, opened.component?.className)
        assertEquals(108, opened.getIntExtra("customer_id", 0))

        // The toolbar's "+" opens Add shop.
        activity.findViewById<MaterialToolbar>(R.id.toolbarShops).menu.performIdentifierAction(R.id.action_add_shop, 0)
        assertEquals(CreateShopActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
