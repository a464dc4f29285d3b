/*
 * Fetches a JSON update manifest over HTTP on the IO dispatcher, parses it into an AppUpdateInfo
 * and compares its versionCode with the caller's. The result is UpdateAvailable, UpToDate or
 * Error, and every failure, from a blank URL to malformed JSON, becomes an Error message instead
 * of a thrown exception.
 */
package com.pelravel.app

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

/** Checks [baseUrl]/pelravel-salesman-update.json for a newer build. */
class AppUpdateChecker {

    /**
     * One client per checker is reused across calls, and the 15-second limits bound how long a
     * check can hang.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    suspend fun check(baseUrl: String, currentVersionCode: Int): UpdateCheckOutcome =
        withContext(Dispatchers.IO) {
            try {
                val base = baseUrl.trim().trimEnd('/')
                if (base.isBlank()) {
                    return@withContext UpdateCheckOutcome.Error("Server URL not set")
                }
                val url = "$base/pelravel-salesman-update.json"
                val req = Request.Builder()
                    .url(url)
                    .header("Cache-Control", "no-cache")
                    .get()
                    .build()
                client.newCall(req).execute().use { resp ->
                    if (!resp.isSuccessful) {
                        return@withContext UpdateCheckOutcome.Error(
                            "Server returned ${resp.code}. Is the update file deployed?",
                        )
                    }
                    val text = resp.body?.string().orEmpty()
                    if (text.isBlank()) {
                        return@withContext UpdateCheckOutcome.Error("Empty update manifest")
                    }
                    val json = JSONObject(text)
                    val info = AppUpdateInfo(
                        versionCode = json.optInt("versionCode", 0),
                        versionName = json.optString("versionName", "?"),
                        apkUrl = json.optString("apkUrl", "").trim(),
                        releaseNotes = json.optString("releaseNotes", "").trim(),
                        forceUpdate = json.optBoolean("forceUpdate", false),
                    )
                    // Missing fields fall back to 0 and "", so this rejects a manifest without
                    // versionCode or apkUrl.
                    if (info.versionCode <= 0 || info.apkUrl.isBlank()) {
                        return@withContext UpdateCheckOutcome.Error("Invalid update manifest on server")
                    }
                    // The comparison is strictly greater: with a current code of 12, a manifest
                    // code of 12 gives UpToDate and 13 gives UpdateAvailable.
                    if (info.versionCode > currentVersionCode) {
                        UpdateCheckOutcome.UpdateAvailable(info)
                    } else {
                        UpdateCheckOutcome.UpToDate
                    }
                }
            } catch (e: Exception) {
                // JSONException from bad text and network IOExceptions end up here.
                UpdateCheckOutcome.Error(e.message ?: "Could not check for updates")
            }
        }
}
