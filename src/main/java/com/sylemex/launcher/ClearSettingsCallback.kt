/*
 * Resets the device by dismissing the dialog and wiping all stored preferences. It stops the
 * heartbeat service while ignoring failures, then opens SetupActivity and finishes this activity.
 */
package com.sylemex.launcher

import android.app.AlertDialog
import android.content.Intent
import com.sylemex.launcher.service.HeartbeatService

class ClearSettingsCallback(private val dialog: AlertDialog, private val activity: MainActivity) : () -> Unit {
    override fun invoke() { dialog.dismiss(); activity.tokenManager.clear(); try { activity.stopService(Intent(activity, HeartbeatService::class.java)) } catch (e: Exception) { }; activity.startActivity(Intent(activity, SetupActivity::class.java)); activity.finish() }
}
