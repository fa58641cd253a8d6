package com.sy277

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import com.google.gson.reflect.TypeToken
import com.sy277.app.core.data.model.user.UserInfoVo
import com.sy277.app.model.UserInfoModel
import com.sy277.jp.api.JPApiHelper
import com.sy277.jp.api.RR
import org.robolectric.shadows.ShadowToast

/** Signs the user in through the server stand-in's login api. */
fun signIn(username: String = "player1", password: String = "123456") {
    val json = JPApiHelper.do277Post(mapOf("api" to "login", "username" to username, "password" to password)).string()
    val rr: RR<UserInfoVo.DataBean> = JPApiHelper.mGson.fromJson(json, object : TypeToken<RR<UserInfoVo.DataBean>>() {}.type)
    UserInfoModel.getInstance().login(rr.data)
}

/** Waits until a Compose node shows the text (or holds it, with [substring]). */
fun ComposeTestRule.shows(text: String, substring: Boolean = false) =
    waitUntil { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

/** Waits until the latest toast says the text. */
fun ComposeTestRule.toast(text: String) = waitUntil { waitForIdle(); ShadowToast.getTextOfLatestToast() == text }
