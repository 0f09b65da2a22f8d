/*
 * One app entry from the server, with nullable fields parsed from JSON.
 */
package com.sylemex.launcher.api

data class AppData(
    val id: Int?,
    val nome: String?,
    val pacote: String?,
    val icone_url: String?,
    val url_apk: String?,
    val ordem: Int?,
    val instalacao_remota: Boolean?
)
