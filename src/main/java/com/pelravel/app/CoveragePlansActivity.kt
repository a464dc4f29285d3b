/*
 * Shows the signed-in user's coverage plans for one week in a swipe-to-refresh list, lets the user
 * pick plans, and opens a coverage session for the picked ids. onCreate binds the views and then
 * calls load, which fetches the plans and fills the week label, list and empty text. The selected
 * set is shared with the adapter, whose callback keeps the start button's enabled state and count
 * label in step.
 */
package com.pelravel.app

import android.content.Intent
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
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch

class CoveragePlansActivity : AppCompatActivity() {
    private lateinit var app: PelravelApp
    private lateinit var swipe: SwipeRefreshLayout
    private lateinit var list: RecyclerView
    private lateinit var empty: TextView
    private lateinit var weekView: TextView
    private lateinit var startBtn: MaterialButton

    /**
     * Holds each id at most once and keeps the order ids were added, which is the order toIntArray
     * hands them on.
     */
    private val selected = LinkedHashSet<Int>()
    /**
     * Built before onCreate runs, so the callback touches startBtn and must not fire before
     * onCreate has set it.
     */
    private val adapter = CoveragePlanAdapter(selected) { updateStartButton() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()
        app = application as PelravelApp
        // Returns before any view is bound, so load never runs for a signed-out user.
        if (!app.session.isLoggedIn) { finish(); return }
        setContentView(R.layout.activity_coverage_plans)

        findViewById<MaterialToolbar>(R.id.toolbarCoveragePlans).apply {
            setNavigationOnClickListener { finish() }
            navigationIcon?.setTint(getColor(R.color.white))
        }

        swipe = findViewById(R.id.swipeCoveragePlans)
        list = findViewById(R.id.listCoveragePlans)
        empty = findViewById(R.id.txtCoveragePlansEmpty)
        weekView = findViewById(R.id.txtCoverageWeek)
        startBtn = findViewById(R.id.btnStartCoverage)

        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        swipe.setColorSchemeResources(R.color.pelravel_red)
        swipe.setOnRefreshListener { load() }
        startBtn.setOnClickListener {
            // Before the first updateStartButton call the button keeps its layout state, so an
            // empty pick is checked here too.
            if (selected.isNotEmpty()) {
                startActivity(
                    Intent(this, CoverageActivity::class.java)
                        .putExtra("coverage_ids", selected.toIntArray())
                )
            }
        }
        load()
    }

    private fun updateStartButton() {
        startBtn.isEnabled = selected.isNotEmpty()
        // With three ids picked, the count string is formatted with 3.
        startBtn.text = if (selected.isEmpty()) {
            getString(R.string.coverage_start_session)
        } else {
            getString(R.string.coverage_start_session_count, selected.size)
        }
    }

    private fun load() {
        swipe.isRefreshing = true
        lifecycleScope.launch {
            try {
                val result = app.api.coveragePlans()
                weekView.text = getString(R.string.coverage_week_label, result.week, result.year)
                adapter.submit(result.plans)
                empty.visibility = if (result.plans.isEmpty()) View.VISIBLE else View.GONE
                // Runs after submit because the selection may already hold ids from before the
                // refresh.
                updateStartButton()
            } catch (e: ApiException) {
                // A 401 signs the user out and closes the screen; other API errors only show a
                // toast.
                if (e.code == 401) { app.session.clearSession(); finish() }
                else Toast.makeText(this@CoveragePlansActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(this@CoveragePlansActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            } finally {
                // Stops the spinner on success, error and the 401 close alike.
                swipe.isRefreshing = false
            }
        }
    }
}
