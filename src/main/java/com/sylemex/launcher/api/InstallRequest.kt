/*
 * Pairs url_apk with nome in one immutable request value.
 */
package com.sylemex.launcher.api

data class InstallRequest(val url_apk: String, val nome: String)
