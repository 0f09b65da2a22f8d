/*
 * Runs a three-step setup. The Wi-Fi step records the current SSID. The token step checks the
 * typed code with the server on a worker thread. The done step opens MainActivity. Each step
 * clears the shared vertical layout and draws its own title, text and buttons.
 */
package com.sylemex.launcher

import android.app.Activity
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import com.sylemex.launcher.api.ApiClient

class SetupActivity : Activity() {
    private lateinit var tokenManager: TokenManager
    private lateinit var root: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tokenManager = TokenManager(this)
        root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 48, 48, 48) }
        setContentView(root)
        wifiStep()
    }

    /**
     * Clears the previous step first, so only one step is on screen at a time.
     */
    private fun step(title: Int, desc: Int) { root.removeAllViews(); root.text(getString(title), 28f); root.text(getString(desc)) }

    private fun wifiStep() {
        step(R.string.setup_wifi_title, R.string.setup_wifi_desc)
        root.button("Abrir Wi-Fi") { startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) }
        root.button("Continuar") {
            // WifiManager reports the SSID in double quotes, which are trimmed; without connection
            // info, null is stored.
            tokenManager.setWifiSsid((applicationContext.getSystemService(WIFI_SERVICE) as WifiManager).connectionInfo?.ssid?.trim('"'))
            tokenStep()
        }
    }

    private fun tokenStep() {
        step(R.string.setup_token_title, R.string.setup_token_desc)
        val field = EditText(this).also { it.hint = "Código"; root.addView(it) }
        root.button("Ativar") {
            val code = field.text.toString().trim()
            // An empty code shows a message and sends no request.
            if (code.isEmpty()) return@button message("Digite o código de ativação")
            // Falls back to an empty string when no ANDROID_ID is available.
            val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            Thread {
                val result = ApiClient.validateActivation(code, deviceId)
                runOnUiThread {
                    if (result?.valido == true) {
                        // The configured flag is set last, after the token and hotel name are
                        // stored, and MainActivity checks it on start.
                        tokenManager.setToken(code); tokenManager.setHotelName(result.hotel?.nome); tokenManager.setConfigured(true)
                        doneStep()
                    } else message("Código inválido ou servidor indisponível")
                }
            }.start()
        }
    }

    private fun doneStep() {
        step(R.string.setup_complete_title, R.string.setup_complete_desc)
        root.text("${tokenManager.getHotelName()} · Wi-Fi: ${tokenManager.getWifiSsid()}")
        // finish() removes setup from the back stack.
        root.button("Iniciar") { startActivity(Intent(this, MainActivity::class.java)); finish() }
    }

    private fun message(text: String) = Toast.makeText(this, text, Toast.LENGTH_LONG).show()
}
