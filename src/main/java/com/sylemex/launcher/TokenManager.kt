/*
 * Wraps a private SharedPreferences file holding the activation token, a configured flag, the
 * hotel name and the Wi-Fi SSID. Each setter writes with apply, so a read right after it in the
 * same process already sees the new value while the write to disk happens later.
 */
package com.sylemex.launcher

import android.content.Context
import android.content.SharedPreferences

class TokenManager(context: Context) {

    companion object {
        private const val PREFS_NAME = "blade_prefs"
        private const val KEY_TOKEN = "activation_token"
        private const val KEY_CONFIGURED = "is_configured"
        private const val KEY_HOTEL_NAME = "hotel_name"
        private const val KEY_WIFI_SSID = "wifi_ssid"
    }

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)

    fun setToken(token: String?) {
        prefs.edit().putString(KEY_TOKEN, token).apply()
    }

    fun isConfigured(): Boolean = prefs.getBoolean(KEY_CONFIGURED, false)

    fun setConfigured(value: Boolean) {
        prefs.edit().putBoolean(KEY_CONFIGURED, value).apply()
    }

    fun getHotelName(): String? = prefs.getString(KEY_HOTEL_NAME, null)

    fun setHotelName(name: String?) {
        prefs.edit().putString(KEY_HOTEL_NAME, name).apply()
    }

    fun getWifiSsid(): String? = prefs.getString(KEY_WIFI_SSID, null)

    fun setWifiSsid(ssid: String?) {
        prefs.edit().putString(KEY_WIFI_SSID, ssid).apply()
    }

    /**
     * Removes every key, including the configured flag, so isConfigured then returns false and
     * getToken returns null.
     */
    fun clear() {
        prefs.edit().clear().apply()
    }

    /**
     * False both for a missing token and for an empty one.
     */
    fun isTokenValid(): Boolean = !getToken().isNullOrEmpty()
}
