/*
 * Shows a progress dialog while the repository sync runs in the activity's lifecycle scope, then
 * shows a toast with the outcome and calls back with the result. The morning entry point first
 * checks login, whether a sync is needed and the network. If any check fails, it skips straight to
 * the callback.
 */
package com.pelravel.app

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

object AppSyncUi {
    fun runDataSync(
        activity: AppCompatActivity,
        app: PelravelApp,
        compulsory: Boolean = false,
        showToast: Boolean = true,
        onDone: ((AppSyncResult) -> Unit)? = null,
    ) {
        val dialog = MaterialAlertDialogBuilder(activity)
            .setTitle(activity.getString(R.string.sync_title))
            .setMessage(activity.getString(R.string.sync_in_progress))
            .setCancelable(!compulsory)
            .create()
        dialog.show()
        activity.lifecycleScope.launch {
            val result = app.syncRepo.syncAll()
            // The user may already have cancelled a non-compulsory dialog, so it is dismissed only
            // while it is showing.
            if (dialog.isShowing) dialog.dismiss()
            if (result.ok) {
                // Only a run with no errors marks the morning sync as done. Partial failures
                // always show a toast, whatever showToast is set to.
                app.session.markMorningSyncDone()
                if (showToast) Toast.makeText(
                    activity,
                    activity.getString(R.string.sync_success, result.catalogProductCount, result.customerCount),
                    Toast.LENGTH_LONG,
                ).show()
            } else {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.sync_partial_fail, result.errors.joinToString("\n")),
                    Toast.LENGTH_LONG,
                ).show()
            }
            onDone?.invoke(result)
        }
    }

    fun maybeMorningSync(activity: AppCompatActivity, app: PelravelApp, onFinished: () -> Unit = {}) {
        if (!app.session.isLoggedIn || !app.session.needsMorningSync()) {
            onFinished()
            return
        }
        if (!activity.isNetworkAvailable()) {
            Toast.makeText(activity, activity.getString(R.string.sync_deferred_offline), Toast.LENGTH_LONG).show()
            onFinished()
            return
        }
        // onFinished runs once the sync completes, whether or not it succeeded.
        runDataSync(activity, app, compulsory = true) { onFinished() }
    }
}
