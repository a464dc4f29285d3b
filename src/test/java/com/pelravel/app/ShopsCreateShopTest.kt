/*
 * Exercises the add-shop form. A missing required field is caught before anything reaches the stub
 * server. A full form creates the shop and, once its dialog is confirmed, hands on to
 * PlaceOrderActivity, while a server refusal is shown without closing the form. openForm waits for
 * the route spinner's adapter, and fillAllBut fills every text field except the one id it is
 * given.
 */
package com.pelravel.app

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ShopsCreateShopTest : StubTest() {

    private fun openForm(): Activity {
        signInSalesman()
        val activity = Robolectric.buildActivity(CreateShopActivity::class.java).setup().get()
        // The spinner's adapter being set is what shows that the form has finished loading.
        waitUntil { activity.findViewById<Spinner>(R.id.spinnerShopRoute).adapter != null }
        return activity
    }

    private fun Activity.type(id: Int, text: String) = findViewById<TextInputEditText>(id).setText(text)

    /**
     * Passing 0 skips nothing, because no view id is 0.
     */
    private fun Activity.fillAllBut(skip: Int, mobile: String = "9822099999") {
        mapOf(
            R.id.inputShopName to "Nikhil Stores", R.id.inputShopMobile to mobile, R.id.inputShopPostal to "411001",
            R.id.inputShopCity to "Pune", R.id.inputShopDistrict to "Pune", R.id.inputShopState to "Maharashtra",
        ).filterKeys { it != skip }.forEach { (id, text) -> type(id, text) }
    }

    @Test
    fun missingFieldIsRefusedThenFullFormAddsTheShopAndHandsOnToPlaceOrder() {
        val activity = openForm()
        assertTrue(activity.findViewById<TextView>(R.id.txtCreateShopBonus).text.contains("50 for each new shop and 1.5%"))
        activity.fillAllBut(R.id.inputShopDistrict)
        val submit = activity.findViewById<MaterialButton>(R.id.btnCreateShop)
        submit.performClick()
        assertEquals(activity.getString(R.string.create_shop_required), ShadowToast.getTextOfLatestToast())
        // A server search for the name finds nothing, showing that the missing district stopped
        // the request before it was sent.
        assertEquals(0, runBlocking { app.api.customers("Nikhil") }.count)

        activity.type(R.id.inputShopDistrict, "Pune")
        submit.performClick()
        // Submission is asynchronous. Success appears in a dialog whose message names the shop and
        // includes the 50 bonus.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, message.startsWith("Nikhil Stores has been added.") && message.contains("50"))
        // Confirming the dialog starts PlaceOrderActivity and finishes the form.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val order = shadowOf(activity).nextStartedActivity
        assertEquals(PlaceOrderActivity::class.java.name, order.component?.className)
        assertTrue(activity.isFinishing)

        val listed = runBlocking { app.api.customers("Nikhil") }.customers.single()
        // With the route spinner left at its initial choice, the new shop lands on Gandhi Nagar.
        // Its id is the one passed to the order screen.
        assertEquals(order.getIntExtra("customer_id", 0), listed.id)
        assertEquals("Gandhi Nagar", listed.routeName)
    }

    @Test
    fun serverRefusalIsShownAndTheFormStaysUsable() {
        val activity = openForm()
        // 9822010101 already belongs to a seeded shop, so the server refuses the new one.
        activity.fillAllBut(0, mobile = "9822010101")
        val submit = activity.findViewById<MaterialButton>(R.id.btnCreateShop)
        submit.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Mobile 9822010101 is already used by Sharma General Stores", ShadowToast.getTextOfLatestToast())
        // After the refusal the submit button is enabled again, and the form stays open for
        // another try.
        assertTrue(submit.isEnabled)
        assertTrue(!activity.isFinishing)
    }
}
