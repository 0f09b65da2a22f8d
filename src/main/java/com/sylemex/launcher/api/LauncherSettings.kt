/*
 * Holds launcher options for home and settings blocking, support visibility, wallpaper URL and
 * primary color, each nullable.
 */
package com.sylemex.launcher.api

data class LauncherSettings(
    val block_home_button: Boolean?,
    val block_settings: Boolean?,
    val show_support: Boolean?,
    val wallpaper_url: String?,
    val primary_color: String?
)
