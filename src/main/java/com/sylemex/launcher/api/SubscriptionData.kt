/*
 * Subscription record whose five properties are all nullable, so missing values arrive as null.
 */
package com.sylemex.launcher.api

data class SubscriptionData(
        val id: Int?,
        val status: String?,
        val data_fim: String?,
        val plano_nome: String?,
        val apps_limite: Int?
)
