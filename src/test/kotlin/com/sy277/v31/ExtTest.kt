/*
 * Checks the tap throttles for Compose and for Views, and the seconds-to-text formatters, under
 * Robolectric. Each throttle test taps twice at once, expects one count, then moves past the
 * window and expects a second.
 */
package com.sy277.v31

import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.sy277.app.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ExtTest {

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun composeClickDropsTapsWithin800ms() {
        var taps = 0
        compose.setContent { Box(Modifier.size(20.dp).testTag("b").click { taps++ }) }
        compose.onNodeWithTag("b").performClick().performClick()
        assertEquals(1, taps)
        // Real time, just past the 800 ms window.
        Thread.sleep(810)
        compose.onNodeWithTag("b").performClick()
        assertEquals(2, taps)
    }

    @Test
    fun viewSingleClickDropsTapsWithinASecond() {
        var taps = 0
        val view = View(ApplicationProvider.getApplicationContext())
        view.singleClick { taps++ }
        view.performClick()
        view.performClick()
        assertEquals(1, taps)
        // Instead of sleeping, this moves the last-tap time kept in tag_second back by 1001 ms,
        // just past one second.
        view.setTag(R.id.tag_second, System.currentTimeMillis() - 1001)
        view.performClick()
        assertEquals(2, taps)
    }

    @Test
    fun secondsAreShownAsDatesAndTimes() {
        // With UTC as the default zone, 86400 seconds (one day after the epoch) reads 1970-01-02.
        // The setting lasts for the whole JVM.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        assertEquals("1970-01-02", 86400L.toDate())
        assertEquals("01:01:01", 3661L.toTime())
        assertEquals("", (null as Long?).toDate())
        assertEquals("1970-01-02 00:00:00", 86400L.toAnnounmentStr())
        // Zero gives the fixed text instead of the epoch date.
        assertEquals("长期有效", 0L.toAnnounmentStr())
    }
}
