/*
 * Counts successful installs in a shared IntRef. Only the callback whose index is total - 1 shows
 * the tally, such as "2 de 3 apps instalados".
 */
package com.sylemex.launcher

import kotlin.jvm.internal.Ref

class InstallPendingAppsCallback(private val installed: Ref.IntRef, private val index: Int, private val total: Int, private val activity: MainActivity) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, packageName: String?) { if (success) { installed.element++ }; if (index == total - 1) { activity.showToast("${installed.element} de $total apps instalados") } }
}
