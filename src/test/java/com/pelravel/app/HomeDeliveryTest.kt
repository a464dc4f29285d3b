/*
 * Drives the delivery role's screens under Robolectric against the server at stub.baseUrl. It
 * covers signing in from the guest home, the pending and delivered order lists with their stats
 * line, marking an order delivered with a GPS fix checked against the shop's position, logging
 * out, and the route shops list. Helpers build each screen the way a user reaches it: openOrder
 * taps a row and builds the detail from the intent the home started. gpsAt must run before
 * confirmDelivery so the fix is in place when the button is tapped. Counts come from the server's
 * seed data, and pendingIds reads the pending orders back over the API after a test changes them.
 */
package com.pelravel.app

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Delivery home, delivery shops, and an order marked delivered at the shop. */
class HomeDeliveryTest : StubTest() {

    /**
     * Treats a list that has no adapter yet as empty, so waitUntil conditions can be checked
     * before the screen attaches one.
     */
    private fun RecyclerView.rowCount() = adapter?.itemCount ?: 0

    /**
     * Builds the delivery home past the morning sync and returns as soon as any order row shows;
     * callers that need an exact count wait again themselves.
     */
    private fun startDeliveryHome(): DeliveryMainActivity {
        app.session.markMorningSyncDone()
        val home = Robolectric.buildActivity(DeliveryMainActivity::class.java).setup().get()
        waitUntil { home.findViewById<RecyclerView>(R.id.listDeliveryOrders).rowCount() > 0 }
        return home
    }

    /** Opens pending order row [i] and returns its detail screen, loaded. */
    private fun openOrder(home: DeliveryMainActivity, i: Int): DeliveryOrderDetailActivity {
        // The click is recorded by Robolectric rather than starting a screen, so the detail is
        // built by hand from the intent the row started, carrying whatever order reference the row
        // put in it.
        home.findViewById<RecyclerView>(R.id.listDeliveryOrders).row(i).performClick()
        val detail = Robolectric.buildActivity(DeliveryOrderDetailActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        // The mark-delivered button turning visible is the sign that the order has finished
        // loading.
        waitUntil { detail.findViewById<View>(R.id.btnDeliveryMarkDelivered).visibility == View.VISIBLE }
        return detail
    }

    /** The phone's GPS reports a fresh fix at [lat], [lng]. */
    private fun gpsAt(lat: Double, lng: Double) {
        // Permission is granted first so the app is allowed to read the location set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            accuracy = 8f
            // Stamping the fix with the current time keeps it from looking old to the app.
            time = System.currentTimeMillis()
        })
    }

    /**
     * Assumes the tap opens a confirmation AlertDialog and accepts it through its positive button.
     */
    private fun confirmDelivery(detail: DeliveryOrderDetailActivity) {
        detail.findViewById<MaterialButton>(R.id.btnDeliveryMarkDelivered).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Reads server state through the API rather than the list, so assertions do not depend on
     * whether the screen has refreshed.
     */
    private fun pendingIds() = runBlocking { app.api.deliveryOrders("pending") }.map { it.id }

    /** Types into the login form and taps Sign in, as a user does. */
    private fun signInThrough(login: LoginActivity, mobile: String, password: String) {
        login.findViewById<TextInputEditText>(R.id.inputMobile).setText(mobile)
        login.findViewById<TextInputEditText>(R.id.inputPassword).setText(password)
        // The base URL goes in with no trailing slash, unlike submitLogin in HomeSignInTest, which
        // adds one.
        login.findViewById<TextInputEditText>(R.id.inputServer).setText(stub.baseUrl)
        login.findViewById<MaterialButton>(R.id.btnLogin).performClick()
        // The login screen finishing is taken as the end of a successful sign-in.
        waitUntil { login.isFinishing }
    }

    @Test
    fun deliverySignInFromGuestHomeLandsOnOneDeliveryHomeWithTheStandInsCounts() {
        app.session.markMorningSyncDone()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<MaterialButton>(R.id.btnGoLogin).performClick()
        val request = shadowOf(main).nextStartedActivity
        val login = Robolectric.buildActivity(LoginActivity::class.java, request).setup().get()
        // Setting the guest home as caller makes the login screen behave as if started for a
        // result.
        shadowOf(login).setCallingActivity(main.componentName)
        signInThrough(login, "9876500003", "manoj123")
        // The guest home that asked for the sign-in hands over to the delivery home; the login screen opens none.
        assertNull(shadowOf(login).nextStartedActivity)
        // Robolectric does not deliver results on its own, so RESULT_OK is passed to the guest
        // home by hand; it then starts the delivery home and finishes itself.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(DeliveryMainActivity::class.java.name, next.component?.className)
        assertTrue(main.isFinishing)

        val home = Robolectric.buildActivity(DeliveryMainActivity::class.java, next).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.listDeliveryOrders)
        waitUntil { list.rowCount() > 0 }
        // Seed, routes 1 and 2: orders 5003-5005 out for delivery, four delivered earlier, none today.
        assertEquals("Hello, Manoj", home.findViewById<TextView>(R.id.txtDeliveryGreeting).text)
        // 3 pending matches the three list rows; 2 routes are the user's routes 1 and 2.
        assertEquals("3 pending · 0 delivered today · 2 routes", home.findViewById<TextView>(R.id.txtDeliveryStats).text)
        assertEquals(3, list.rowCount())
        assertEquals("Order #5003", list.row(0).findViewById<TextView>(R.id.txtOrderId).text)

        // Switching to the delivered list must show the four earlier deliveries.
        home.findViewById<MaterialButton>(R.id.btnDeliveryDelivered).performClick()
        waitUntil { list.rowCount() == 4 }
    }

    @Test
    fun markingAnOrderDeliveredAtTheShopMovesItFromPendingToDelivered() {
        signInDelivery()
        val homeController = Robolectric.buildActivity(DeliveryMainActivity::class.java)
        // Both sign-in and the sync flag are set before setup, so the home starts signed in and
        // past the morning sync.
        app.session.markMorningSyncDone()
        val home = homeController.setup().get()
        val list = home.findViewById<RecyclerView>(R.id.listDeliveryOrders)
        waitUntil { list.rowCount() == 3 }
        // Row 1 is order 5004 for Krishna Medicals, whose shop is at 18.52955, 73.87302; the fix is ~20 m away.
        val detail = openOrder(home, 1)
        assertEquals("Krishna Medicals", detail.findViewById<TextView>(R.id.txtDeliveryOrderCustomer).text)
        // Worked distance: 0.00015 degrees of latitude is about 16.7 m and 0.00008 degrees of
        // longitude at 18.53 degrees north is about 8.4 m, so the fix is roughly 19 m from the
        // shop.
        gpsAt(18.52970, 73.87310)
        confirmDelivery(detail)
        waitUntil { detail.isFinishing }
        assertEquals("Order marked delivered", ShadowToast.getTextOfLatestToast())

        // Pausing and resuming the home makes it reload, and only then do the list and stats
        // reflect the delivery.
        homeController.pause().resume()
        waitUntil { list.rowCount() == 2 }
        // Pending drops from 3 to 2 and delivered today rises from 0 to 1.
        assertEquals("2 pending · 1 delivered today · 2 routes", home.findViewById<TextView>(R.id.txtDeliveryStats).text)
        assertEquals(listOf(5003, 5005), pendingIds())
        // The delivered list puts today's delivery first, so first() is order 5004.
        assertEquals(5004, runBlocking { app.api.deliveryOrders("delivered") }.first().id)
    }

    @Test
    fun aFixTooFarFromTheShopIsRefused() {
        signInDelivery()
        val detail = openOrder(startDeliveryHome(), 0)
        // Order 5003, Patel Super Mart at 18.5289, 73.8741; the fix is about 1.1 km north.
        gpsAt(18.5389, 73.8741)
        confirmDelivery(detail)
        // Waiting on the refusal's own prefix skips any earlier toast still on record.
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("You are") == true }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1111 m from the shop"))
        // A refused fix changes nothing: the screen stays open, the button can be tapped again and
        // all three orders stay pending on the server.
        assertFalse(detail.isFinishing)
        assertTrue(detail.findViewById<MaterialButton>(R.id.btnDeliveryMarkDelivered).isEnabled)
        assertEquals(listOf(5003, 5004, 5005), pendingIds())
    }

    @Test
    fun deliveryLogoutOpensSignInWhereASalesmanGetsTheSalesHome() {
        signInDelivery()
        val home = startDeliveryHome()
        // The logout item is fired through the drawer menu directly, without opening the drawer.
        home.findViewById<NavigationView>(R.id.deliveryNavigationView).menu.performIdentifierAction(R.id.nav_delivery_logout, 0)
        waitUntil { home.isFinishing }
        assertFalse(app.session.isLoggedIn)
        // The login screen is built from the intent the home started as it finished.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        signInThrough(login, "9876500001", "ravi123")
        // Signing in as a salesman after a delivery logout leads to MainActivity, not the delivery
        // home.
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
    }

    @Test
    fun deliveryShopsListTheRouteShopsWithTheirSetupStatus() {
        signInDelivery()
        app.session.markMorningSyncDone()
        val shops = Robolectric.buildActivity(DeliveryShopsActivity::class.java).setup().get()
        val list = shops.findViewById<RecyclerView>(R.id.listShops)
        waitUntil { list.rowCount() == 8 }
        assertEquals("8 shops", shops.findViewById<TextView>(R.id.txtShopsCount).text)
        // Balaji Provision has GPS but no photo; Ganesh Stores, Annapurna Kirana and Om Sai Traders have neither.
        assertEquals("4 need location or photo", shops.findViewById<TextView>(R.id.txtShopsMeta).text)
        // Row 1 is expected to be the shop with a GPS fix but no photo.
        assertTrue(list.row(1).findViewById<TextView>(R.id.txtShopMeta).text.endsWith("Needs photo"))

        // Picking spinner position 2 narrows the list to one route's four shops.
        shops.findViewById<Spinner>(R.id.spinnerRouteShops).setSelection(2)
        waitUntil { list.rowCount() == 4 }
        assertEquals("4 shops", shops.findViewById<TextView>(R.id.txtShopsCount).text)
        // The shared shops layout's "Add shop" action is the salesman's; the delivery screen shows none.
        assertEquals(0, shops.findViewById<MaterialToolbar>(R.id.toolbarShops).menu.size())
    }
}
