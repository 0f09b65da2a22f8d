/*
 * Checks that HeartbeatService posts a heartbeat right away and once per interval, with the token,
 * device id and build fields. No request may follow destroy(), and none is sent without a token.
 */
package com.sylemex.launcher.service

import android.os.Build
import android.os.Looper
import android.provider.Settings
import com.sylemex.launcher.Backend
import com.sylemex.launcher.TokenManager
import java.time.Duration
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HeartbeatServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's clock by whole intervals, then sleeps so the worker threads'
     * requests can arrive.
     */
    private fun idleFor(intervals: Long) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HeartbeatService.INTERVAL * intervals)); Thread.sleep(300) }

    /**
     * create() posts the first beat. Idling one interval runs it plus the next beat: two requests
     * with a token.
     */
    private fun start() = Robolectric.buildService(HeartbeatService::class.java).also { Backend.serve { _, _ -> "{\"status\":\"ok\"}" } }.create().also { idleFor(1) }

    @Test fun beatsAtIntervalUntilStopped() {
        TokenManager(app).setToken("ABC")
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "box1")
        val service = start()
        Backend.until { Backend.requests.size == 2 }
        assertEquals("/api/ativacao/heartbeat" to "{\"codigo\":\"ABC\",\"device_id\":\"box1\",\"modelo\":\"${Build.MODEL}\",\"fabricante\":\"${Build.MANUFACTURER}\"," +
            "\"versao_android\":\"${Build.VERSION.RELEASE}\",\"sdk\":${Build.VERSION.SDK_INT}}", Backend.requests[0])
        // Stopping the service and then idling two more intervals must bring no request.
        service.destroy(); Backend.requests.clear()
        idleFor(2)
        assertEquals(0, Backend.requests.size)
    }

    /**
     * No token is stored, so the beats send nothing.
     */
    @Test fun sendsNothingWithoutToken() {
        start()
        assertEquals(0, Backend.requests.size)
    }
}
