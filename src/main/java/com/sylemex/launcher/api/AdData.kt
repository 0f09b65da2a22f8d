/*
 * Nullable holder for one advertisement's parsed JSON fields.
 */
package com.sylemex.launcher.api

data class AdData(
    val id: Int?,
    val imagem: String?,
    val titulo: String?,
    val link: String?
)
