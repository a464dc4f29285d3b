/*
 * Uses Robolectric to check the welcome screen: after a full setup, its version text contains
 * 0.22.3, and pressing Continue starts MainActivity and finishes this activity.
 */
package com.pelravel.app

import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {
    @Test
    fun signedOutUserSeesVersionAndContinueOpensGuestHome() {
        // setup() runs the activity through create, start and resume, so the views are inflated
        // and bound.
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertTrue(activity.findViewById<TextView>(R.id.welcomeVersion).text.contains("0.22.3"))
        activity.findViewById<Button>(R.id.btnContinue).performClick()
        // Robolectric records each started intent instead of launching it, and nextStartedActivity
        // returns the one recorded after the click.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
