/*
 * Cross-fades banners by hiding the current one and advancing the activity's shared bannerIndex
 * cyclically, so 2 of 3 wraps to 0, then fading it in.
 */
package com.sylemex.launcher

import android.view.View

class BannerRotationRunnable(private val bannerList: List<View>, private val activity: MainActivity) : Runnable {
    override fun run() { if (bannerList.isNotEmpty()) { try { bannerList[activity.bannerIndex].alpha = 0f; activity.bannerIndex = (activity.bannerIndex + 1) % bannerList.size; bannerList[activity.bannerIndex].animate().alpha(1f).setDuration(500).start() } catch (e: Exception) { } } }
}
