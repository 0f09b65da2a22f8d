/*
 * Parsed heartbeat reply; fields are null when the JSON omits them.
 */
package com.sylemex.launcher.api

data class HeartbeatResponse(
    val status: String?,
    val message: String?,
    val apps_bloqueados: Boolean?
)
