/*
 * Runs MainActivity against Backend, which serves the launcher JSON, the config for hotel 7 and
 * one APK. The checks cover screen order, banner rotation, app launching, blocking, the error and
 * retry path, the settings dialog and remote installs. Each test stores a token and the configured
 * flag first, so onCreate does not redirect to setup.
 */
package com.sylemex.launcher

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.provider.Settings
import android.widget.ImageView
import com.sylemex.launcher.service.HeartbeatService
import java.time.Duration
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Three apps with ordens 2, 1, 3. TV and Jogos are marked for remote install, Rádio is not,
     * and the only "false" is apps_bloqueados.
     */
    private val launcher = """{"hotel":{"id":7,"nome":"Sol","branding":{"boasVindas":"Oi"}},"apps_bloqueados":false,"anuncios":[{"imagem":"/a.png"},{"imagem":"/b.png"}],
        "aplicativos":[{"nome":"TV","pacote":"p.tv","ordem":2,"url_apk":"/tv.apk","instalacao_remota":true},{"nome":"Rádio","pacote":"p.radio","ordem":1},
        {"nome":"Jogos","pacote":"p.jogos","ordem":3,"url_apk":"/jogos.apk","instalacao_remota":true}]}"""

    @Before fun setUp() { TokenManager(app).apply { setToken("ABC"); setConfigured(true) } }

    /**
     * The config sets banner_time 3 and max_apps 2. A null data makes the launcher path answer
     * 404. The wait ends once more than the single placeholder text is shown.
     */
    private fun home(data: String? = launcher) = Robolectric.buildActivity(MainActivity::class.java).also {
        Backend.serve { path, _ -> mapOf("/api/launcher?device=ABC" to data, "/api/launcher-config/public/7" to "{\"banner_time\":3,\"max_apps\":2}", "/tv.apk" to "APK")[path] }
    }.setup().get().also { activity -> Backend.until { activity.texts().size > 1 } }

    /**
     * Registers a launcher activity for the package, so getLaunchIntentForPackage finds it.
     */
    private fun installApp(pkg: String) = ComponentName(pkg, "$pkg.Main").also {
        shadowOf(app.packageManager).addActivityIfNotPresent(it)
        shadowOf(app.packageManager).addIntentFilterForActivity(it, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * Idles the main looper after the click so the dialog's callback has run.
     */
    private fun press(button: Int) { (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(button).performClick(); shadowOf(Looper.getMainLooper()).idle() }

    @Test fun showsHotelRotatingBannersAndAppsInOrderAndLaunchesApp() {
        val radio = installApp("p.radio")
        val activity = home()
        // Jogos (ordem 3) is cut off by max_apps 2.
        assertEquals(listOf("Sol", "Oi", "Rádio", "TV", "Apps", "Configurações"), activity.texts())
        assertEquals(listOf(1f, 0f), activity.window.decorView.all().filterIsInstance<ImageView>().map { it.alpha })
        // With banner_time 3, one rotation has run after 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(1, activity.bannerIndex)
        activity.click("Rádio")
        assertEquals(radio, shadowOf(activity).nextStartedActivity.component)
    }

    @Test fun blockedAppsAreNotStarted() {
        installApp("p.radio")
        home(launcher.replace("false", "true")).click("Rádio")
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("Aplicativos bloqueados: assinatura inativa", ShadowToast.getTextOfLatestToast())
    }

    @Test fun failedLoadShowsErrorScreenReportsAndRetries() {
        // The launcher request gets a 404, and the test expects the error screen.
        val activity = home(null)
        assertEquals(listOf("Não foi possível carregar os dados", "Tentar novamente"), activity.texts())
        Backend.until { Backend.requests.any { "\"device\":\"ABC\",\"stacktrace\":\"java.lang.IllegalStateException" in it.second } }
        // Serves real data for the retry; the config request now gets a 404.
        Backend.serve { path, _ -> if (path.startsWith("/api/launcher?")) launcher else null }
        activity.click("Tentar novamente")
        Backend.until { "Oi" in activity.texts() }
    }

    @Test fun settingsDialogOpensWifiAndClears() {
        val activity = home()
        activity.click("Configurações"); press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        activity.click("Configurações"); press(AlertDialog.BUTTON_NEGATIVE)
        assertNull(TokenManager(app).getToken())
        // Clearing the settings is expected to stop HeartbeatService and open SetupActivity.
        assertEquals(HeartbeatService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals(SetupActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test fun installsPendingAppsNotYetInstalled() {
        installApp("p.jogos")
        // Rádio becomes pending from /x.apk, which answers 404, and Jogos is already installed.
        // Only TV installs, which gives "1 de 2" and one session.
        val activity = home(launcher.replace("\"p.radio\"", "\"p.radio\",\"url_apk\":\"/x.apk\",\"instalacao_remota\":true"))
        Backend.until { ShadowToast.getTextOfLatestToast() == "1 de 2 apps instalados" }
        assertEquals(1, activity.packageManager.packageInstaller.allSessions.size)
    }
}
