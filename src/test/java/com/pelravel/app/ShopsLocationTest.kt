/*
 * Tests the shop location and photo screen, where a salesman must supply a GPS fix, a photo and an
 * address before saving. giveLocation feeds Robolectric's location manager a GPS fix. takePhoto
 * plays the camera's part by writing a file where the request's EXTRA_OUTPUT uri points and
 * returning RESULT_OK. The tests cover saving shop 104 and the locked view that follows, a photo
 * result that arrives after the screen is recreated, a fix too inaccurate to use, and a delivery
 * user who can only add a photo.
 */
package com.pelravel.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import java.io.File
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The host's GPS reports a fresh fix at [lat], [lng]. */
internal fun giveLocation(lat: Double, lng: Double, accuracy: Float = 8f) {
    val app = RuntimeEnvironment.getApplication()
    // Fine location is granted so the screen's permission check passes without a prompt.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    val lm = shadowOf(app.getSystemService(LocationManager::class.java))
    lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    // simulateLocation makes this the last known GPS location and reports it to listeners, so the
    // provider is enabled before it.
    lm.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lng
        this.accuracy = accuracy
        // The current time keeps the fix fresh. The default accuracy of 8 m is inside the 50 m
        // limit tested below.
        time = System.currentTimeMillis()
    })
}

class ShopsLocationTest : StubTest() {

    /**
     * The screen loads the shop named by the customer_id extra, and a non-empty name shows that
     * the load has finished.
     */
    private fun open(customerId: Int): Activity {
        val activity = Robolectric.buildActivity(
            ShopLocationActivity::class.java,
            Intent(app, ShopLocationActivity::class.java).putExtra("customer_id", customerId),
        ).setup().get()
        waitUntil { activity.findViewById<TextView>(R.id.txtShopLocationName).text.isNotEmpty() }
        return activity
    }

    /** Taps Take photo and answers the camera request as the host's camera does: the picture written to EXTRA_OUTPUT. */
    private fun takePhoto(activity: Activity) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        activity.findViewById<MaterialButton>(R.id.btnCapturePhoto).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.action)
        val output = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The photo is written into cacheDir/photos under the uri's last segment, the folder the
        // output uri points into. The 4096 bytes count 0 to 255 over and over.
        File(File(app.cacheDir, "photos"), output.lastPathSegment!!).writeBytes(ByteArray(4096) { it.toByte() })
        // Because EXTRA_OUTPUT was set, the camera returns no data intent, so null is passed.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        waitUntil { activity.findViewById<View>(R.id.imgShopPhotoPreview).visibility == View.VISIBLE }
    }

    @Test
    fun gpsPhotoAndAskedAddressAreSavedAndTheShopOpensLocked() {
        signInSalesman()
        val activity = open(104)
        // Shop 104 has no setup yet, so the capture panel and address field are shown and the
        // mobile field is hidden.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.panelCapture).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutShopMobile).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutShopAddress).visibility)

        giveLocation(18.52311, 73.85904)
        activity.findViewById<MaterialButton>(R.id.btnCaptureGps).performClick()
        // The status line shows the fix to six decimal places.
        waitUntil { activity.findViewById<TextView>(R.id.txtGpsStatus).text.startsWith("GPS: 18.523110, 73.859040") }
        takePhoto(activity)
        val save = activity.findViewById<MaterialButton>(R.id.btnSaveShopLocation)
        // Fix and photo are both in place, yet saving still waits on the address.
        assertFalse(save.isEnabled)
        activity.findViewById<TextInputEditText>(R.id.inputShopAddress).setText("9 Tilak Road")
        assertTrue(save.isEnabled)
        save.performClick()
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(activity.getString(R.string.shop_location_saved), ShadowToast.getTextOfLatestToast())

        // Reopening the shop shows the locked card with the saved fix, address and date. The
        // stored photo is served from the stub server's /uploads/ path.
        val locked = open(104)
        assertEquals(View.VISIBLE, locked.findViewById<View>(R.id.cardLocked).visibility)
        assertEquals(View.GONE, locked.findViewById<View>(R.id.panelCapture).visibility)
        val meta = locked.findViewById<TextView>(R.id.txtShopLocationLockedMeta).text.toString()
        assertTrue(meta, meta.contains("GPS: 18.523110, 73.859040") && meta.contains("9 Tilak Road") && meta.contains("Saved on"))
        assertEquals(View.VISIBLE, locked.findViewById<View>(R.id.imgShopLocationSaved).visibility)
        assertTrue(runBlocking { app.api.customerLocation(104) }.shopImageUrl.startsWith(stub.baseUrl + "/uploads/"))
    }

    @Test
    fun aPhotoTakenWhileTheScreenIsRecreatedIsKeptWithTheFix() {
        signInSalesman()
        // The controller is kept so that this same screen can be recreated later.
        val controller = Robolectric.buildActivity(ShopLocationActivity::class.java,
            Intent(app, ShopLocationActivity::class.java).putExtra("customer_id", 104)).setup()
        val before = controller.get()
        waitUntil { before.findViewById<TextView>(R.id.txtShopLocationName).text.isNotEmpty() }
        giveLocation(18.52311, 73.85904)
        before.findViewById<MaterialButton>(R.id.btnCaptureGps).performClick()
        waitUntil { before.findViewById<TextView>(R.id.txtGpsStatus).text.startsWith("GPS:") }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        before.findViewById<MaterialButton>(R.id.btnCapturePhoto).performClick()
        val request = shadowOf(before).nextStartedActivityForResult
        val output = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The phone is rotated while the camera app is open.
        val activity = controller.recreate().get()
        // The photo is written and the result is sent to the new instance through its
        // ActivityResultRegistry, under the original request code.
        File(File(app.cacheDir, "photos"), output.lastPathSegment!!).writeBytes(ByteArray(4096) { it.toByte() })
        activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, null)
        waitUntil { activity.findViewById<View>(R.id.imgShopPhotoPreview).visibility == View.VISIBLE }
        waitUntil { activity.findViewById<TextView>(R.id.txtShopLocationName).text.isNotEmpty() }
        activity.findViewById<TextInputEditText>(R.id.inputShopAddress).setText("9 Tilak Road")
        // Save becomes enabled with only the address added, so the fix and the pending photo uri
        // both survived recreation.
        assertTrue(activity.findViewById<MaterialButton>(R.id.btnSaveShopLocation).isEnabled)
    }

    @Test
    fun fixWorseThan50mCannotBeSaved() {
        signInSalesman()
        val activity = open(104)
        // Address and photo are supplied first, so only the fix can keep save disabled.
        activity.findViewById<TextInputEditText>(R.id.inputShopAddress).setText("9 Tilak Road")
        takePhoto(activity)
        giveLocation(18.52311, 73.85904, accuracy = 80f)
        activity.findViewById<MaterialButton>(R.id.btnCaptureGps).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // An 80 m fix is refused with its accuracy in the message, and save stays disabled.
        assertEquals(activity.getString(R.string.shop_location_gps_low_accuracy, 80), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.findViewById<MaterialButton>(R.id.btnSaveShopLocation).isEnabled)
    }

    @Test
    fun deliveryUserAddsOnlyThePhotoOfAShopThatHasALocation() {
        signInDelivery()
        // Shop 103 already has a location, so a delivery user sees it filled in and gets no GPS
        // button.
        val activity = open(103)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnCaptureGps).visibility)
        assertTrue(activity.findViewById<TextView>(R.id.txtGpsStatus).text.startsWith("GPS: 18.519600, 73.855300"))
        takePhoto(activity)
        // A photo alone is enough to save here. Afterwards the server reports the shop ready for
        // visits, with its latitude unchanged.
        activity.findViewById<MaterialButton>(R.id.btnSaveShopLocation).performClick()
        waitUntil { activity.isFinishing }
        val saved = runBlocking { app.api.deliveryCustomerLocation(103) }
        assertTrue(saved.readyForVisit)
        assertEquals(18.5196, saved.latitude!!, 1e-9)
    }
}
