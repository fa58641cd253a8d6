/*
 * Checks the texts that DiscountView shows from setData under both values of AppModel.isCN. In the
 * mainland a discount reads as N折. Elsewhere an ordinary discount reads as a percent off, so 8.5
 * becomes 15%, while a game with the first argument set to 1 keeps the 折 form.
 */
package com.sy277.v27

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import com.sy277.app1.AppModel
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscountViewTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun mainland() {
        // isCN is global, so it is set back after each test for the tests that follow.
        AppModel.isCN = true
    }

    /** A badge of its own activity, as the build (cn) makes it. */
    private fun badge(cn: Boolean): DiscountView {
        AppModel.isCN = cn
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        return DiscountView(activity).also { activity.setContentView(it) }
    }

    @Test
    fun aFlashDiscountShowsItsLabels() {
        // Here 0.5 shows as the flash discount 0.5折 and 3.8 as the renewal discount 续充3.8折.
        badge(true).setData(0, 3, 1, 1, 0.5, 3.8, 0)
        compose.onNodeWithText("0.5折").assertExists()
        compose.onNodeWithText("每日首充").assertExists()
        compose.onNodeWithText("续充3.8折").assertExists()
    }

    @Test
    fun outsideTheMainlandADiscountReadsAsPercentButASaleGameDoesNot() {
        val view = badge(false)
        // 8.5折 means paying 85 percent, so the badge shows 100 − 85 = 15%, and no renewal text
        // appears.
        view.setData(0, 0, 1, 0, 0.0, 8.5, 0)
        compose.onNodeWithText("15%").assertExists()
        compose.onAllNodesWithText("续充", substring = true).assertCountEquals(0)
        view.setData(1, 0, 1, 0, 0.0, 8.5, 0)
        compose.onNodeWithText("8.5折").assertExists()
        // no discount shown and the badge hidden: nothing
        view.setData(0, 0, 0, 0, 0.0, 8.5, 1)
        compose.onAllNodesWithText("折", substring = true).assertCountEquals(0)
        compose.onAllNodesWithText("%", substring = true).assertCountEquals(0)
    }
}
