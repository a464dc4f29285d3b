/*
 * Exercises the salesman and guest side of the app. It covers the guest home starting a sign-in
 * and receiving its result, the login form's local and server-side errors, the dashboard figures,
 * the drawer and action cards, logout, a session revoked on the server, and the welcome screen's
 * routing. startMain marks the morning sync done before building MainActivity, so these checks do
 * not mix with a sync. submitLogin builds the login screen, types, taps and returns at once,
 * leaving each test to wait for the outcome it expects. showsGuestHome tells the guest home from
 * the signed-in one by whether the sign-in button exists in the view tree.
 */
package com.pelravel.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Start, sign-in, home dashboard, drawer, logout and the background session check. */
class HomeSignInTest : StubTest() {

    private fun startMain(): MainActivity {
        // The morning sync has its own test (HomeSyncUpdateTest).
        app.session.markMorningSyncDone()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Types into the login form and taps Sign in, as a user does; [caller] is the screen waiting for the result. */
    private fun submitLogin(intent: Intent, mobile: String, password: String, caller: Activity? = null): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // With a calling activity set, the login screen returns a result to it instead of opening
        // a home itself.
        caller?.let { shadowOf(login).setCallingActivity(it.componentName) }
        login.findViewById<TextInputEditText>(R.id.inputMobile).setText(mobile)
        login.findViewById<TextInputEditText>(R.id.inputPassword).setText(password)
        // The base URL is entered with a trailing slash, so sign-in has to accept that form.
        login.findViewById<TextInputEditText>(R.id.inputServer).setText(stub.baseUrl + "/")
        login.findViewById<MaterialButton>(R.id.btnLogin).performClick()
        return login
    }

    /**
     * toString turns the CharSequence into a String, so assertEquals compares text rather than
     * object types.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * findViewById returns null when the signed-in layout is showing, which makes this false.
     */
    private fun MainActivity.showsGuestHome() = findViewById<View>(R.id.btnGoLogin) != null

    @Test
    fun salesmanSignsInFromGuestHomeAndSeesTheStandInDashboard() {
        app.session.markMorningSyncDone()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.findViewById<MaterialButton>(R.id.btnGoLogin).performClick()
        val request = shadowOf(main).nextStartedActivity
        val login = submitLogin(request, "9876500001", "ravi123", caller = main)
        waitUntil { login.isFinishing }
        // Having a caller, the login screen opens nothing and only finishes with RESULT_OK.
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals("Welcome, Ravi Kulkarni", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)

        // The result is handed to the guest home by hand, since Robolectric does not deliver it.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null)
        // The greeting starts with "Good" once the server's dashboard has loaded; the time-of-day
        // word is not pinned, so only the prefix is checked.
        waitUntil { main.findViewById<TextView>(R.id.homeGreeting)?.text?.startsWith("Good") == true }
        // Figures the stand-in works out from its seed for Ravi (routes 1 and 2): one order today, five open
        // orders, 2 of 8 beat shops visited, three alerts.
        assertTrue(main.text(R.id.homeGreeting).endsWith(", Ravi"))
        assertEquals("Shree Ganesh Distributors - Gandhi Nagar, Station Road", main.text(R.id.homeSubtitle))
        assertEquals("₹1,760", main.text(R.id.statSales))
        assertEquals("1", main.text(R.id.statTodayOrders))
        assertEquals("₹9,304", main.text(R.id.statOutstanding))
        assertEquals("5 open", main.text(R.id.statMyOrdersHint))
        assertEquals("2/8", main.text(R.id.statCoverage))
        // 2 of 8 beat shops visited is 25%.
        assertEquals("25% visited today", main.text(R.id.statCoverageHint))
        // Each alert is one child view of the container.
        assertEquals(3, main.findViewById<LinearLayout>(R.id.alertsContainer).childCount)
        assertEquals("Shree Ganesh Distributors", main.findViewById<MaterialToolbar>(R.id.toolbar).title)
        // Back from another screen, the home keeps the server's greeting.
        controller.pause().resume()
        assertTrue(main.text(R.id.homeGreeting).startsWith("Good"))
    }

    @Test
    fun loginFormCatchesAShortMobileAndShowsTheServersRefusal() {
        // Nine digits fail before any request is made, so the error is already shown with no wait.
        val short = submitLogin(Intent(), "987650000", "ravi123")
        assertEquals("Enter a valid 10-digit mobile number", short.text(R.id.loginError))
        assertFalse(short.isFinishing)

        val wrong = submitLogin(Intent(), "9876500001", "wrong")
        waitUntil { wrong.findViewById<View>(R.id.loginError).visibility == View.VISIBLE }
        assertEquals("Invalid mobile number or password", wrong.text(R.id.loginError))
        // After the server refuses, the button is enabled again so the user can retry.
        assertTrue(wrong.findViewById<MaterialButton>(R.id.btnLogin).isEnabled)
        assertFalse(wrong.isFinishing)
        assertFalse(app.session.isLoggedIn)
    }

    @Test
    fun drawerHidesSessionItemsForGuestsAndItAndTheHomeCardsOpenScreensWhenSignedIn() {
        val guest = startMain()
        val guestMenu = guest.findViewById<NavigationView>(R.id.navigationView).menu
        assertFalse(guestMenu.findItem(R.id.nav_outstanding).isVisible)
        assertTrue(guestMenu.findItem(R.id.nav_login).isVisible)
        assertEquals("Guest", guest.findViewById<NavigationView>(R.id.navigationView).getHeaderView(0).let {
            it.findViewById<TextView>(R.id.navUser).text
        })

        // signInSalesman runs before a second MainActivity is built, so the drawer and cards are
        // built for a signed-in user.
        signInSalesman()
        val main = startMain()
        val menu = main.findViewById<NavigationView>(R.id.navigationView).menu
        assertFalse(menu.findItem(R.id.nav_login).isVisible)
        menu.performIdentifierAction(R.id.nav_outstanding, 0)
        assertEquals(OutstandingActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        // The home's first action card is "Place order".
        main.findViewById<LinearLayout>(R.id.cardsContainer).getChildAt(0).performClick()
        assertEquals(PlaceOrderActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun logoutEndsTheServerSessionAndReturnsToGuestHome() {
        signInSalesman()
        // The token is kept before logout so the server can be asked about it afterwards.
        val token = app.session.token
        val main = startMain()
        main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.nav_logout, 0)
        waitUntil { main.showsGuestHome() }
        assertFalse(app.session.isLoggedIn)
        // Keep-signed-in was on: the mobile number and the server stay for the next sign-in.
        assertEquals("9876500001", app.session.mobile)
        assertEquals(stub.baseUrl, app.session.erpBaseUrl)
        // Calling the session endpoint with the old token checks the server side; 401 shows it no
        // longer accepts the token.
        val conn = URL(stub.baseUrl + "/api/salesman/session.php").openConnection() as HttpURLConnection
        conn.setRequestProperty("Authorization", "Bearer $token")
        assertEquals(401, conn.responseCode)
    }

    @Test
    fun anExpiredSessionFoundInTheBackgroundSignsTheUserOut() {
        signInSalesman()
        // Tokens are revoked before the home starts, so only the home's background check can find
        // the session gone.
        stub.revokeAllTokens()
        val main = startMain()
        waitUntil { !app.session.isLoggedIn && main.showsGuestHome() }
        assertEquals("Guest", main.findViewById<NavigationView>(R.id.navigationView).getHeaderView(0).let {
            it.findViewById<TextView>(R.id.navUser).text
        })
    }

    @Test
    fun welcomeSendsASignedInUserToTheirHomeAndDropsASessionNotKept() {
        signInDelivery()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // A signed-in delivery user is sent straight to the delivery home.
        assertEquals(DeliveryMainActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component?.className)

        // With keep-signed-in off, the welcome screen drops the session and stays open.
        app.session.keepSignedIn = false
        val again = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertFalse(app.session.isLoggedIn)
        assertFalse(again.isFinishing)
    }
}
