package com.sylemex.launcher

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** The host's part for a start by hand (README): opens the manifest's HOME activity, follows the activity it hands on to, prints the screen. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test fun start() {
        var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        lateinit var activity: Activity
        while (intent != null) {
            val name = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo.name
            activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent).setup().get()
            repeat(40) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
            intent = shadowOf(activity).nextStartedActivity
        }
        activity.texts().forEach(::println)
    }
}
