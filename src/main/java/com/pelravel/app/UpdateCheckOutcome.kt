/*
 * Update check result: available update info, up to date, or error message.
 */
package com.pelravel.app

sealed class UpdateCheckOutcome {
    data class UpdateAvailable(val info: AppUpdateInfo) : UpdateCheckOutcome()

    data object UpToDate : UpdateCheckOutcome()

    data class Error(val message: String) : UpdateCheckOutcome()
}
