/*
 * Walks a beat-coverage plan from the plan list through visits and changed reasons to completion,
 * using the stub server's seeded Monday plan. Every test starts with startPlan, which selects and
 * starts the first plan and then builds CoverageActivity from the intent the plan screen sent. It
 * then waits for the progress line to fill. Rows are found by the shop name at the end of their
 * numbered label, and outcomes are picked by label from the list in the latest dialog.
 */
package com.pelravel.app

import android.content.DialogInterface
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ShopsCoverageTest : StubTest() {

    /** Monday beat (plan 1): 101 visited today, 102 ready, 103 without photo, 104 not set up. */
    private fun startPlan(): CoverageActivity {
        signInSalesman()
        // Two plans load. Tapping the first selects it, and the start button then counts the
        // selected plans as "Start (1)".
        val plans = Robolectric.buildActivity(CoveragePlansActivity::class.java).setup().get()
        val planList = plans.findViewById<RecyclerView>(R.id.listCoveragePlans)
        waitUntil { planList.adapter!!.itemCount == 2 }
        planList.rows()[0].performClick()
        val start = plans.findViewById<MaterialButton>(R.id.btnStartCoverage)
        assertEquals("Start (1)", start.text.toString())
        start.performClick()
        // Robolectric does not launch started activities, so the intent that the plan screen sent
        // is built into a CoverageActivity here.
        val intent = shadowOf(plans).nextStartedActivity
        val activity = Robolectric.buildActivity(CoverageActivity::class.java, intent).setup().get()
        waitUntil { activity.findViewById<TextView>(R.id.txtCoverageProgress).text.isNotEmpty() }
        return activity
    }

    private fun CoverageActivity.list() = findViewById<RecyclerView>(R.id.listCoverageCustomers)
    private fun CoverageActivity.progress() = findViewById<TextView>(R.id.txtCoverageProgress).text.toString()

    /**
     * Names carry a sequence prefix such as "2. ", so rows are matched by suffix. The first match
     * is tapped, and a name that matches no row throws.
     */
    private fun CoverageActivity.tapOnRow(name: String, button: Int) =
        list().rows().first { it.findViewById<TextView>(R.id.txtCovCustomerName).text.endsWith(name) }
            .findViewById<MaterialButton>(button).performClick()

    private fun pickOutcome(label: String) {
        // Fails with a cast error if the latest dialog is not an AlertDialog, and with
        // NoSuchElementException if no option has the given label.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val options = dialog.findViewById<ListView>(R.id.listOutcomeOptions)!!
        val index = (0 until options.adapter.count).first { options.adapter.getItem(it) == label }
        options.performItemClick(null, index, 0)
    }

    @Test
    fun startingAPlanListsItsPendingShops() {
        val activity = startPlan()
        // Only pending shops are listed, each numbered by its place in the plan. Shop 1 is already
        // visited, so it is absent, and 1 of 4 gives 25%.
        assertEquals(listOf("2. Laxmi Kirana", "3. Balaji Provision", "4. Om Sai Traders"), activity.list().texts(R.id.txtCovCustomerName))
        assertEquals("1 of 4 visited (25%)", activity.progress())
        // A hidden setup label reads as an empty string here, so the ready shop 102 maps to "".
        assertEquals(listOf("", "Needs shop photo", "Needs GPS location and photo"),
            activity.list().rows().map { row -> row.findViewById<TextView>(R.id.txtCovSetup).let { if (it.isShown) it.text.toString() else "" } })
    }

    @Test
    fun aFix200mAwayIsRefusedAndOneAtTheShopMarksTheVisit() {
        val activity = startPlan()
        // This fix lies about 0.00178° of latitude, roughly 200 m, from the one used next. The tap
        // is refused with that distance in the message, and no outcome dialog opens.
        giveLocation(18.52367, 73.8581)
        activity.tapOnRow("Laxmi Kirana", R.id.btnCovMarkVisit)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.coverage_too_far, 200), ShadowToast.getTextOfLatestToast())
        assertEquals(null, ShadowDialog.getLatestDialog())

        // This fix is at the shop, so the outcome dialog opens, and picking Order taken saves the
        // visit.
        giveLocation(18.52189, 73.85812)
        activity.tapOnRow("Laxmi Kirana", R.id.btnCovMarkVisit)
        pickOutcome("Order taken")
        // The list is diffed off the main thread, so it may settle after the progress line.
        waitUntil {
            activity.progress() == "2 of 4 visited (50%)" &&
                activity.list().texts(R.id.txtCovCustomerName) == listOf("3. Balaji Provision", "4. Om Sai Traders")
        }
        assertEquals("Visit saved: Laxmi Kirana - Order taken", ShadowToast.getTextOfLatestToast())
        // Order taken also starts PlaceOrderActivity, with shop 102 and coverage id 1 as extras.
        val order = shadowOf(activity).nextStartedActivity
        assertEquals(PlaceOrderActivity::class.java.name, order.component?.className)
        assertEquals(102, order.getIntExtra("customer_id", 0))
        assertEquals(1, order.getIntExtra("coverage_id", 0))
    }

    @Test
    fun changingTheReasonUpdatesTheVisitAndCompletingReportsTheServersMessage() {
        val activity = startPlan()
        // The done filter leaves one row: the shop already visited, with status Order taken.
        activity.findViewById<MaterialButton>(R.id.filterDone).performClick()
        waitUntil { activity.list().adapter!!.itemCount == 1 }
        assertEquals(listOf("Order taken"), activity.list().texts(R.id.txtCovStatus))
        // The new reason replaces the status on the same visit instead of adding a row, so the
        // filter still lists one shop.
        activity.tapOnRow("Sharma General Stores", R.id.btnCovChangeReason)
        pickOutcome("Shop closed")
        waitUntil { activity.list().texts(R.id.txtCovStatus) == listOf("Shop closed") }
        assertEquals("Reason for Sharma General Stores changed to Shop closed", ShadowToast.getTextOfLatestToast())

        activity.findViewById<MaterialButton>(R.id.btnCompleteCoverage).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // The done filter lists one shop, but three of the plan's four are still pending.
        assertEquals(activity.getString(R.string.coverage_complete_pending_warn, 3),
            confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming posts work to the main looper, which is idled before the test waits for the
        // server's reply.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        waitUntil { ShadowToast.getTextOfLatestToast().startsWith("Monday") }
        // The toast shows the server's completion message as sent, naming the plan with its
        // visited and not-visited counts.
        assertEquals("Monday beat - Gandhi Nagar completed: 1 of 4 shops visited today, 3 not visited",
            ShadowToast.getTextOfLatestToast())
    }
}
