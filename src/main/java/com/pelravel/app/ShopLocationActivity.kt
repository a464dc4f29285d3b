/*
 * Records a customer's shop location. It first loads the customer's location record, then shows
 * one of three states: a read-only locked summary, a photo-only capture when a location exists
 * without a photo, or a full capture of a GPS fix plus a photo. GPS capture, the camera result and
 * the mobile and address fields each update state fields and then call updateSaveButton, which
 * enables saving only when the current mode's requirements hold. saveLocation checks those
 * requirements again, uploads through the delivery or regular API depending on the session, and
 * finishes with RESULT_OK on success. The photo target and the GPS fix are written to the
 * saved-instance bundle so they survive recreation.
 */
package com.pelravel.app

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Needs a logged-in session and a positive customer id extra. Without either, onCreate finishes
 * before any view is bound.
 */
class ShopLocationActivity : AppCompatActivity() {
    private lateinit var app: PelravelApp
    private lateinit var lockedCard: MaterialCardView
    private lateinit var capturePanel: View
    private lateinit var contactCard: MaterialCardView
    private lateinit var gpsStatus: TextView
    private lateinit var photoPreview: ImageView
    private lateinit var saveBtn: MaterialButton
    private lateinit var mobileLayout: TextInputLayout
    private lateinit var addressLayout: TextInputLayout
    private lateinit var mobileInput: TextInputEditText
    private lateinit var addressInput: TextInputEditText

    /**
     * Zero means the extra was absent. onCreate closes the screen for any value at or below zero.
     */
    private var customerId = 0
    /**
     * Read once from the session. It routes every load and save call to the delivery variant of
     * the API or to the regular one.
     */
    private var isDeliveryUser = false
    /**
     * True when the record has a location but no photo. In that mode a save uploads only the
     * photo, and no GPS fix is required.
     */
    private var photoOnlyMode = false
    /**
     * Copied from the record in bindContactFields, as is needsAddress. These flags decide which
     * inputs are shown, validated and sent.
     */
    private var needsMobile = false
    private var needsAddress = false
    /**
     * The last successful fix, or null after a failed capture. A fix worse than 50 m is still kept
     * here, but updateSaveButton and saveLocation both refuse to save it.
     */
    private var gpsFix: GpsFix? = null
    /**
     * The content URI given to the camera. photoFile points to the same image on disk.
     * launchCamera sets both, and the too-large branch clears both.
     */
    private var photoUri: Uri? = null
    private var photoFile: File? = null

    /**
     * When permission is granted, capture starts straight away. When it is denied, only a toast is
     * shown and any earlier fix stays as it was.
     */
    private val locationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) captureGps() else {
                Toast.makeText(this, R.string.shop_location_gps_denied, Toast.LENGTH_LONG).show()
            }
        }

    private val cameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) launchCamera() else {
                Toast.makeText(this, R.string.shop_location_camera_denied, Toast.LENGTH_LONG).show()
            }
        }

    /**
     * Only a successful capture is handled. Compression runs on the IO dispatcher, and the size it
     * returns is checked back on the main thread.
     */
    private val takePhoto =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
            if (ok && photoUri != null) {
                val file = photoFile ?: return@registerForActivityResult
                lifecycleScope.launch {
                    // compressInPlace rewrites the file and returns its size in bytes, which is
                    // compared with MAX_UPLOAD_BYTES below.
                    val sizeBytes = withContext(Dispatchers.IO) {
                        PhotoCompressor.compressInPlace(file)
                    }
                    photoPreview.visibility = View.VISIBLE
                    // The preview is loaded from the content URI through Coil's shared image
                    // loader.
                    Coil.imageLoader(photoPreview.context).enqueue(
                        ImageRequest.Builder(photoPreview.context)
                            .data(photoUri)
                            .target(photoPreview)
                            .build(),
                    )
                    // Recomputed because photoFile now exists on disk, which is what the hasPhoto
                    // check looks at.
                    updateSaveButton()
                    // Photos still above 5 MB after compression are discarded.
                    if (sizeBytes > PhotoCompressor.MAX_UPLOAD_BYTES) {
                        Toast.makeText(
                            this@ShopLocationActivity,
                            R.string.shop_location_photo_too_large,
                            Toast.LENGTH_LONG,
                        ).show()
                        // Clearing both references makes hasPhoto false, so Save stays disabled
                        // until a new photo is taken.
                        photoFile = null
                        photoUri = null
                        photoPreview.visibility = View.GONE
                        updateSaveButton()
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()
        // The delivery flag is read before the login check, so it is set even on the path that
        // finishes early.
        app = application as PelravelApp
        isDeliveryUser = app.session.isDeliveryUser
        // Returning here before setContentView means none of the lateinit views are ever touched
        // on this path.
        if (!app.session.isLoggedIn) {
            finish()
            return
        }
        customerId = intent.getIntExtra(EXTRA_CUSTOMER_ID, 0)
        if (customerId <= 0) {
            finish()
            return
        }
        // The screen can be recreated while the camera is open; the capture target and the fix
        // come back so the returning photo is kept.
        savedInstanceState?.let { state ->
            photoUri = state.getString(STATE_PHOTO_URI)?.let(Uri::parse)
            photoFile = state.getString(STATE_PHOTO_FILE)?.let(::File)
            // The fix is stored as [latitude, longitude, accuracy] doubles, and the accuracy is
            // cast back to Float. These indexes must match the order written in
            // onSaveInstanceState.
            gpsFix = state.getDoubleArray(STATE_GPS_FIX)?.let {
                GpsFix(it[0], it[1], it[2].toFloat())
            }
        }

        // Views are bound after the state is restored, so a restored fix can be shown in gpsStatus
        // below.
        setContentView(R.layout.activity_shop_location)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbarShopLocation)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.navigationIcon?.setTint(getColor(R.color.white))

        lockedCard = findViewById(R.id.cardLocked)
        contactCard = findViewById(R.id.cardShopContact)
        capturePanel = findViewById(R.id.panelCapture)
        saveBtn = findViewById(R.id.btnSaveShopLocation)
        gpsStatus = findViewById(R.id.txtGpsStatus)
        photoPreview = findViewById(R.id.imgShopPhotoPreview)
        mobileLayout = findViewById(R.id.layoutShopMobile)
        addressLayout = findViewById(R.id.layoutShopAddress)
        mobileInput = findViewById(R.id.inputShopMobile)
        addressInput = findViewById(R.id.inputShopAddress)

        // One watcher serves both fields, so each edit in either field re-runs updateSaveButton.
        mobileInput.addTextChangedListener(contactWatcher)
        addressInput.addTextChangedListener(contactWatcher)

        findViewById<MaterialButton>(R.id.btnCaptureGps).setOnClickListener { requestGps() }
        findViewById<MaterialButton>(R.id.btnCapturePhoto).setOnClickListener { requestCamera() }
        saveBtn.setOnClickListener { saveLocation() }
        gpsFix?.let {
            gpsStatus.text = getString(R.string.shop_location_gps_ok, it.latitude, it.longitude, it.accuracyMeters)
        }

        // Called last because its result decides the mode and which views are visible.
        loadCustomer()
    }

    /**
     * A null URI or file is stored as a null string, so the restored value also comes back null.
     * The fix key is written only when a fix exists.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_PHOTO_URI, photoUri?.toString())
        outState.putString(STATE_PHOTO_FILE, photoFile?.absolutePath)
        gpsFix?.let {
            outState.putDoubleArray(
                STATE_GPS_FIX,
                doubleArrayOf(it.latitude, it.longitude, it.accuracyMeters.toDouble()),
            )
        }
    }

    private val contactWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) = updateSaveButton()
    }

    /**
     * Loads the record on lifecycleScope. Any failure closes the screen, and a 401 also clears the
     * session first.
     */
    private fun loadCustomer() {
        lifecycleScope.launch {
            try {
                val info = if (isDeliveryUser) {
                    app.api.deliveryCustomerLocation(customerId)
                } else {
                    app.api.customerLocation(customerId)
                }
                findViewById<TextView>(R.id.txtShopLocationName).text = info.customerName
                // Joins the non-blank pCode, city and mobile, with " · " placed only between parts
                // that are present. For example, a blank pCode, city X and mobile Y give "X · Y".
                findViewById<TextView>(R.id.txtShopLocationMeta).text = buildString {
                    if (info.pCode.isNotBlank()) append(info.pCode)
                    if (info.city.isNotBlank()) {
                        if (isNotEmpty()) append(" · ")
                        append(info.city)
                    }
                    if (info.mobile.isNotBlank()) {
                        if (isNotEmpty()) append(" · ")
                        append(info.mobile)
                    }
                }
                bindContactFields(info)
                // Cases are checked in order. readyForVisit wins even when the location or photo
                // is missing. A location without a photo leads to photo-only capture, and anything
                // else gets full capture.
                when {
                    info.readyForVisit -> showLocked(info)
                    info.hasLocation && !info.hasPhoto -> showPhotoOnlyCapture(info)
                    else -> {
                        photoOnlyMode = false
                        lockedCard.visibility = View.GONE
                        capturePanel.visibility = View.VISIBLE
                        findViewById<MaterialButton>(R.id.btnCaptureGps).visibility = View.VISIBLE
                    }
                }
            } catch (e: ApiException) {
                if (e.code == 401) {
                    // The session is cleared before finishing, so a 401 leaves the app logged out
                    // rather than only closing this screen.
                    app.session.clearSession()
                    finish()
                } else {
                    Toast.makeText(this@ShopLocationActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
                    finish()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@ShopLocationActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    private fun bindContactFields(info: CustomerLocationInfo) {
        needsMobile = info.needsMobile
        needsAddress = info.needsAddress
        val anyField = needsMobile || needsAddress
        // The contact card is hidden unless at least one field is needed. Each field layout is
        // shown on its own flag.
        contactCard.visibility = if (anyField) View.VISIBLE else View.GONE
        mobileLayout.visibility = if (needsMobile) View.VISIBLE else View.GONE
        addressLayout.visibility = if (needsAddress) View.VISIBLE else View.GONE
        // A field is prefilled only when it is needed and the record has a non-blank value.
        // setText fires contactWatcher.
        if (needsMobile && info.mobile.isNotBlank()) {
            mobileInput.setText(info.mobile)
        }
        if (needsAddress && info.address.isNotBlank()) {
            addressInput.setText(info.address)
        }
        // Called explicitly to cover the case where neither field was prefilled and so the watcher
        // never ran.
        updateSaveButton()
    }

    private fun showPhotoOnlyCapture(info: CustomerLocationInfo) {
        photoOnlyMode = true
        lockedCard.visibility = View.GONE
        capturePanel.visibility = View.VISIBLE
        val gpsBtn = findViewById<MaterialButton>(R.id.btnCaptureGps)
        gpsBtn.visibility = View.GONE
        val lat = info.latitude
        val lng = info.longitude
        if (lat != null && lng != null) {
            // A missing accuracy is shown as 0 in the status text.
            val acc = info.locationAccuracy?.toFloat() ?: 0f
            gpsStatus.text = getString(R.string.shop_location_gps_ok, lat, lng, acc)
        } else {
            // With no coordinates on the record, a fixed message is shown instead of numbers.
            gpsStatus.text = getString(R.string.delivery_location_saved_need_photo)
        }
    }

    /**
     * Hides all capture UI and the banner. Each extra line of the summary is added only when its
     * value is present.
     */
    private fun showLocked(info: CustomerLocationInfo) {
        lockedCard.visibility = View.VISIBLE
        capturePanel.visibility = View.GONE
        contactCard.visibility = View.GONE
        findViewById<TextView>(R.id.txtShopLocationBanner).visibility = View.GONE
        val meta = buildString {
            append(getString(R.string.shop_location_locked_hint))
            if (info.locationUpdatedAt.isNotBlank()) {
                append("\n")
                append(getString(R.string.shop_location_saved_on, formatDate(info.locationUpdatedAt)))
            }
            if (info.latitude != null && info.longitude != null) {
                append("\n")
                append(getString(R.string.shop_location_coords, info.latitude, info.longitude))
            }
            if (info.mobile.isNotBlank()) {
                append("\n")
                append(info.mobile)
            }
            if (info.address.isNotBlank()) {
                append("\n")
                append(info.address)
            }
        }
        findViewById<TextView>(R.id.txtShopLocationLockedMeta).text = meta

        val locationImage = findViewById<ImageView>(R.id.imgShopLocationSaved)
        if (info.shopImageUrl.isNotBlank()) {
            locationImage.visibility = View.VISIBLE
            // The loader is given both the record id and the image URL.
            ShopPhotoLoader.bind(locationImage, info.id, info.shopImageUrl)
        } else {
            locationImage.visibility = View.GONE
        }
    }

    /**
     * Parses the server format with the US locale and formats the result in the device locale. If
     * parsing throws, the raw string is returned unchanged.
     */
    private fun formatDate(raw: String): String {
        return runCatching {
            val input = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            val output = SimpleDateFormat("d MMM yyyy", Locale.getDefault())
            output.format(input.parse(raw) ?: Date())
        }.getOrDefault(raw)
    }

    /**
     * If permission is already granted, the fix is captured directly. Otherwise the
     * locationPermission callback decides what happens.
     */
    private fun requestGps() {
        when {
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED -> captureGps()
            else -> locationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    private fun captureGps() {
        gpsStatus.text = getString(R.string.shop_location_gps_loading)
        // The button is disabled while a fix is pending so requests cannot overlap. The finally
        // block re-enables it and recomputes Save after both success and failure.
        findViewById<MaterialButton>(R.id.btnCaptureGps).isEnabled = false
        lifecycleScope.launch {
            try {
                val fix = LocationHelper.currentLocation(this@ShopLocationActivity)
                gpsFix = fix
                gpsStatus.text = getString(R.string.shop_location_gps_ok, fix.latitude, fix.longitude, fix.accuracyMeters)
                // Fixes less accurate than 50 m are kept but cannot be saved.
                if (fix.accuracyMeters > 50f) {
                    Toast.makeText(
                        this@ShopLocationActivity,
                        getString(R.string.shop_location_gps_low_accuracy, fix.accuracyMeters.toInt()),
                        Toast.LENGTH_LONG,
                    ).show()
                }
            } catch (e: Exception) {
                // A failure clears any earlier fix, so an older good fix cannot be saved after a
                // failed retry. The exception's message is shown when it has one.
                gpsFix = null
                gpsStatus.text = e.message ?: getString(R.string.shop_location_gps_failed)
            } finally {
                findViewById<MaterialButton>(R.id.btnCaptureGps).isEnabled = true
                updateSaveButton()
            }
        }
    }

    private fun requestCamera() {
        when {
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED -> launchCamera()
            else -> cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * Each capture gets a new file in cache/photos, named with the customer id and the current
     * milliseconds, so a retake does not overwrite the earlier file.
     */
    private fun launchCamera() {
        val dir = File(cacheDir, "photos").apply { mkdirs() }
        val file = File(dir, "shop_${customerId}_${System.currentTimeMillis()}.jpg")
        // photoFile is set before the camera launches, so onSaveInstanceState can keep it if the
        // screen is recreated while the camera is open.
        photoFile = file
        // The URI comes from a FileProvider whose authority is the package name plus
        // ".fileprovider".
        val uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", file)
        photoUri = uri
        takePhoto.launch(uri)
    }

    private fun contactFieldsValid(): Boolean {
        if (needsMobile) {
            // Only digits are counted, so spaces and punctuation are ignored. For example, "12 345
            // 678 90" has 10 digits and passes.
            val digits = mobileInput.text?.toString().orEmpty().filter { it.isDigit() }
            if (digits.length < 10) return false
        }
        if (needsAddress) {
            val addr = addressInput.text?.toString().orEmpty()
            // The address must be at least five characters after trimming. Any field that is not
            // needed always passes.
            if (addr.trim().length < 5) return false
        }
        return true
    }

    private fun updateSaveButton() {
        // Checks that the file exists on disk, not only that a reference is held.
        val hasPhoto = photoFile?.exists() == true
        val contactOk = contactFieldsValid()
        saveBtn.isEnabled = if (photoOnlyMode) {
            hasPhoto && contactOk
        } else {
            val fix = gpsFix
            // Full mode also needs a fix of 50 m or better. For example, 50.0 passes and 50.1
            // fails.
            hasPhoto && fix != null && fix.accuracyMeters <= 50f && contactOk
        }
    }

    private fun contactPayload(): Pair<String?, String?> {
        // A field that is not needed is sent as null. A needed field is sent as typed, not
        // digit-filtered and not trimmed.
        val mobile = if (needsMobile) mobileInput.text?.toString().orEmpty() else null
        val address = if (needsAddress) addressInput.text?.toString().orEmpty() else null
        return mobile to address
    }

    private fun saveLocation() {
        // Without a photo the tap does nothing.
        val file = photoFile ?: return
        if (!contactFieldsValid()) {
            // Each failing field is marked on its own layout. Errors are cleared only when an
            // attempt passes validation.
            if (needsMobile) {
                val digits = mobileInput.text?.toString().orEmpty().filter { it.isDigit() }
                if (digits.length < 10) {
                    mobileLayout.error = getString(R.string.shop_location_mobile_required)
                }
            }
            if (needsAddress) {
                val addr = addressInput.text?.toString().orEmpty()
                if (addr.trim().length < 5) {
                    addressLayout.error = getString(R.string.shop_location_address_required)
                }
            }
            Toast.makeText(this, R.string.shop_location_step_details_hint, Toast.LENGTH_LONG).show()
            return
        }
        mobileLayout.error = null
        addressLayout.error = null
        val (mobile, address) = contactPayload()

        // The photo-only path sends no coordinates, only the photo and the contact fields.
        if (photoOnlyMode) {
            // The button is disabled and relabelled during the upload. A failure restores both so
            // the user can retry, and a success closes the screen.
            saveBtn.isEnabled = false
            saveBtn.text = getString(R.string.shop_location_saving)
            lifecycleScope.launch {
                try {
                    if (isDeliveryUser) {
                        app.api.deliverySaveCustomerPhoto(customerId, file, mobile, address)
                    } else {
                        app.api.saveCustomerPhoto(customerId, file, mobile, address)
                    }
                    Toast.makeText(this@ShopLocationActivity, R.string.shop_location_saved, Toast.LENGTH_LONG).show()
                    setResult(RESULT_OK)
                    finish()
                } catch (e: Exception) {
                    Toast.makeText(this@ShopLocationActivity, e.message ?: "Save failed", Toast.LENGTH_LONG).show()
                    saveBtn.isEnabled = true
                    saveBtn.text = getString(R.string.shop_location_save)
                }
            }
            return
        }

        // Full mode needs a fix, and its accuracy is checked again here in addition to the button
        // state.
        val fix = gpsFix ?: return
        if (fix.accuracyMeters > 50f) {
            Toast.makeText(this, R.string.shop_location_gps_accuracy_block, Toast.LENGTH_LONG).show()
            return
        }
        saveBtn.isEnabled = false
        saveBtn.text = getString(R.string.shop_location_saving)
        lifecycleScope.launch {
            try {
                if (isDeliveryUser) {
                    app.api.deliverySaveCustomerLocation(
                        customerId,
                        fix.latitude,
                        fix.longitude,
                        fix.accuracyMeters,
                        file,
                        mobile,
                        address,
                    )
                } else {
                    app.api.saveCustomerLocation(
                        customerId,
                        fix.latitude,
                        fix.longitude,
                        fix.accuracyMeters,
                        file,
                        mobile,
                        address,
                    )
                }
                Toast.makeText(this@ShopLocationActivity, R.string.shop_location_saved, Toast.LENGTH_LONG).show()
                setResult(RESULT_OK)
                finish()
            } catch (e: Exception) {
                Toast.makeText(this@ShopLocationActivity, e.message ?: "Save failed", Toast.LENGTH_LONG).show()
                saveBtn.isEnabled = true
                saveBtn.text = getString(R.string.shop_location_save)
            }
        }
    }

    companion object {
        const val EXTRA_CUSTOMER_ID = "customer_id"
        /**
         * These keys are read in onCreate and written in onSaveInstanceState, so the two must use
         * the same names.
         */
        private const val STATE_PHOTO_URI = "photo_uri"
        private const val STATE_PHOTO_FILE = "photo_file"
        private const val STATE_GPS_FIX = "gps_fix"
    }
}
