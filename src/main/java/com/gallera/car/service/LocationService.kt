/*
 * Records the device position in APP.longitude and APP.latitude, then stops itself. It first
 * stores the newest last known fix of all enabled providers, so a value is there at once. Then it
 * asks one provider for a single fresh update, preferring network over GPS. The service ends when
 * that update arrives, after a 30 second timeout, or at once when there is no provider or no
 * permission. onDestroy cancels both the timer and the update request.
 */
package com.gallera.car.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.gallera.car.base.APP

/**
 * 定位: stores the device's location in APP.longitude / latitude, first from the last known fix of
 * the enabled providers, then from one fresh update, and stops itself.
 */
class LocationService : Service() {

    /**
     * This is kept so that onDestroy can remove the listener from the same manager.
     */
    private var locationManager: LocationManager? = null
    private val handler = Handler(Looper.getMainLooper())

    private val listener = object : LocationListener {
        // One fix is enough: it is stored and the service stops without waiting for the timeout.
        override fun onLocationChanged(location: Location) {
            putLocation(location)
            stopSelf()
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager = manager
        // Only enabled providers are returned, so disabled ones are neither read nor asked.
        val providers = manager.getProviders(true)
        // The newest of the last known fixes, so the location is there before the update comes.
        var last: Location? = null
        for (provider in providers) {
            val location = try {
                manager.getLastKnownLocation(provider)
            } catch (e: SecurityException) {
                null
            } ?: continue
            // The newer fix wins. A network fix with time 1000 beats a GPS fix with time 900.
            if (last == null || location.time > last.time) last = location
        }
        last?.let { putLocation(it) }

        val provider = when {
            // Network is tried first and GPS only when network is not enabled. Any other provider
            // is never asked for an update.
            providers.contains(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
            providers.contains(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
            else -> null
        }
        try {
            if (provider == null) {
                stopSelf()
            } else {
                // Passing the main looper delivers onLocationChanged on the main thread, the same
                // thread as the timeout.
                manager.requestSingleUpdate(provider, listener, Looper.getMainLooper())
                // Without a fix in time the service still ends, keeping the last known location.
                handler.postDelayed({ stopSelf() }, TIMEOUT)
            }
        } catch (e: SecurityException) {
            stopSelf()
        }
        // If the process is killed, the service is not restarted; the next launch starts a new
        // lookup.
        return START_NOT_STICKY
    }

    private fun putLocation(location: Location) {
        APP.getInstance().longitude = location.longitude
        APP.getInstance().latitude = location.latitude
    }

    override fun onDestroy() {
        // This drops a pending timeout, so it cannot run after the service is gone.
        handler.removeCallbacksAndMessages(null)
        locationManager?.removeUpdates(listener)
        super.onDestroy()
    }

    companion object {
        /**
         * The timeout is 30 seconds, in milliseconds.
         */
        private const val TIMEOUT = 30 * 1000L

        fun launch(context: Context) {
            context.startService(Intent(context, LocationService::class.java))
        }
    }
}
