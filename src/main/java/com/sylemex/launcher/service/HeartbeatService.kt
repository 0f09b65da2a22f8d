/*
 * Sends a heartbeat every INTERVAL ms while the service exists. It reads the token fresh on each
 * beat and skips the request when the token is empty. It always reschedules, so a token stored
 * later is picked up on the next beat. onDestroy stops the loop, and onBind returns null, so the
 * service is only started.
 */
package com.sylemex.launcher.service

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.sylemex.launcher.TokenManager
import com.sylemex.launcher.api.ApiClient

class HeartbeatService : Service() {
    companion object {
        const val INTERVAL = 60_000L
    }

    private val handler = Handler(Looper.getMainLooper())
    private val beat = object : Runnable {
        override fun run() {
            val token = TokenManager(this@HeartbeatService).getToken()
            val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            if (!token.isNullOrEmpty()) Thread { ApiClient.sendHeartbeat(token, deviceId, Build.MODEL, Build.MANUFACTURER, Build.VERSION.RELEASE, Build.VERSION.SDK_INT) }.start()
            handler.postDelayed(this, INTERVAL)
        }
    }

    /**
     * The first beat runs as soon as the main looper is free, not after one interval.
     */
    override fun onCreate() { super.onCreate(); handler.post(beat) }

    override fun onDestroy() { handler.removeCallbacks(beat); super.onDestroy() }

    override fun onBind(intent: Intent?) = null
}
