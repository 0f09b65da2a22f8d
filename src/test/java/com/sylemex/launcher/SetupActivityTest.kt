/*
 * Drives SetupActivity through its steps against a backend that declares a code valid only when
 * the body carries codigo GOOD. A good code must be stored with its hotel name and lead to
 * MainActivity. An empty or refused code must leave the device unconfigured.
 */
package com.sylemex.launcher

import android.widget.EditText
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SetupActivityTest {
    private val tokens = TokenManager(RuntimeEnvironment.getApplication())

    @Before fun setUp() = Backend.serve { _, body -> if ("\"codigo\":\"GOOD\"" in body) "{\"valido\":true,\"hotel\":{\"id\":1,\"nome\":\"Hotel Sol\"}}" else "{\"valido\":false}" }

    /**
     * Passes the Wi-Fi step, types into the single EditText and presses Ativar.
     */
    private fun activate(code: String) = Robolectric.buildActivity(SetupActivity::class.java).setup().get().apply {
        click("Continuar")
        window.decorView.all().filterIsInstance<EditText>().single().setText(code)
        click("Ativar")
    }

    @Test fun goodCodeIsStoredAndOpensHome() {
        val activity = activate("GOOD")
        // Waits for the configured flag, which is the last value stored.
        Backend.until { tokens.isConfigured() }
        assertEquals(listOf("GOOD", "Hotel Sol"), listOf(tokens.getToken(), tokens.getHotelName()))
        activity.click("Iniciar")
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test fun emptyOrRefusedCodeShowsMessageAndStays() {
        activate("")
        assertEquals("Digite o código de ativação", ShadowToast.getTextOfLatestToast())
        activate("BAD")
        Backend.until { ShadowToast.getTextOfLatestToast() == "Código inválido ou servidor indisponível" }
        // Only the "BAD" code reached the server, because the empty code was stopped before any
        // request.
        assertEquals(1, Backend.requests.size)
        assertFalse(tokens.isConfigured())
    }
}
