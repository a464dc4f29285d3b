/*
 * Collects a new shop's details and submits them as a customer. On creation it checks the session
 * and wires the toolbar, the postal field and the submit button. It then loads form metadata from
 * app.api to fill the route, type and class spinners and the bonus hint; if that load fails, it
 * shows a toast and closes the screen. When the postal field loses focus holding six digits, a
 * public pincode lookup runs on the IO dispatcher and fills state, district and city. Submitting
 * checks the required fields, calls createCustomer with the button disabled, then shows a dialog
 * that can open PlaceOrderActivity for the new customer.
 */
package com.pelravel.app

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import java.net.HttpURLConnection
import java.net.URL
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

class CreateShopActivity : AppCompatActivity() {

    private lateinit var app: PelravelApp
    /**
     * Uses Indian currency formatting with no decimals, so 150000 shows as ₹1,50,000 in the bonus
     * hint and the success message.
     */
    private val currency: NumberFormat = NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply {
        maximumFractionDigits = 0
    }
    private lateinit var meta: CustomerFormMeta
    private lateinit var routeSpinner: Spinner
    private lateinit var typeSpinner: Spinner
    private lateinit var classSpinner: Spinner
    private lateinit var bonusView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()
        app = application as PelravelApp
        // Finishing before setContentView leaves every lateinit view unassigned, so the return is
        // needed to keep the rest of onCreate from touching them.
        if (!app.session.isLoggedIn) {
            finish()
            return
        }
        setContentView(R.layout.activity_create_shop)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbarCreateShop)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.navigationIcon?.setTint(getColor(R.color.white))

        bonusView = findViewById(R.id.txtCreateShopBonus)
        routeSpinner = findViewById(R.id.spinnerShopRoute)
        typeSpinner = findViewById(R.id.spinnerShopType)
        classSpinner = findViewById(R.id.spinnerShopClass)

        val postalInput = findViewById<TextInputEditText>(R.id.inputShopPostal)
        // The lookup runs only when the field loses focus, not on each keystroke.
        postalInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                fetchPinDetails()
            }
        }

        findViewById<MaterialButton>(R.id.btnCreateShop).setOnClickListener { submit() }

        // Runs last because the spinners and bonus view must be assigned before the metadata is
        // bound to them.
        loadMeta()
    }

    private fun loadMeta() {
        lifecycleScope.launch {
            try {
                // Runs on the lifecycle scope, so the spinners and bonus text are set on the main
                // thread after the call resumes.
                meta = app.api.customerFormMeta()
                bonusView.text = getString(
                    R.string.create_shop_bonus_hint,
                    currency.format(meta.newCustomerBonus),
                    meta.orderCommissionPercent,
                )
                bindRoutes(meta.routes)
                bindTypes(meta.customerTypes)
                bindClasses(meta.customerClasses)
            } catch (e: ApiException) {
                Toast.makeText(this@CreateShopActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
                finish()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@CreateShopActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    private fun bindRoutes(routes: List<OutstandingRoute>) {
        // With no routes the spinner gets no adapter, so selectedItem stays null and submit
        // answers with the pick-route message.
        if (routes.isEmpty()) {
            Toast.makeText(this, R.string.create_shop_no_routes, Toast.LENGTH_LONG).show()
            return
        }
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            routes.map { ShopRouteOption(it.id, it.name) }
        )
        routeSpinner.adapter = adapter
    }

    private fun bindTypes(types: List<CustomerTypeOption>) {
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            types.map { it.typeName }
        )
        typeSpinner.adapter = adapter
    }

    private fun bindClasses(classes: List<String>) {
        // An empty list falls back to the single class "C".
        val options = classes.ifEmpty { listOf("C") }
        classSpinner.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            options
        )
        // Preselects "C" when it is present; for ["A","B"], indexOf returns -1, which is raised to
        // 0, so "A" is selected.
        val idx = options.indexOf("C").coerceAtLeast(0)
        classSpinner.setSelection(idx)
    }

    private fun fetchPinDetails() {
        val pin = findViewById<TextInputEditText>(R.id.inputShopPostal).text?.toString()?.trim() ?: ""
        // Needs exactly six digits, so "56001" or "560 001" skips the lookup entirely.
        if (!pin.matches(Regex("^[0-9]{6}$"))) return
        lifecycleScope.launch {
            try {
                val pinData = withContext(Dispatchers.IO) {
                    fetchPincode(pin)
                }
                // A null result, or any exception caught below, leaves whatever the user already
                // typed in the three fields.
                if (pinData != null) {
                    findViewById<TextInputEditText>(R.id.inputShopState).setText(pinData.state)
                    findViewById<TextInputEditText>(R.id.inputShopDistrict).setText(pinData.district)
                    findViewById<TextInputEditText>(R.id.inputShopCity).setText(pinData.city)
                }
            } catch (_: Exception) {
                // Lookup failures are ignored
            }
        }
    }

    private data class PinData(val state: String, val district: String, val city: String)

    private fun fetchPincode(pin: String): PinData? {
        val url = URL("https://api.postalpincode.in/pincode/$pin")
        val conn = url.openConnection() as HttpURLConnection
        /**
         * Each 8-second timeout bounds its own phase, connecting or reading, and an expiry throws
         * into the caller's catch.
         */
        conn.connectTimeout = 8000
        conn.readTimeout = 8000
        /**
         * Disconnects even when reading throws; the exception still propagates to fetchPinDetails.
         */
        val text = try {
            conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
        /**
         * The body must be a JSON array. The first element must have Status "Success", and the
         * first PostOffice entry supplies State, District, and its Name as the city; if any of
         * these is absent, null is returned.
         */
        val array = JSONArray(text)
        val first = array.optJSONObject(0) ?: return null
        if (first.optString("Status") != "Success") return null
        val postOffice = first.optJSONArray("PostOffice")?.optJSONObject(0) ?: return null
        return PinData(
            state = postOffice.optString("State"),
            district = postOffice.optString("District"),
            city = postOffice.optString("Name"),
        )
    }

    private fun submit() {
        val routeItem = routeSpinner.selectedItem as? ShopRouteOption
        // A non-positive id is treated the same as no route chosen.
        if (routeItem == null || routeItem.id <= 0) {
            Toast.makeText(this, R.string.create_shop_pick_route, Toast.LENGTH_SHORT).show()
            return
        }
        val name = findViewById<TextInputEditText>(R.id.inputShopName).text?.toString()?.trim() ?: ""
        val mobile = findViewById<TextInputEditText>(R.id.inputShopMobile).text?.toString()?.trim() ?: ""
        val address = findViewById<TextInputEditText>(R.id.inputShopAddress).text?.toString()?.trim() ?: ""
        val postal = findViewById<TextInputEditText>(R.id.inputShopPostal).text?.toString()?.trim() ?: ""
        val city = findViewById<TextInputEditText>(R.id.inputShopCity).text?.toString()?.trim() ?: ""
        val district = findViewById<TextInputEditText>(R.id.inputShopDistrict).text?.toString()?.trim() ?: ""
        val state = findViewById<TextInputEditText>(R.id.inputShopState).text?.toString()?.trim() ?: ""
        val type = typeSpinner.selectedItem?.toString() ?: ""
        val shopClass = classSpinner.selectedItem?.toString() ?: "C"

        // Address and type may be empty. The postal code is checked only for length here, so six
        // non-digits would pass.
        if (name.isBlank() || mobile.isBlank() || postal.length != 6 ||
            city.isBlank() || district.isBlank() || state.isBlank()
        ) {
            Toast.makeText(this, R.string.create_shop_required, Toast.LENGTH_SHORT).show()
            return
        }

        // Disabled so that repeated taps cannot send duplicate createCustomer requests while one
        // is in flight.
        findViewById<MaterialButton>(R.id.btnCreateShop).isEnabled = false
        lifecycleScope.launch {
            try {
                val result = app.api.createCustomer(
                    customerName = name,
                    mobile = mobile,
                    address = address,
                    routeId = routeItem.id,
                    postalCode = postal,
                    state = state,
                    district = district,
                    city = city,
                    customerType = type,
                    customerClass = shopClass,
                )
                // The bonus is nullable, and the message mentions its amount only when the server
                // returned one.
                val (customer, bonus) = result
                val msg = if (bonus != null) {
                    getString(
                        R.string.create_shop_success_bonus,
                        customer.customerName,
                        currency.format(bonus.amount),
                    )
                } else {
                    getString(R.string.create_shop_success, customer.customerName)
                }
                MaterialAlertDialogBuilder(this@CreateShopActivity)
                    .setTitle(R.string.create_shop_success_title)
                    .setMessage(msg)
                    .setPositiveButton(R.string.create_shop_place_order) { _, _ ->
                        startActivity(
                            Intent(this@CreateShopActivity, PlaceOrderActivity::class.java)
                                .putExtra("customer_id", customer.id)
                        )
                        finish()
                    }
                    .setNegativeButton(android.R.string.ok) { _, _ -> finish() }
                    .show()
            } catch (e: ApiException) {
                // The error is only shown; the form stays open with its inputs, so the user can
                // correct them and retry.
                Toast.makeText(this@CreateShopActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(this@CreateShopActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            } finally {
                // Runs after success too, so the button is usable again behind the dialog until it
                // closes the activity.
                findViewById<MaterialButton>(R.id.btnCreateShop).isEnabled = true
            }
        }
    }
}
