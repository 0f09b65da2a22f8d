/*
 * A hotel's identity, with its optional nested branding parsed from JSON.
 */
package com.sylemex.launcher.api

data class HotelData(
    val id: Int?,
    val nome: String?,
    val branding: BrandingData?
)
