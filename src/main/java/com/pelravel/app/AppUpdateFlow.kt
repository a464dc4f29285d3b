/*
 * Runs the in-app update flow for one activity. It asks an update checker at the base URL for a
 * newer build and shows an optional or required dialog. Before downloading, it makes sure the app
 * may install packages, sending the user to the system settings screen if not. It then downloads
 * the APK behind a progress dialog and hands the file to the installer. A required update is kept
 * in activeForceUpdate and shown again on each onResume, and the host must call onResume and
 * onDestroy.
 */
package com.pelravel.app

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class AppUpdateFlow(
    private val activity: AppCompatActivity,
    private val baseUrlProvider: () -> String,
) {
    private val updateChecker = AppUpdateChecker()
    /**
     * Limits optional prompts to one per instance of this object; forced updates are shown
     * whatever its value.
     */
    private var updatePromptShownThisSession = false
    /**
     * Set when a check reports a forced update and cleared only by an UpToDate result, so a
     * required update keeps coming back until the installed build satisfies the check.
     */
    var activeForceUpdate: AppUpdateInfo? = null
        private set
    private var downloadProgressDialog: AlertDialog? = null
    /**
     * Holds the chosen update while the user is away on the settings screen, so the download can
     * resume from the launcher callback.
     */
    private var pendingUpdateInfo: AppUpdateInfo? = null

    /**
     * Registered while the object is being built, because an activity can only register result
     * launchers before it reaches STARTED. The callback checks the permission again instead of
     * trusting the result code.
     */
    private val installPermissionLauncher = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (AppUpdateInstaller.canInstallPackages(activity)) {
            pendingUpdateInfo?.let { downloadAndInstall(it) }
        } else {
            Toast.makeText(
                activity,
                activity.getString(R.string.update_install_permission_denied),
                Toast.LENGTH_LONG,
            ).show()
        }
        // Cleared in both branches so a later return from settings cannot reuse an old update.
        pendingUpdateInfo = null
    }

    fun onDestroy() {
        // The dialog belongs to this activity's window, and lifecycleScope cancels the download
        // coroutine at the same time.
        downloadProgressDialog?.dismiss()
        downloadProgressDialog = null
    }

    fun onResume() {
        // Shows the non-cancelable dialog again, so leaving and returning to the screen cannot
        // bypass a required update.
        activeForceUpdate?.let { showUpdateDialog(it) }
    }

    fun promptUpdateIfNeeded() {
        // Returns early only when an optional prompt was already shown and no forced update is
        // known. With a forced update pending it checks again, so an UpToDate result can clear it.
        if (updatePromptShownThisSession && activeForceUpdate == null) return
        activity.lifecycleScope.launch {
            // Example: the first optional result sets the flag and shows the dialog, and the next
            // call stops at the early return. Error results are dropped, so the automatic check
            // stays silent on failure.
            when (val outcome = updateChecker.check(baseUrlProvider(), 75)) {
                is UpdateCheckOutcome.UpdateAvailable -> {
                    val info = outcome.info
                    if (info.forceUpdate) {
                        activeForceUpdate = info
                    } else if (updatePromptShownThisSession) {
                        return@launch
                    } else {
                        updatePromptShownThisSession = true
                    }
                    showUpdateDialog(info)
                }
                is UpdateCheckOutcome.UpToDate -> activeForceUpdate = null
                is UpdateCheckOutcome.Error -> Unit
            }
        }
    }

    /**
     * User-started check that ignores the session flag, reports every outcome in a dialog, and
     * never changes activeForceUpdate.
     */
    fun checkForUpdate() {
        Toast.makeText(activity, activity.getString(R.string.update_checking), Toast.LENGTH_SHORT).show()
        activity.lifecycleScope.launch {
            when (val outcome = updateChecker.check(baseUrlProvider(), 75)) {
                is UpdateCheckOutcome.UpToDate -> MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.nav_check_update))
                    .setMessage(
                        activity.getString(R.string.update_up_to_date, "0.22.3") +
                            "\n\n" +
                            activity.getString(
                                R.string.update_current_version,
                                "0.22.3",
                                75,
                            ),
                    )
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
                is UpdateCheckOutcome.UpdateAvailable -> showUpdateDialog(outcome.info)
                is UpdateCheckOutcome.Error -> MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.update_error_title))
                    .setMessage(outcome.message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }

    private fun showUpdateDialog(info: AppUpdateInfo) {
        // The notes section is added only when releaseNotes has non-whitespace text; otherwise
        // nothing is appended.
        val notes = if (info.releaseNotes.isNotBlank()) {
            "\n\n${activity.getString(R.string.update_release_notes)}:\n${info.releaseNotes}"
        } else {
            ""
        }
        // Both bodies get the same four format arguments; only the string resource differs between
        // required and optional.
        val message = (if (info.forceUpdate) {
            activity.getString(
                R.string.update_required_body,
                "0.22.3",
                75,
                info.versionName,
                info.versionCode,
            )
        } else {
            activity.getString(
                R.string.update_available_body,
                "0.22.3",
                75,
                info.versionName,
                info.versionCode,
            )
        }) + notes

        val builder = MaterialAlertDialogBuilder(activity)
            .setTitle(
                if (info.forceUpdate) {
                    activity.getString(R.string.update_required_title)
                } else {
                    activity.getString(R.string.update_available_title)
                },
            )
            .setMessage(message)
            .setPositiveButton(activity.getString(R.string.update_download)) { _, _ ->
                beginUpdateDownload(info)
            }
        // A forced update gets no Later button and no back or outside-tap dismissal, so
        // downloading is the only way out.
        if (!info.forceUpdate) {
            builder.setNegativeButton(activity.getString(R.string.update_later), null)
        }
        builder.setCancelable(!info.forceUpdate)
        builder.show()
    }

    private fun beginUpdateDownload(info: AppUpdateInfo) {
        // Without install permission, the update is parked in pendingUpdateInfo and the download
        // continues from the launcher callback once permission is granted.
        if (!AppUpdateInstaller.canInstallPackages(activity)) {
            pendingUpdateInfo = info
            val builder = MaterialAlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.update_install_permission_title))
                .setMessage(activity.getString(R.string.update_install_permission_message))
                .setPositiveButton(activity.getString(R.string.update_open_settings)) { _, _ ->
                    val intent = Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:${activity.packageName}"),
                    )
                    installPermissionLauncher.launch(intent)
                }
            if (!info.forceUpdate) {
                builder.setNegativeButton(android.R.string.cancel, null)
            } else {
                // Matches the update dialog: a forced update offers no cancel button and cannot be
                // dismissed.
                builder.setCancelable(false)
            }
            builder.show()
            return
        }
        downloadAndInstall(info)
    }

    private fun downloadAndInstall(info: AppUpdateInfo) {
        // Closes any earlier progress dialog so repeated downloads do not stack windows.
        downloadProgressDialog?.dismiss()
        // A determinate bar from 0 to 100, moved by the percent values the download reports.
        val progressView = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
            isIndeterminate = false
            max = 100
            progress = 0
            setPadding(48, 32, 48, 16)
        }
        downloadProgressDialog = MaterialAlertDialogBuilder(activity)
            .setTitle(activity.getString(R.string.update_downloading))
            .setView(progressView)
            .setCancelable(false)
            .create()
            .also { it.show() }

        activity.lifecycleScope.launch {
            try {
                // Suspends until the file is saved under cacheDir; the progress lambda updates the
                // bar created above.
                val apk = AppUpdateInstaller.download(
                    info.apkUrl,
                    activity.cacheDir,
                    info.versionCode,
                ) { percent ->
                    progressView.progress = percent
                }
                // The progress dialog is closed before the installer takes over the screen.
                downloadProgressDialog?.dismiss()
                downloadProgressDialog = null
                AppUpdateInstaller.launchInstall(activity, apk)
            } catch (exc: CancellationException) {
                // The screen is going away and onDestroy has closed the progress dialog.
                throw exc
            } catch (exc: Exception) {
                // Any other failure closes the progress dialog and shows the exception message, or
                // a generic text when the message is null.
                downloadProgressDialog?.dismiss()
                downloadProgressDialog = null
                MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.update_error_title))
                    .setMessage(exc.message ?: activity.getString(R.string.update_download_failed))
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }
}
