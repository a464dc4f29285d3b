/*
 * Update details that choose the dialog shown and the APK downloaded.
 */
package com.pelravel.app

data class AppUpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val releaseNotes: String,
    val forceUpdate: Boolean,
)
