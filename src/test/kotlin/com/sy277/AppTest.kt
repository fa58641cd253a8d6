package com.sy277

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.sy277.app.model.UserInfoModel
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stub.ApiServer

/**
 * Base of the app's tests: a server stand-in for each test, the app pointed at it, nobody
 * signed in.
 */
abstract class AppTest {

    lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer.start(0)
        System.setProperty("sy277.api", server.url())
        UserInfoModel.getInstance().logout()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private val activities = mutableListOf<Activity>()

    private val tracker = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activities += activity
        }
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    @Before
    fun trackActivities() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker)
    }

    /**
     * Takes the views of the test's activities off their windows, which ends their compositions: one
     * left behind would never settle once the next test runs, and keep that test's Compose waiting.
     */
    @After
    fun releaseActivities() {
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(tracker)
        activities.forEach { (it.window.decorView as ViewGroup).removeAllViews() }
        ShadowLooper.idleMainLooper()
    }
}

/** Runs the main looper until the condition holds (network replies come from other threads). */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
}

/** The texts that the activity shows: of its text views and of its Compose nodes. */
fun screenText(activity: Activity): List<String> {
    val out = mutableListOf<String>()
    fun node(n: SemanticsNode) {
        n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        n.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
        n.children.forEach(::node)
    }
    fun view(v: View) {
        if (v.visibility != View.VISIBLE) return
        when (v) {
            is ViewRootForTest -> node(v.semanticsOwner.unmergedRootSemanticsNode)
            is TextView -> out += v.text.toString()
            is ViewGroup -> (0 until v.childCount).forEach { view(v.getChildAt(it)) }
        }
    }
    view(activity.window.decorView)
    return out
}
