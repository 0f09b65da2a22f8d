/*
 * Holds success and message, either of which may be null.
 */
package com.sylemex.launcher.api

data class InstallResponse(val success: Boolean?, val message: String?)
