/*
 * Shows the logged-in user's earnings as a pending total, a meta line and a scrolling list of
 * rows. onCreate exits at once when there is no session; otherwise it binds the views and wires
 * pull-to-refresh to load. Each load fetches an EarningsResult from app.api inside lifecycleScope,
 * fills the header texts and hands the rows to the adapter. The refresh spinner stays on until the
 * request ends, whether it succeeds or fails.
 */
package com.pelravel.app

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.launch
import java.text.NumberFormat
import java.util.Locale

class EarningsActivity : AppCompatActivity() {

    private lateinit var app: PelravelApp
    private lateinit var swipe: SwipeRefreshLayout
    private lateinit var pendingView: TextView
    private lateinit var metaView: TextView
    private lateinit var emptyView: TextView
    private val adapter = EarningAdapter()

    /**
     * Amounts are formatted for the en-IN locale with no fraction digits, so 1234.6 is shown as
     * 1,235 with that locale's grouping and symbol.
     */
    private val currency = NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply {
        maximumFractionDigits = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()
        app = application as PelravelApp
        // This check runs before setContentView, so an unauthenticated start never inflates the
        // layout, never initialises the lateinit views and never calls the API.
        if (!app.session.isLoggedIn) {
            finish()
            return
        }
        setContentView(R.layout.activity_earnings)

        findViewById<MaterialToolbar>(R.id.toolbarEarnings).apply {
            setNavigationOnClickListener { finish() }
            navigationIcon?.setTint(getColor(R.color.white))
        }

        swipe = findViewById(R.id.swipeEarnings)
        pendingView = findViewById(R.id.txtEarningsPending)
        metaView = findViewById(R.id.txtEarningsMeta)
        emptyView = findViewById(R.id.txtEarningsEmpty)

        findViewById<RecyclerView>(R.id.listEarnings).apply {
            layoutManager = LinearLayoutManager(this@EarningsActivity)
            adapter = this@EarningsActivity.adapter
        }

        swipe.setColorSchemeResources(R.color.pelravel_red)
        swipe.setOnRefreshListener { load() }

        load()
    }

    private fun load() {
        // The spinner is turned on here so the first load, which onCreate starts rather than a
        // swipe, also shows it.
        swipe.isRefreshing = true
        // The coroutine is tied to the activity lifecycle, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            try {
                val result = app.api.earnings()
                pendingView.text = currency.format(result.summary.totalPending)
                // The earnings_meta string is filled with the formatted overall total, the
                // new-customer bonus and the commission percent, in that order.
                metaView.text = getString(
                    R.string.earnings_meta,
                    currency.format(result.summary.totalAll),
                    result.newCustomerBonus,
                    result.orderCommissionPercent
                )
                adapter.submitList(result.earnings)
                // The empty-state text shows only when the response has no rows.
                emptyView.visibility = if (result.earnings.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: ApiException) {
                // A failure leaves the previous texts and rows on screen, and the toast falls back
                // to "Failed" when the exception has no message.
                Toast.makeText(this@EarningsActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(this@EarningsActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            } finally {
                // This runs after success or either caught error, so the spinner is cleared
                // however the request ends.
                swipe.isRefreshing = false
            }
        }
    }
}
