/*
 * Bundles eight optional sections, from hotel to suporte, into one value; callers must handle any
 * section being null.
 */
package com.sylemex.launcher.api

data class LauncherResponse(
    val hotel: HotelData?,
    val anuncios: List<AdData>?,
    val aplicativos: List<AppData>?,
    val assinatura: SubscriptionData?,
    val apps_bloqueados: Boolean?,
    val notificacoes: List<NotificationData>?,
    val configuracoes: LauncherSettings?,
    val suporte: SupportData?
)
