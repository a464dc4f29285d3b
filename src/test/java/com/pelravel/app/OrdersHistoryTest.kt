/*
 * Checks two order lists for a signed-in salesman. My Orders shows status chips whose counts add
 * up, 1 + 1 + 3 + 2 = 7 in All; a chip filters the list, and a tapped order opens
 * OrderDetailActivity with its id. Past sales starts empty until a customer is picked from a
 * search dialog, then lists that customer's bills, and one opens in the detail screen with its
 * lines. Each screen is built with Robolectric, and waitUntil holds until adapter counts match the
 * seed data before anything is read.
 */
package com.pelravel.app

import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class OrdersHistoryTest : StubTest() {

    @Test
    fun myOrdersFiltersByStatusAndOpensAnOrder() {
        signInSalesman()
        val activity = Robolectric.buildActivity(MyOrdersActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listMyOrders)
        val chips = activity.findViewById<LinearLayout>(R.id.chipRowMyOrders)
        // Seven orders and five chips, All plus four statuses, mark the first load as done.
        waitUntil { list.adapter?.itemCount == 7 && chips.childCount == 5 }
        // The screen loads more than once at start (customers then orders, each spinner's first
        // selection): let every one land before filtering.
        Thread.sleep(500)
        // The short sleep lets background loads post back, and idle runs what they posted on the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(
            listOf("All (7)", "Pending invoice (1)", "Invoiced (1)", "Pending delivery (3)", "Delivered (2)"),
            chips.children.map { (it as TextView).text.toString() }.toList(),
        )

        // Chip 3 is "Pending delivery (3)".
        chips.getChildAt(3).performClick()
        waitUntil { list.adapter?.itemCount == 3 }
        assertEquals("3 found · showing 3", activity.findViewById<TextView>(R.id.txtMyOrdersMeta).text.toString())
        // Orders are listed newest first, by descending order number.
        assertEquals(listOf("Order #5005", "Order #5004", "Order #5003"), (0..2).map { list.row(it).textAt(R.id.txtOrderId) })
        assertEquals("Out for delivery", list.row(0).textAt(R.id.txtOrderStatus))

        list.row(1).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, started.component?.className)
        // The tapped row passes its order number as the "order_id" extra.
        assertEquals(5004, started.getIntExtra("order_id", 0))
    }

    @Test
    fun pastSalesListsAPickedCustomersBillsAndOpensOne() {
        signInSalesman()
        val activity = Robolectric.buildActivity(PastOrdersActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listPastOrders)
        // Before a customer is picked, the list shows the pick-a-customer empty text.
        assertEquals(activity.getString(R.string.past_orders_pick_customer_empty), activity.findViewById<TextView>(R.id.txtPastOrdersEmpty).text.toString())

        // The picker lists the shops once they have loaded from the server.
        waitUntil { !activity.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipePastOrders).isRefreshing }
        activity.findViewById<EditText>(R.id.inputPastOrdersCustomer).performClick()
        val dialog = latestDialog()
        // A lowercase query still matches "Laxmi Kirana", so the search ignores case.
        dialog.findViewById<EditText>(R.id.inputCustomerSearch)!!.setText("laxmi")
        val rows = dialog.findViewById<RecyclerView>(R.id.listCustomerSearch)!!
        waitUntil { rows.adapter?.itemCount == 1 }
        rows.row(0).performClick()

        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals("Laxmi Kirana", activity.findViewById<EditText>(R.id.inputPastOrdersCustomer).text.toString())
        // Bills appear newest first, with B-2405 ahead of B-2301.
        assertEquals(listOf("Bill B-2405", "Bill B-2301"), (0..1).map { list.row(it).textAt(R.id.txtOrderId) })

        list.row(1).performClick()
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val items = detail.findViewById<RecyclerView>(R.id.listOrderItems)
        waitUntil { items.adapter?.itemCount == 2 }
        // Runs pending main-looper work so the toolbar title is set before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Bill B-2301", detail.findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbarOrderDetail).title.toString())
        assertEquals(listOf("Sunrise Glucose 100 g", "Sunrise Masala Tea 250 g"), (0..1).map { items.row(it).textAt(R.id.txtOrderLineName) })
    }
}
