/*
 * Shows one customer's outstanding balance and pending invoices, fetched by customer id, and lets
 * the user share them as text, as a WhatsApp link or as a generated PDF. onCreate checks the login
 * state and the id, wires the toolbar and share buttons, and then calls load. load fetches the
 * data on the lifecycle coroutine scope and passes it to bind. The fetched detail is stored in a
 * field that all three share methods read, so tapping a share button before the fetch succeeds
 * does nothing. Any fetch failure shows a toast and closes the screen.
 */
package com.pelravel.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OutstandingDetailActivity : AppCompatActivity() {
    private lateinit var app: PelravelApp
    /**
     * Set only after a successful fetch and null before that, which is why every share method
     * returns early on null.
     */
    private var detail: OutstandingDetail? = null
    /**
     * Indian English currency format with at most two fraction digits, used for both the total and
     * each invoice amount.
     */
    private val currency = NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply {
        maximumFractionDigits = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()
        app = application as PelravelApp
        // A missing extra defaults to 0, which the check below rejects together with negative ids.
        val customerId = intent.getIntExtra(EXTRA_CUSTOMER_ID, 0)
        if (!app.session.isLoggedIn || customerId <= 0) {
            finish()
            return
        }
        // The layout is set only after the check, so an early finish never inflates any views.
        setContentView(R.layout.activity_outstanding_detail)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbarOsDetail)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.navigationIcon?.setTint(getColor(R.color.white))
        findViewById<MaterialButton>(R.id.btnShareText).setOnClickListener { shareText() }
        findViewById<MaterialButton>(R.id.btnShareWhatsApp).setOnClickListener { shareWhatsApp() }
        findViewById<MaterialButton>(R.id.btnSharePdf).setOnClickListener { sharePdf() }
        load(customerId)
    }

    private fun load(customerId: Int) {
        // Runs on the lifecycle scope, so the coroutine is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            try {
                val data = app.api.outstandingDetail(customerId)
                detail = data
                bind(data)
            } catch (e: ApiException) {
                // 401 means the session is no longer valid on the server
                if (e.code == 401) {
                    // Clears the local session before finishing; other API error codes only show
                    // the server message.
                    app.session.clearSession()
                    Toast.makeText(this@OutstandingDetailActivity, "Session expired", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this@OutstandingDetailActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
                }
                finish()
            } catch (e: Exception) {
                Toast.makeText(this@OutstandingDetailActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    private fun bind(data: OutstandingDetail) {
        findViewById<TextView>(R.id.txtDetailName).text = data.customerName
        // Adds a " · " separator only when text is already present. For example, a blank code and
        // route with a mobile number set gives "mobile · 3 pending invoice(s)".
        findViewById<TextView>(R.id.txtDetailMeta).text = buildString {
            if (data.pCode.isNotBlank()) append(data.pCode)
            if (data.routeName.isNotBlank()) {
                if (isNotEmpty()) append(" · ")
                append(data.routeName)
            }
            if (data.mobile.isNotBlank()) {
                if (isNotEmpty()) append(" · ")
                append(data.mobile)
            }
            if (isNotEmpty()) append(" · ")
            append("${data.invoiceCount} pending invoice(s)")
        }
        findViewById<TextView>(R.id.txtDetailTotal).text = currency.format(data.totalOutstanding)
        // The WhatsApp button is hidden when the server sends no URL.
        findViewById<MaterialButton>(R.id.btnShareWhatsApp).visibility =
            if (data.whatsappUrl.isNotBlank()) View.VISIBLE else View.GONE

        val list = findViewById<LinearLayout>(R.id.invoiceList)
        // Removes old rows so that binding again does not duplicate invoices.
        list.removeAllViews()
        val inflater = LayoutInflater.from(this)
        val isoFmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val displayFmt = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        for (inv in data.invoices) {
            val row = inflater.inflate(R.layout.item_invoice, list, false)
            row.findViewById<TextView>(R.id.txtInvNo).text =
                inv.documentNumber.ifBlank { "—" }
            // Show the raw date when it can't be read as an ISO date
            val dateText = try {
                // Only the first ten characters are parsed, so a value in the form yyyy-MM-dd
                // followed by a time shows just its date part, reordered day first.
                displayFmt.format(isoFmt.parse(inv.documentDate.substring(0, 10))!!)
            } catch (e: Throwable) {
                inv.documentDate
            }
            row.findViewById<TextView>(R.id.txtInvDate).text = dateText
            val ageView = row.findViewById<TextView>(R.id.txtInvAge)
            // The age label appears only for positive ages. It is red from 90 days, dark red from
            // 60 to 89 days, and muted from 1 to 59 days.
            if (inv.ageDays > 0) {
                ageView.text = getString(R.string.invoice_age_days, inv.ageDays)
                ageView.setTextColor(
                    when {
                        inv.ageDays >= 90 -> getColor(R.color.pelravel_red)
                        inv.ageDays >= 60 -> getColor(R.color.pelravel_red_dark)
                        else -> getColor(R.color.muted)
                    }
                )
                ageView.visibility = View.VISIBLE
            } else {
                ageView.visibility = View.GONE
            }
            row.findViewById<TextView>(R.id.txtInvAmt).text =
                currency.format(inv.pendingAmount)
            list.addView(row)
        }
        // An empty list gets a placeholder row instead of staying blank.
        if (data.invoices.isEmpty()) {
            val empty = TextView(this).apply {
                text = "No pending invoices"
                setTextColor(getColor(R.color.muted))
                setPadding(0, 24, 0, 24)
            }
            list.addView(empty)
        }
    }

    private fun shareText() {
        val d = detail ?: return
        val body = d.shareText
        // Server-supplied share text is required; a blank body shares nothing.
        if (body.isBlank()) return
        startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, "Outstanding — ${d.customerName}")
                    putExtra(Intent.EXTRA_TEXT, body)
                },
                "Share outstanding text"
            )
        )
    }

    private fun shareWhatsApp() {
        val url = detail?.whatsappUrl ?: return
        if (url.isBlank()) return
        // Opens the URL directly with whichever app handles it, without a chooser.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun sharePdf() {
        val d = detail ?: return
        // Disabled while the PDF is being built so repeated taps cannot start a second write; the
        // finally block re-enables it whether the build succeeds or fails.
        findViewById<MaterialButton>(R.id.btnSharePdf).isEnabled = false
        lifecycleScope.launch {
            try {
                // Writes the PDF into the cache directory off the main thread, with the tenant and
                // salesman names taken from the session.
                val file = withContext(Dispatchers.IO) {
                    OutstandingPdfWriter.write(
                        cacheDir,
                        d,
                        app.session.tenantName,
                        app.session.salesmanName
                    )
                }
                // getUriForFile throws if no FileProvider with this authority covers the cache
                // path; that exception ends up in the toast below.
                val uri = FileProvider.getUriForFile(
                    this@OutstandingDetailActivity,
                    "$packageName.fileprovider",
                    file
                )
                startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_SEND).apply {
                            type = "application/pdf"
                            putExtra(Intent.EXTRA_STREAM, uri)
                            putExtra(Intent.EXTRA_SUBJECT, "Outstanding — ${d.customerName}")
                            putExtra(Intent.EXTRA_TEXT, d.shareText)
                            // Lets the receiving app read the content URI without having storage
                            // access of its own.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        },
                        "Share outstanding PDF/statement"
                    )
                )
            } catch (e: Exception) {
                Toast.makeText(
                    this@OutstandingDetailActivity,
                    e.message ?: "Could not prepare PDF",
                    Toast.LENGTH_LONG
                ).show()
            } finally {
                findViewById<MaterialButton>(R.id.btnSharePdf).isEnabled = true
            }
        }
    }

    companion object {
        /**
         * Callers must put a positive customer id under this key, or the screen closes
         * immediately.
         */
        const val EXTRA_CUSTOMER_ID = "customer_id"
    }
}
