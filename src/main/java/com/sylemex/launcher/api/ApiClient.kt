/*
 * Wraps the launcher backend's JSON-over-HTTP endpoints with one shared OkHttp client and Gson
 * instance. Each call builds a request against BASE_URL, runs it synchronously on the caller's
 * thread, and parses a successful body into a response type. A null result covers network errors,
 * non-2xx statuses, empty bodies and parse failures alike. validateToken is built on
 * getLauncherData and adds no request of its own.
 */
package com.sylemex.launcher.api

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object ApiClient {

    // The JVM system property launcher.url, when set, points the app at another backend.
    private val BASE_URL = System.getProperty("launcher.url") ?: "https://launcher.example"
    /**
     * Each timeout bounds one phase (connect, read, write) separately, so one call can wait
     * through several of them before it fails.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()
    /**
     * One Gson instance serializes request bodies and parses every response.
     */
    private val gson = Gson()
    private val JSON = "application/json".toMediaType()

    /**
     * execute() blocks, so this must run off Android's main thread. Any thrown exception becomes
     * null.
     */
    fun getLauncherData(deviceToken: String): LauncherResponse? {
        return try {
            val request = Request.Builder()
                .url("$BASE_URL/api/launcher?device=$deviceToken")
                .get()
                .build()
            val response = client.newCall(request).execute()
            // use closes the response on every branch, including the non-success one where the
            // body is never read.
            response.use { if (response.isSuccessful) {
                response.body?.string()?.let { gson.fromJson(it, LauncherResponse::class.java) }
            } else null }
        } catch (e: Exception) { null }
    }

    /**
     * Follows the same request, parse and null-on-failure path as getLauncherData.
     */
    fun getRemoteConfig(hotelId: Int?): RemoteConfig? {
        return try {
            val request = Request.Builder()
                .url("$BASE_URL/api/launcher-config/public/$hotelId")
                .get()
                .build()
            val response = client.newCall(request).execute()
            response.use { if (response.isSuccessful) {
                response.body?.string()?.let { gson.fromJson(it, RemoteConfig::class.java) }
            } else null }
        } catch (e: Exception) { null }
    }

    fun sendHeartbeat(
        codigo: String, deviceId: String, modelo: String,
        fabricante: String, versao: String, sdk: Int
    ): HeartbeatResponse? {
        return try {
            // Gson takes the JSON keys from HeartbeatRequest's field names, so the versao argument
            // is sent as versao_android.
            val body = gson.toJson(HeartbeatRequest(codigo, deviceId, modelo, fabricante, versao, sdk))
            val request = Request.Builder()
                .url("$BASE_URL/api/ativacao/heartbeat")
                .post(body.toRequestBody(JSON))
                .build()
            val response = client.newCall(request).execute()
            response.use { if (response.isSuccessful) {
                response.body?.string()?.let { gson.fromJson(it, HeartbeatResponse::class.java) }
            } else null }
        } catch (e: Exception) { null }
    }

    fun validateActivation(token: String, deviceId: String): ValidateResponse? {
        return try {
            // The body is a plain map, not a data class, so its keys codigo and device_id are
            // written here by hand.
            val body = gson.toJson(mapOf("codigo" to token, "device_id" to deviceId))
            val request = Request.Builder()
                .url("$BASE_URL/api/ativacao/validar")
                .post(body.toRequestBody(JSON))
                .build()
            val response = client.newCall(request).execute()
            response.use { if (response.isSuccessful) {
                response.body?.string()?.let { gson.fromJson(it, ValidateResponse::class.java) }
            } else null }
        } catch (e: Exception) { null }
    }

    /**
     * Returns nothing: the status code is ignored and every exception is swallowed.
     */
    fun sendCrashReport(token: String, stacktrace: String) {
        try {
            val body = gson.toJson(mapOf("device" to token, "stacktrace" to stacktrace))
            val request = Request.Builder()
                .url("$BASE_URL/api/launcher/crash-report")
                .post(body.toRequestBody(JSON))
                .build()
            // The response is closed without reading it, which frees the connection.
            client.newCall(request).execute().close()
        } catch (e: Exception) {}
    }

    // Relative paths from the server are resolved against the base URL
    fun getApkDownloadUrl(appUrl: String): String {
        return if (appUrl.startsWith("http")) appUrl else "$BASE_URL$appUrl"
    }

    fun validateToken(token: String): Boolean {
        val data = getLauncherData(token)
        // A token passes only if the request succeeded and the parsed response has a non-null
        // hotel.
        return data != null && data.hotel != null
    }
}
