/*
 * Checks app-wide wiring under Robolectric: the App singleton, resource names, the HOME activity
 * and the crash report sent for an uncaught exception. Also checks validateToken against fixed
 * backend answers.
 */
package com.sylemex.launcher

import android.content.Intent
import com.sylemex.launcher.api.ApiClient
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test fun startsFromManifestAndReportsCrashesWithToken() {
        Backend.serve { _, _ -> "" }
        assertTrue(app is App && App.getInstance() === app)
        // Every field of every R inner class must match its resource entry name, with dots turned
        // into underscores.
        R::class.java.classes.flatMap { it.fields.toList() }.forEach { assertEquals(it.name, app.resources.getResourceEntryName(it.getInt(null)).replace('.', '_')) }
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)!!.activityInfo.name)
        TokenManager(app).setToken("ABC")
        // An uncaught exception on a plain thread is expected to produce a crash report whose
        // device is the stored token.
        Thread { throw IllegalStateException("boom") }.apply { start(); join() }
        Backend.until { Backend.requests.any { (path, body) -> path == "/api/launcher/crash-report" && body.startsWith("{\"device\":\"ABC\",\"stacktrace\":\"java.lang.IllegalStateException: boom") } }
    }

    @Test fun tokenIsValidOnlyWithHotel() {
        Backend.serve { path, _ -> mapOf("/api/launcher?device=GOOD" to "{\"hotel\":{\"id\":1}}", "/api/launcher?device=EMPTY" to "{}")[path] }
        assertTrue(ApiClient.validateToken("GOOD"))
        assertFalse(ApiClient.validateToken("EMPTY"))
        assertFalse(ApiClient.validateToken("NONE"))
        // Backend counts a connection only on its first request. Repeating these calls must open
        // no new connection.
        val opened = Backend.connections
        repeat(2) { assertFalse(ApiClient.validateToken("NONE")); ApiClient.sendCrashReport("", "") }
        assertEquals(opened, Backend.connections)
    }
}
