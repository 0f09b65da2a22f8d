/*
 * Runs the wrapped task and swallows its exceptions, then reposts itself on bannerHandler after
 * interval milliseconds.
 */
package com.sylemex.launcher

class BannerRotationTask(private val task: Runnable, private val activity: MainActivity, private val interval: Long) : Runnable {
    override fun run() { try { task.run() } catch (e: Exception) { }; activity.bannerHandler.postDelayed(this, interval) }
}
