/*
 * Contact details plus a message, and any of the three fields may be null.
 */
package com.sylemex.launcher.api

data class SupportData(val whatsapp: String?, val email: String?, val mensagem: String?)
