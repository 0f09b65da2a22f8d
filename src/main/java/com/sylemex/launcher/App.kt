/*
 * Installs a process-wide handler for uncaught exceptions when the application starts, and keeps a
 * static instance for getInstance that is only usable after onCreate. On a crash it captures the
 * stack trace and the stored token, posts both from a background thread, then hands the error to
 * the previous handler.
 */
package com.sylemex.launcher

import android.app.Application
import android.util.Log
import com.sylemex.launcher.api.ApiClient
import java.io.PrintWriter
import java.io.StringWriter

class App : Application() {

    companion object {
        private lateinit var instance: App
        fun getInstance(): App = instance
        private const val TAG = "BladeLauncher"
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        setupCrashHandler()
    }

    private fun setupCrashHandler() {
        // Captured before replacing it so the finally block can still pass every crash on to the
        // prior handler.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            try {
                reportCrash(error)
                Log.e(TAG, "Uncaught exception on thread: ${thread.name}", error)
            } catch (_: Throwable) {
                // Silently ignore any error during crash reporting
            } finally {
                defaultHandler?.uncaughtException(thread, error)
            }
        }
    }

    private fun reportCrash(error: Throwable) {
        try {
            val sw = StringWriter()
            error.printStackTrace(PrintWriter(sw))
            val stackTrace = sw.toString()

            // A failure reading preferences must not abort the report, so the token falls back to
            // "unknown".
            val token = try {
                TokenManager(this).getToken()
            } catch (_: Throwable) {
                null
            }

            Thread {
                try {
                    ApiClient.sendCrashReport(token ?: "unknown", stackTrace)
                } catch (_: Throwable) {
                }
            }.apply {
                // Daemon, so the upload thread does not by itself keep the JVM running.
                isDaemon = true
                start()
            }
        } catch (_: Throwable) {
            // Last resort — never let crash handler itself crash
        }
    }
}
