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
 * stand-in, then the launcher, or the activity that -Dactivity names, under Robolectric through
 * the real manifest; follows each screen that it opens and prints what each one shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {

    @Test
    fun run() {
        val server = ApiServer.start(0)
        System.setProperty("sy277.api", server.url())
        try {
            val first = System.getProperty("activity") ?: SplashActivity::class.java.name
            var intent: Intent? = Intent().setClassName(RuntimeEnvironment.getApplication(), first)
            while (intent != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                val activity = Robolectric.buildActivity(type, intent).setup().get()
                ShadowLooper.idleMainLooper()
                println("== ${type.simpleName} ${intent.getStringExtra("fragment") ?: ""}")
                screenText(activity).forEach { println("   $it") }
                intent = shadowOf(activity).nextStartedActivity
            }
        } finally {
            server.stop()
        }
    }
}
