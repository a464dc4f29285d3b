/*
 * Computes the distance between two latitude/longitude points and looks up the device's current
 * position inside a coroutine. currentLocation fails straight away when there is no location
 * service or no enabled provider. It returns a cached fix under a minute old if there is one.
 * Otherwise it registers a listener on the main looper, and the first update resumes the caller.
 * Updates are removed on that first callback or when the caller is cancelled.
 */
package com.pelravel.app

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.suspendCancellableCoroutine

object LocationHelper {
    // Haversine great-circle distance on a spherical Earth
    fun distanceMeters(
        lat1: Double,
        lon1: Double,
        lat2: Double,
        lon2: Double,
    ): Double {
        // Mean Earth radius in metres, so the result is in metres. Example: points one degree of
        // latitude apart give a ≈ 7.615e-5, c ≈ 0.017453 rad and about 111,195 m.
        val r = 6_371_000.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a =
            sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLon / 2) * sin(dLon / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return r * c
    }

    suspend fun currentLocation(context: Context): GpsFix =
        suspendCancellableCoroutine { cont ->
            val lm = context.getSystemService(LocationManager::class.java)
            if (lm == null) {
                cont.resumeWithException(IllegalStateException("Location unavailable"))
                return@suspendCancellableCoroutine
            }
            // GPS is listed first, so when both providers are enabled it is the one used for live
            // updates below.
            val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                .filter { lm.isProviderEnabled(it) }
            if (providers.isEmpty()) {
                cont.resumeWithException(IllegalStateException("Enable GPS to capture location"))
                return@suspendCancellableCoroutine
            }
            // A provider whose cached lookup throws is skipped, and the newest of the remaining
            // fixes wins.
            val last = providers.mapNotNull { runCatching { lm.getLastKnownLocation(it) }.getOrNull() }
                .maxByOrNull { it.time }
            // A fix is reused only if it is younger than 60 seconds: one 30 s old returns at once,
            // and one 90 s old falls through to a fresh request.
            if (last != null && System.currentTimeMillis() - last.time < 60_000) {
                // Accuracy is raised to at least 1 m, so a reported 0 becomes 1.
                cont.resume(GpsFix(last.latitude, last.longitude, last.accuracy.coerceAtLeast(1f)))
                return@suspendCancellableCoroutine
            }
            val provider = providers.first()
            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    lm.removeUpdates(this)
                    // The isActive check stops an update that arrives after cancellation from
                    // resuming the continuation.
                    if (cont.isActive) {
                        cont.resume(
                            GpsFix(location.latitude, location.longitude, location.accuracy.coerceAtLeast(1f)),
                        )
                    }
                }
                @Deprecated("Deprecated in Java")
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
            }
            // This is set up before updates are requested, so a cancelled caller never leaves the
            // listener attached.
            cont.invokeOnCancellation { lm.removeUpdates(listener) }
            lm.requestLocationUpdates(
                provider,
                0L,
                0f,
                listener,
                Looper.getMainLooper(),
            )
        }
}
