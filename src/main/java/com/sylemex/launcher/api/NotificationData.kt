/*
 * Describes one notification record whose six fields, id through created_at, may all be null.
 */
package com.sylemex.launcher.api

data class NotificationData(
    val id: Int?, val titulo: String?, val mensagem: String?,
    val tipo: String?, val lida: Boolean?, val created_at: String?
)
