package com.sy277

import android.app.Activity
import android.content.Intent
import com.sy277.apk.master.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stub.ApiServer

/**
 * Starts the app as a user would (not a test: the README's run command names it): the server
 * stand-in, then the launcher under Robolectric through the real manifest, and after it the main
 * page or the activity that -Dactivity names; follows each screen that it opens and prints what
 * each one shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {

    @Test
    fun run() {
        val server = ApiServer.start(0)
        System.setProperty("sy277.api", server.url())
        try {
            val named = System.getProperty("activity")
            var intent: Intent? = Intent().setClassName(RuntimeEnvironment.getApplication(), SplashActivity::class.java.name)
            while (intent != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                val activity = Robolectric.buildActivity(type, intent).setup().get()
                // a second for the server's replies to arrive and show
                repeat(50) {
                    ShadowLooper.idleMainLooper()
                    Thread.sleep(20)
                }
                println("== ${type.simpleName} ${intent.getStringExtra("fragment") ?: ""}")
                screenText(activity).forEach { println("   $it") }
                intent = shadowOf(activity).nextStartedActivity
                if (named != null && activity is SplashActivity) {
                    intent = Intent().setClassName(activity, named)
                }
            }
        } finally {
            server.stop()
        }
    }
}
