/*
 * Dismisses the dialog, then delegates to the activity to open the Wi-Fi settings.
 */
package com.sylemex.launcher

import android.app.AlertDialog

class WifiSettingsCallback(private val dialog: AlertDialog, private val activity: MainActivity) : () -> Unit {
    override fun invoke() { dialog.dismiss(); activity.openWifiSettings() }
}
