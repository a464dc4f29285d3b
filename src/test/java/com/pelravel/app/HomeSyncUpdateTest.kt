/*
 * Covers the morning data sync into the local Room database and the app's update flow. The sync
 * test puts the device online through Robolectric's connectivity shadow and does not mark the sync
 * done, so MainActivity runs the sync on launch. The other tests mark it done first, so only the
 * update check or a drawer action runs. Update tests set on the stub the version the server offers
 * and allow package installs. They then follow the prompt dialog, the download into the cache and
 * the install intent. latestDialog and message read the newest AlertDialog and its message text.
 */
package com.pelravel.app

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** Data sync into Room and the app update check, download and install. */
class HomeSyncUpdateTest : StubTest() {

    /**
     * The nullable cast yields null before any dialog exists, so waits can poll it safely.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)?.text.toString()

    private fun drawer(main: MainActivity, id: Int) =
        main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(id, 0)

    @Test
    fun firstLaunchOfTheDaySyncsProductsAndShopsIntoRoom() {
        signInSalesman()
        // The phone is online.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().apply { shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The seed has 12 products, and 8 shops on Ravi's routes 1 and 2.
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Sync") == true }
        assertEquals("Sync complete: 12 products, 8 shops", ShadowToast.getTextOfLatestToast())
        // Reads straight from the repositories, checking what the sync wrote rather than what any
        // screen shows.
        val shops = runBlocking { app.customerRepo.allCustomers() }.map { it.customerName }
        assertEquals(8, shops.size)
        assertTrue("Sharma General Stores" in shops && "Annapurna Kirana" in shops)
        assertEquals(12, runBlocking { app.catalogRepo.productCount() })
        // A finished sync clears the flag, so no second sync is asked for that day.
        assertFalse(app.session.needsMorningSync())
    }

    @Test
    fun aSyncThatCannotReachTheServerReportsItsErrors() {
        signInSalesman()
        app.session.markMorningSyncDone()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The server stops after the home is built, so only the drawer-started sync meets the
        // failure.
        stub.stop()
        drawer(main, R.id.nav_sync)
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Sync finished") == true }
        val text = ShadowToast.getTextOfLatestToast()
        // Products and shops each report their own error within one toast.
        assertTrue(text, text.contains("Products: Cannot reach server") && text.contains("Shops: Cannot reach server"))
    }

    @Test
    fun aForcedNewerVersionIsPromptedDownloadedAndHandedToTheInstaller() {
        // Build 76 is one above the installed build 75 reported in the up-to-date test, so an
        // update is offered.
        stub.updateVersionCode = 76
        stub.updateVersionName = "0.23.0"
        stub.updateForce = true
        // Lets the app request package installs, which the install step needs.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        signInSalesman()
        app.session.markMorningSyncDone()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { latestDialog()?.isShowing == true }
        val dialog = latestDialog()!!
        assertTrue(dialog.message().contains("Required: 0.23.0 (build 76)"))
        // A forced update offers no "Later" and cannot be cancelled.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        var install: Intent? = null
        // Holds the first activity the home starts after the tap, which is expected to be the
        // installer.
        waitUntil { shadowOf(main).nextStartedActivity?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The APK is handed over as a content URI, not a file path.
        assertEquals("content", install!!.data?.scheme)
        // The download is saved in the cache directory under a name that includes the build
        // number.
        val apk = java.io.File(main.cacheDir, "pelravel-76.apk")
        assertTrue(apk.readText().contains("Pelravel 0.23.0"))
    }

    @Test
    fun leavingTheScreenDuringTheDownloadShowsNoError() {
        // Only the version code is set, so this update is not forced.
        stub.updateVersionCode = 76
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        signInSalesman()
        app.session.markMorningSyncDone()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { latestDialog()?.isShowing == true }
        val prompt = latestDialog()!!
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Only the tap runs: the download has started and has not come back yet.
        while (latestDialog() === prompt) shadowOf(Looper.getMainLooper()).runOneTask()
        val progress = latestDialog()
        controller.pause().stop().destroy()
        // Waits for the destroyed screen's coroutines to finish, so any late error would already
        // have shown.
        waitUntil { controller.get().lifecycleScope.coroutineContext.job.children.none() }
        // No newer dialog appeared after the screen was destroyed.
        assertTrue(progress === latestDialog())
    }

    @Test
    fun checkUpdateFromTheDrawerReportsUpToDateForTheSameVersion() {
        signInSalesman()
        app.session.markMorningSyncDone()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        drawer(main, R.id.nav_check_update)
        waitUntil { latestDialog()?.isShowing == true }
        // Both the offered and the installed version are 0.22.3 (build 75), so no update is
        // offered.
        assertEquals("You have the latest version (0.22.3).\n\nInstalled: version 0.22.3 (build 75)", latestDialog()!!.message())
    }
}
