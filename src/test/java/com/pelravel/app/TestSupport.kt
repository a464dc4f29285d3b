package com.pelravel.app

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import erpstub.ErpStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Base of the tests that talk to the ERP stand-in: a fresh stand-in per test on a free loopback port, typed as the
 * server URL the way a user types it at sign-in, and a fresh catalog database.
 */
@RunWith(RobolectricTestRunner::class)
abstract class StubTest {
    protected lateinit var stub: ErpStub
    protected val app: PelravelApp get() = RuntimeEnvironment.getApplication() as PelravelApp

    @Before
    fun startStub() {
        stub = ErpStub().start()
        app.session.erpBaseUrl = stub.baseUrl
        // FileProvider keeps its roots per authority for the process; each test has its own cache directory.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun stopStub() {
        stub.stop()
        // The database is a process-wide singleton; the next test's application gets its own.
        app.catalogDb.close()
        CatalogDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        OrderPricing.clearBandCache()
    }

    /** Signs in through the app's API and saves the session as LoginActivity does. */
    protected fun signIn(mobile: String, password: String) = runBlocking {
        val (token, profile) = app.api.login(mobile, password)
        app.session.saveSession(token, profile.salesmanName, profile.tenantName, profile.mobile, password, true, profile.userType)
    }

    protected fun signInSalesman() = signIn("9876500001", "ravi123")

    protected fun signInDelivery() = signIn("9876500003", "manoj123")
}

/** Runs the main looper until [condition] holds; background work (HTTP, Room) posts its results there. */
fun waitUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}

/** The bytes behind a content:// URI that the app shared through its FileProvider. */
fun readSharedUri(uri: android.net.Uri): ByteArray =
    RuntimeEnvironment.getApplication().contentResolver.openInputStream(uri)!!.use { it.readBytes() }

/** Lays the list out at a tall size and returns its row views (the test window has no frames to run). */
internal fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    return (0 until childCount).map { getChildAt(it) }
}

internal fun RecyclerView.texts(id: Int): List<String> = rows().map { it.findViewById<TextView>(id).text.toString() }

/** Lays a list out at phone size, as a frame would, and returns row [position]'s view. */
internal fun RecyclerView.row(position: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, measuredHeight)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

internal fun View.textAt(id: Int): String = findViewById<TextView>(id).text.toString()

internal fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog
