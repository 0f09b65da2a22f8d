/*
 * Shows the hotel's home screen, or sends an unconfigured device to SetupActivity. Launcher data
 * and the remote config are fetched on a worker thread. The config is requested only when data
 * arrived, using its hotel id. The screen is then built on the UI thread, or the retry screen
 * shown. show() fills the shared state: the blocked flag, the rotation runnable with bannerIndex,
 * and the list of pending remote installs, which install one after another on a single thread.
 */
package com.sylemex.launcher

import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.sylemex.launcher.api.ApiClient
import com.sylemex.launcher.api.AppData
import com.sylemex.launcher.api.LauncherResponse
import com.sylemex.launcher.api.RemoteConfig
import com.sylemex.launcher.service.HeartbeatService
import java.net.URL
import kotlin.jvm.internal.Ref

/**
 * Creates a TextView, adds it to this group and returns it; the default size is 18sp.
 */
internal fun ViewGroup.text(value: CharSequence?, size: Float = 18f) = TextView(context).also { it.text = value; it.textSize = size; addView(it) }
internal fun ViewGroup.button(label: CharSequence, action: () -> Unit) = Button(context).also { it.text = label; it.setOnClickListener { action() }; addView(it) }

class MainActivity : Activity() {
    lateinit var tokenManager: TokenManager
    /**
     * Main-looper handler that carries the banner rotation; show() and onDestroy() remove the
     * pending rotation from it.
     */
    val bannerHandler = Handler(Looper.getMainLooper())
    /**
     * Reset to 0 each time show() rebuilds the banners.
     */
    var bannerIndex = 0
    /**
     * The rotation last posted, kept so it can be removed before a new one is posted or when the
     * activity is destroyed.
     */
    private var rotation: Runnable? = null
    private var blocked = false
    private lateinit var root: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tokenManager = TokenManager(this)
        // finish() and return come before setContentView, so on this path root is never set and
        // nothing else runs.
        if (!tokenManager.isConfigured() || !tokenManager.isTokenValid()) { startActivity(Intent(this, SetupActivity::class.java)); finish(); return }
        setContentView(R.layout.activity_main)
        // The top view of activity_main, which must be a ViewGroup because every screen is rebuilt
        // into it.
        root = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        startService(Intent(this, HeartbeatService::class.java))
        load()
    }

    override fun onDestroy() { rotation?.let(bannerHandler::removeCallbacks); super.onDestroy() }

    private fun load() {
        // The stored hotel name stays as a placeholder until the worker thread answers.
        root.removeAllViews(); root.text(tokenManager.getHotelName(), 32f)
        Thread {
            val data = loadLauncherData(this)
            val config = data?.let { loadRemoteConfig(it.hotel?.id) }
            // Null data becomes an exception, so a missing answer and any error while building the
            // screen both end in showError.
            runOnUiThread { try { show(data ?: throw IllegalStateException("Sem dados do launcher"), config) } catch (e: Exception) { showError(e) } }
        }.start()
    }

    private fun show(data: LauncherResponse, config: RemoteConfig?) {
        root.removeAllViews()
        root.text(data.hotel?.nome, 32f); root.text(data.hotel?.branding?.boasVindas)
        // A missing flag counts as not blocked.
        blocked = data.apps_bloqueados == true
        // Removes an earlier rotation so that a repeated show(), as after a retry, never runs two
        // rotations at once.
        rotation?.let(bannerHandler::removeCallbacks)
        // A missing config or a null show_banner still shows banners; only an explicit false hides
        // them, and show_apps works the same way.
        if (config?.show_banner != false) {
            val frame = FrameLayout(this).also { root.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, 360) }
            // The images are stacked in the frame; only the first starts opaque, so two ads give
            // alphas 1 and 0.
            val banners = data.anuncios.orEmpty().mapIndexed { i, ad -> ImageView(this).also { frame.addView(it); it.alpha = if (i == 0) 1f else 0f; image(it, ad.imagem) } }
            // banner_time is in seconds: 3 gives 3000 ms, and a missing value gives 10000 ms.
            val interval = (config?.banner_time ?: 10) * 1000L
            bannerIndex = 0
            rotation = BannerRotationTask(BannerRotationRunnable(banners, this), this, interval).also { bannerHandler.postDelayed(it, interval) }
        }
        if (config?.show_apps != false) {
            // Apps without ordem sort last; ordens 2, 1, 3 give the order Rádio, TV, Jogos.
            val apps = data.aplicativos.orEmpty().sortedBy { it.ordem ?: Int.MAX_VALUE }
            // A null max_apps keeps every app, and max_apps 2 keeps the first two after sorting.
            // The label falls back to the package, then to "?".
            apps.take(config?.max_apps ?: apps.size).forEach { app -> root.button(app.nome ?: app.pacote ?: "?") { open(app) } }
        }
        root.button("Apps") { OpenDrawerCallback() }
        root.button("Configurações") { settings() }
        // Receives every app, including those cut off by max_apps or hidden by show_apps.
        installPending(data.aplicativos.orEmpty())
    }

    private fun image(view: ImageView, url: String?) {
        // The bitmap is set on the UI thread; any failure leaves the image empty.
        if (url != null) Thread { try { val bitmap = URL(ApiClient.getApkDownloadUrl(url)).openStream().use(BitmapFactory::decodeStream); runOnUiThread { view.setImageBitmap(bitmap) } } catch (e: Exception) { } }.start()
    }

    private fun open(app: AppData) {
        // The blocked check comes before the package lookup, so a blocked device never starts an
        // app.
        if (blocked) return showToast("Aplicativos bloqueados: assinatura inativa")
        val intent = app.pacote?.let(packageManager::getLaunchIntentForPackage) ?: return showToast("${app.nome} não está instalado")
        startActivity(intent)
    }

    private fun showError(e: Exception) {
        root.removeAllViews(); root.text("Não foi possível carregar os dados", 24f); root.button("Tentar novamente") { load() }
        val stackTrace = e.stackTraceToString()
        // The stack trace is captured before the thread starts, and the report is sent off the UI
        // thread.
        Thread { sendErrorScreenReport(this, stackTrace) }.start()
    }

    private fun settings() {
        // lateinit lets the button lambdas refer to the dialog they belong to; it is assigned when
        // show() returns, before any click.
        lateinit var dialog: AlertDialog
        dialog = AlertDialog.Builder(this).setTitle("Configurações")
            .setPositiveButton("Wi-Fi") { _, _ -> WifiSettingsCallback(dialog, this)() }
            .setNegativeButton("Limpar configurações") { _, _ -> ClearSettingsCallback(dialog, this)() }.show()
    }

    fun openWifiSettings() = startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))

    fun showToast(text: String) = Toast.makeText(this, text, Toast.LENGTH_LONG).show()

    private fun installPending(apps: List<AppData>) {
        // An app is pending only when it is marked for remote install, has a package, and that
        // package is not yet installed.
        val pending = apps.filter { it.instalacao_remota == true && it.pacote != null && !installed(it.pacote) }
        val installedCount = Ref.IntRef()
        // Installs run one after another on a single thread. Each result is handed to the UI
        // thread with its index, the total and the shared counter.
        if (pending.isNotEmpty()) Thread { pending.forEachIndexed { i, app -> val ok = install(app); runOnUiThread { InstallPendingAppsCallback(installedCount, i, pending.size, this)(ok, app.pacote) } } }.start()
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which is read as not
     * installed.
     */
    private fun installed(pkg: String) = try { packageManager.getPackageInfo(pkg, 0); true } catch (e: PackageManager.NameNotFoundException) { false }

    private fun install(app: AppData) = try {
        // The whole APK is read into memory. A null url_apk throws inside the try, so that app
        // counts as failed.
        val apk = URL(ApiClient.getApkDownloadUrl(app.url_apk!!)).readBytes()
        val installer = packageManager.packageInstaller
        val id = installer.createSession(PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL).apply { setAppPackageName(app.pacote) })
        installer.openSession(id).use { session ->
            session.openWrite("${app.pacote}.apk", 0, apk.size.toLong()).use { it.write(apk) }
            // The session id is used as the request code, so each session gets its own
            // PendingIntent. True only means the commit was issued.
            session.commit(PendingIntent.getBroadcast(this, id, Intent("$packageName.INSTALL").setPackage(packageName), PendingIntent.FLAG_MUTABLE).intentSender)
        }
        true
    } catch (e: Exception) { false }
}
