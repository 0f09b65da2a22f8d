/*
 * Validation result whose flag, nested object and lists may each be null rather than empty.
 */
package com.sylemex.launcher.api

data class ValidateResponse(
    val valido: Boolean?,
    val hotel: HotelData?,
    val anuncios: List<AdData>?,
    val aplicativos: List<AppData>?,
)
