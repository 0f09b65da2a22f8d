/*
 * Heartbeat body; Gson uses these field names as the JSON keys.
 */
package com.sylemex.launcher.api

data class HeartbeatRequest(
    val codigo: String,
    val device_id: String,
    val modelo: String,
    val fabricante: String,
    val versao_android: String,
    val sdk: Int
)
