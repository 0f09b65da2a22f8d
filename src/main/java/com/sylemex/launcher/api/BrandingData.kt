/*
 * Hotel branding values parsed from JSON; any of them may be absent.
 */
package com.sylemex.launcher.api

data class BrandingData(
    val cor: String?,
    val logo_url: String?,
    val boasVindas: String?,
    val background_url: String?
)
