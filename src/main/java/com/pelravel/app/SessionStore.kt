/*
 * Persists the login session, ERP base address, catalog filters and a daily morning-sync marker in
 * one private SharedPreferences file, reading each value anew on every property access.
 * saveSession writes the profile in one edit; clearSession wipes the file, then restores the ERP
 * address, keep-signed-in flag and, when that flag was on, the mobile and password.
 * needsMorningSync compares the stored day with today's date, and markMorningSyncDone stores it.
 */
package com.pelravel.app

import android.content.Context
import androidx.core.content.edit
import java.time.LocalDate

class SessionStore(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val defaultErp = "https://erp.example"


    /**
     * True whenever a non-blank token is stored; the other profile fields are not checked.
     */
    val isLoggedIn: Boolean
        get() = !token.isNullOrBlank()

    val token: String?
        get() = prefs.getString(KEY_TOKEN, null)

    val salesmanName: String
        get() = prefs.getString(KEY_NAME, "") ?: ""

    val tenantName: String
        get() = prefs.getString(KEY_TENANT, "") ?: ""

    val mobile: String
        get() = prefs.getString(KEY_MOBILE, "") ?: ""

    fun saveSession(
        authToken: String,
        name: String,
        tenant: String,
        mobileNumber: String,
        password: String?,
        keepSignedIn: Boolean,
        userType: String = "primary",
    ) {
        // All fields are written in one edit block and committed together; the password is kept
        // only when keepSignedIn is true, otherwise any earlier one is overwritten with an empty
        // string.
        prefs.edit {
            putString(KEY_TOKEN, authToken)
            putString(KEY_NAME, name)
            putString(KEY_TENANT, tenant)
            putString(KEY_MOBILE, mobileNumber)
            putString(KEY_USER_TYPE, userType)
            putBoolean(KEY_KEEP, keepSignedIn)
            if (keepSignedIn) {
                putString(KEY_PASS, password ?: "")
            } else {
                putString(KEY_PASS, "")
            }
        }
    }

    /** Clears API token and profile. Optionally keeps credentials only if Keep me logged in was on. */
    fun clearSession() {
        // Survivors are read before clear() because every getter reads the file and would return
        // defaults afterwards, with keepSignedIn falling back to true.
        val erp = erpBaseUrl
        val keep = keepSignedIn
        val mobile = if (keep) this.mobile else ""
        val pass = if (keep) savedPassword else ""
        prefs.edit { clear() }
        // The setter trims and stores the value, so a previously unset address is now persisted as
        // the built-in default.
        erpBaseUrl = erp
        keepSignedIn = keep
        if (keep) {
            prefs.edit {
                putString(KEY_MOBILE, mobile)
                putString(KEY_PASS, pass)
            }
        }
    }

    var catalogPreferGallery: Boolean
        get() = prefs.getBoolean(KEY_CATALOG_GALLERY, false)
        set(value) = prefs.edit { putBoolean(KEY_CATALOG_GALLERY, value) }

    var catalogCustomerId: Int
        get() = prefs.getInt(KEY_CATALOG_CUSTOMER, 0)
        set(value) = prefs.edit { putInt(KEY_CATALOG_CUSTOMER, value) }

    var catalogFrequentOnly: Boolean
        get() = prefs.getBoolean(KEY_CATALOG_FREQUENT, false)
        set(value) = prefs.edit { putBoolean(KEY_CATALOG_FREQUENT, value) }

    var erpBaseUrl: String
        get() {
            // A missing or whitespace-only saved value falls back to the built-in default.
            val saved = prefs.getString(KEY_ERP, null)?.trim()
            return if (saved.isNullOrEmpty()) defaultErp else saved
        }
        set(value) {
            prefs.edit { putString(KEY_ERP, value.trim()) }
        }

    var keepSignedIn: Boolean
        get() = prefs.getBoolean(KEY_KEEP, true)
        set(value) {
            prefs.edit { putBoolean(KEY_KEEP, value) }
        }

    var savedPassword: String
        get() = prefs.getString(KEY_PASS, "") ?: ""
        private set(value) {
            prefs.edit { putString(KEY_PASS, value) }
        }

    val userType: String
        get() = prefs.getString(KEY_USER_TYPE, "primary") ?: ""

    /**
     * Exact, case-sensitive match: any other value, including the primary default, is not a
     * delivery user.
     */
    val isDeliveryUser: Boolean
        get() = userType == "delivery"

    var lastMorningSyncDay: String
        get() = prefs.getString(KEY_MORNING_SYNC_DAY, "") ?: ""
        private set(value) { prefs.edit { putString(KEY_MORNING_SYNC_DAY, value) } }

    /** True when it's a new day and the morning catch-up hasn't already run. */
    fun needsMorningSync(): Boolean {
        if (!isLoggedIn) return false
        // Compares against today's ISO local date, so this becomes true again after local
        // midnight. A day that was never stored is empty and never matches.
        return lastMorningSyncDay != LocalDate.now().toString()
    }

    fun markMorningSyncDone() {
        lastMorningSyncDay = LocalDate.now().toString()
    }

    companion object {
        private const val PREFS = "pelravel_session"
        private const val KEY_MORNING_SYNC_DAY = "morning_sync_day"
        private const val KEY_CATALOG_GALLERY = "catalog_prefer_gallery"
        private const val KEY_CATALOG_CUSTOMER = "catalog_customer_id"
        private const val KEY_CATALOG_FREQUENT = "catalog_frequent_only"
        private const val KEY_TOKEN = "token"
        private const val KEY_NAME = "name"
        private const val KEY_TENANT = "tenant"
        private const val KEY_MOBILE = "mobile"
        private const val KEY_ERP = ""
        private const val KEY_USER_TYPE = "user_type"
        private const val KEY_PASS = "password"
        private const val KEY_KEEP = "keep_signed_in"
    }
}
