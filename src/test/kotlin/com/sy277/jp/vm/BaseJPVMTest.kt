/*
 * Checks how BaseJPVM.launch reacts to what its block does. A thrown exception whose message is
 * the server's no-login state opens the sign-in screen, and other failures become toasts. It also
 * checks that a signed-in session travels with each request. Each test starts work with vm.launch
 * and then polls with waitUntil, because the request runs on Dispatchers.IO and its result arrives
 * asynchronously.
 */
package com.sy277.jp.vm

import com.google.gson.reflect.TypeToken
import com.sy277.AppTest
import com.sy277.app.core.data.model.user.UserInfoVo
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app.core.view.login.LoginFragment
import com.sy277.jp.api.JPApiHelper
import com.sy277.jp.api.RR
import com.sy277.signIn
import com.sy277.waitUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BaseJPVMTest : AppTest() {

    /**
     * An empty subclass gives the tests an instance on which to call launch and newMap.
     */
    private val vm = object : BaseJPVM() {}

    /** Asks the server for the signed-in user, the way the view models ask. */
    private suspend fun userinfo(): RR<UserInfoVo.DataBean> = withContext(Dispatchers.IO) {
        // Only the api key is added here, so the signed-in test depends on newMap to carry the
        // session to the server.
        val json = JPApiHelper.do277Post(vm.newMap().apply { put("api", "userinfo") }).string()
        // A TypeToken keeps the generic RR<UserInfoVo.DataBean> type, which a plain class literal
        // would lose to erasure.
        JPApiHelper.mGson.fromJson(json, object : TypeToken<RR<UserInfoVo.DataBean>>() {}.type)
    }

    @Test
    fun noLoginReplyOpensTheSignIn() {
        // state is set before the throw, so the wait below can tell that the request has returned.
        var state: String? = null
        vm.launch {
            state = userinfo().state
            // The reply's state is rethrown as the exception message, so launch's error handling
            // sees it the way a view model raises it.
            throw RuntimeException(state)
        }
        waitUntil { state != null }
        // launch's handling of that state should have started FragmentHolderActivity with
        // LoginFragment named in the fragment extra.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(FragmentHolderActivity::class.java.name, next.component!!.className)
        assertEquals(LoginFragment::class.java.name, next.getStringExtra("fragment"))
    }

    @Test
    fun theSignedInUsersSessionGoesWithEachRequest() {
        signIn("player2", "654321")
        var rr: RR<UserInfoVo.DataBean>? = null
        vm.launch { rr = userinfo() }
        waitUntil { rr != null }
        assertEquals("ok", rr!!.state)
        assertEquals("阿强", rr!!.data!!.user_nickname)
    }

    @Test
    fun otherFailuresAreSaid() {
        // The no_idcard code is shown as a readable message, not as the raw text that was thrown.
        vm.launch { throw RuntimeException("no_idcard") }
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast())
        // The text of an IOException is shown as it is.
        vm.launch { throw java.io.IOException("网络不可用") }
        waitUntil { ShadowToast.getTextOfLatestToast() == "网络不可用" }
    }
}
