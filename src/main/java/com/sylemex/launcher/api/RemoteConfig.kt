/*
 * Carries remote launcher settings as one immutable value; every property is nullable, so any
 * setting that is left out arrives as null.
 */
package com.sylemex.launcher.api

/**
 * Colors, sizes and links stay raw strings here, so parsing them is left to the code that reads
 * them.
 */
data class RemoteConfig(
        val max_apps: Int?,
        val banner_time: Int?,
        val show_apps: Boolean?,
        val show_banner: Boolean?,
        val show_clock: Boolean?,
        val background_url: String?,
        val background_opacity: Float?,
        val block_home_button: Boolean?,
        val block_settings: Boolean?,
        val show_support: Boolean?,
        val suporte_whatsapp: String?,
        val suporte_email: String?,
        val wallpaper_url: String?,
        val primary_color: String?,
        val app_size: String?
)
