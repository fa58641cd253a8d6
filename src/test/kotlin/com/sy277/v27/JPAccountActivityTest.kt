/*
 * Drives JPAccountActivity against AppTest's server and checks the account page. It covers the
 * signed-in user's fields, nickname and avatar edits that reach the server, and the security rows
 * that depend on a bound phone, real-name state and isCN. It also covers download management, the
 * privacy page, the push, line, cache and update settings, and logout. Each test opens the page
 * with open, clicks Compose nodes by their text and idles the main looper before checking dialogs,
 * toasts and started activities. server.data() gives the server's user records, which tests read
 * to check writes or edit to change later answers.
 */
package com.sy277.v27

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.sy277.AppTest
import com.sy277.apk.master.SplashActivity
import com.sy277.app.R
import com.sy277.app.config.AppStatusManager
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app.core.view.browser.BrowserActivity
import com.sy277.app.core.view.game.GameDownloadManagerFragment
import com.sy277.app.core.view.user.BindPhoneFragment
import com.sy277.app.core.view.user.CertificationFragment
import com.sy277.app.core.view.user.MobileModifyPasswordFragment
import com.sy277.app.core.view.user.PasswordModifyPasswordFragment
import com.sy277.app.glide.GlideModuleConfig
import com.sy277.app.model.UserInfoModel
import com.sy277.app1.AppModel
import com.sy277.v22.ui.DestroyUserFragment
import com.sy277.v26.widget.HeaderNavigationLayout
import com.sy277.screenText
import com.sy277.signIn
import com.sy277.waitUntil
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
class JPAccountActivityTest : AppTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun started() {
        AppStatusManager.getInstance().appStatus = 1
    }

    /** Opens the account page and waits for the server's answer about the user. */
    private fun open(): ActivityController<JPAccountActivity> {
        val controller = Robolectric.buildActivity(JPAccountActivity::class.java).setup()
        // The page counts as loaded once the view model's user has the stored session's token.
        // When signed out, both sides are null, so the wait ends at once.
        waitUntil { controller.get().vm.user.value?.token == UserInfoModel.getInstance().userInfo?.token }
        compose.waitForIdle()
        return controller
    }

    /**
     * Looks up the server's own record for this user, so a test can check what a request wrote or
     * change what the next fetch returns.
     */
    private fun serverUser(username: String) =
        server.data().getAsJsonArray("users").map { it.asJsonObject }.first { it.get("username").asString == username }

    private fun click(text: String) {
        compose.onNodeWithText(text).performClick()
        // Idling runs the work the click posted, such as showing a dialog or starting an activity.
        ShadowLooper.idleMainLooper()
    }

    /** The fragment of the screen that the activity opened last, with its arguments. */
    private fun opened(activity: Activity): Pair<String?, Intent> {
        // nextStartedActivity removes the intent it returns, so a later call returns the next
        // started activity or null.
        val next = shadowOf(activity).nextStartedActivity
        return next.getStringExtra("fragment") to next
    }

    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun press(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun signedInUserIsShownAndFreshenedOnTheEvent() {
        signIn("player2", "654321")
        val account = open().get()
        // The ID number appears masked, with only its start and end shown.
        listOf("资料信息", "player2", "阿强", "13812345678", "110101********1234", "退出登录").forEach {
            compose.onNodeWithText(it).assertExists()
        }
        serverUser("player2").addProperty("user_nickname", "强哥")
        // Posting the user info on EventBus makes the page fetch the user again, which picks up
        // the nickname changed on the server.
        EventBus.getDefault().post(UserInfoModel.getInstance().userInfo)
        waitUntil { account.vm.nick.value == "强哥" }
        compose.onNodeWithText("强哥").assertExists()
    }

    @Test
    fun signedOutPageShowsNoUserParts() {
        open()
        compose.onNodeWithText("查看下载进度").assertExists()
        listOf("资料信息", "安全绑定", "退出登录").forEach { compose.onNodeWithText(it).assertDoesNotExist() }
    }

    @Test
    fun nicknameEditRefusesAnEmptyNameAndSendsANewOne() {
        signIn("player1", "123456")
        val account = open().get()
        click("小明")
        val dialog = latestAlert()
        // BUTTON_NEGATIVE is this dialog's confirm button. With the field empty it only toasts and
        // sends nothing.
        press(dialog, AlertDialog.BUTTON_NEGATIVE)
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
        Thread.sleep(801) // a row takes one tap in 800 ms
        click("小明")
        // The refused confirm did not dismiss the dialog, so the same dialog is showing again.
        assertTrue(dialog.isShowing)
        // The spaces around the name are trimmed before it is sent and stored.
        dialog.findViewById<EditText>(R.id.et_nick_name)!!.setText(" 明明 ")
        press(dialog, AlertDialog.BUTTON_NEGATIVE)
        waitUntil { account.vm.nick.value == "明明" }
        assertEquals("明明", serverUser("player1").get("user_nickname").asString)
        assertEquals("明明", UserInfoModel.getInstance().userInfo!!.user_nickname)
        compose.onNodeWithText("明明").assertExists()
    }

    @Test
    fun avatarFromTheAlbumIsCroppedAndUploaded() {
        signIn("player1", "123456")
        // The storage permissions are granted first, so choosing the album goes straight to the
        // picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val account = open().get()
        click("头像")
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals(listOf("从相册选择", "拍照", "取消"),
            listOf(R.id.tv_album, R.id.tv_camera, R.id.tv_cancel).map { sheet.findViewById<TextView>(it)!!.text.toString() })
        // The picker drops a call made within 600 ms of its last one. Setting the last time to
        // -600 lets this call through on a clock that starts anew in each test.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -600)
        sheet.findViewById<View>(R.id.tv_album)!!.performClick()
        // Choosing the album closes the sheet before the picker opens.
        assertFalse(sheet.isShowing)
        assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(account).nextStartedActivity.component!!.className)
        val photo = File.createTempFile("photo", ".png")
        photo.outputStream().use { Bitmap.createBitmap(700, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia().apply { path = photo.path }))
        val crop = shadowOf(account).nextStartedActivityForResult
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get()
        shadowOf(account).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        // iconState is already true once the crop result arrives. The icon then becomes a base64
        // JPEG data URI, and the server stores that same string.
        assertTrue(account.vm.iconState.value)
        waitUntil { account.vm.icon.value.toString().startsWith("data:image/jpeg;base64,") }
        assertEquals(account.vm.icon.value, serverUser("player1").get("user_icon").asString)
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun securityLinksOfABoundAndVerifiedUser() {
        signIn("player2", "654321")
        val account = open().get()
        click("13812345678")
        val (bind, intent) = opened(account)
        assertEquals(BindPhoneFragment::class.java.name, bind)
        // A bound phone opens BindPhoneFragment in its bound mode, with the current number in the
        // arguments.
        assertEquals(true, intent.getBundleExtra("arguments")!!.getBoolean("isBound"))
        assertEquals("13812345678", intent.getBundleExtra("arguments")!!.getString("mobile"))
        click("110101********1234")
        // A verified real name opens nothing.
        assertNull(shadowOf(account).nextStartedActivity)
        click("修改登录密码")
        assertEquals(MobileModifyPasswordFragment::class.java.name, opened(account).first)
    }

    @Test
    fun securityLinksWithoutPhoneOrRealNameAndOutsideCN() {
        signIn("player1", "123456")
        val controller = open()
        // For an unverified user, the row opens CertificationFragment with the certification tip
        // string.
        click("未实名认证 (有风险)")
        val (cert, intent) = opened(controller.get())
        assertEquals(CertificationFragment::class.java.name, cert)
        assertEquals(app.getString(R.string.string_certification_tip_2), intent.getBundleExtra("arguments")!!.getString("tip"))
        click("修改登录密码")
        // Without a bound phone, the password change is refused with a toast and no screen opens.
        assertEquals("请先绑定手机.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        // The first page is destroyed before isCN changes, and finally restores isCN for later
        // tests.
        controller.pause().stop().destroy()
        AppModel.isCN = false
        try {
            val account = open().get()
            compose.onNodeWithText("手机绑定").assertDoesNotExist()
            click("修改登录密码")
            // Outside CN the phone-binding row is hidden, and the password row opens
            // PasswordModifyPasswordFragment instead of the phone-based screen.
            assertEquals(PasswordModifyPasswordFragment::class.java.name, opened(account).first)
        } finally {
            AppModel.isCN = true
        }
    }

    @Test
    fun downloadManagementFromThePageAndFromTheHeader() {
        val account = open().get()
        click("查看下载进度")
        assertEquals(GameDownloadManagerFragment::class.java.name, opened(account).first)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash starts FragmentHolderActivity, and the first child of its container holds the
        // HeaderNavigationLayout.
        val main = Robolectric.buildActivity(FragmentHolderActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // the header's download entry calls this (DownloadTabAction)
        (main.findViewById<android.view.ViewGroup>(R.id.fl_container)!!.getChildAt(0) as android.view.ViewGroup)
            .getChildAt(0).let { it as HeaderNavigationLayout }.onTab("/download")
        assertEquals(GameDownloadManagerFragment::class.java.name, opened(main).first)
    }

    @Test
    fun privacyPageOpensAgreementsPermissionsAndDeletionThenGoesBack() {
        signIn("player1", "123456")
        val account = open().get()
        // More than one node carries this text, so the last one is clicked.
        compose.onAllNodesWithText("隐私与权限").onLast().performClick()
        compose.onNodeWithText("隐私保护与设备权限").assertExists()
        for ((row, page) in listOf("用户协议" to "agreement", "隐私协议" to "privacy", "第三方SDK公示" to "sdk")) {
            click(row)
            val next = shadowOf(account).nextStartedActivity
            // Each agreement row opens BrowserActivity at the server's page/<name>.html. The
            // WebView loads that URL, and the page's heading must match the row.
            val url = server.url() + "page/$page.html"
            assertEquals(url, next.getStringExtra("url"))
            val browser = Robolectric.buildActivity(BrowserActivity::class.java, next).setup().get()
            val web = browser.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
            assertEquals(url, shadowOf(web).lastLoadedUrl)
            assertTrue(URL(url).readText().contains("<h1>$row</h1>"))
        }
        click("相机权限")
        click("账号注销")
        assertEquals(DestroyUserFragment::class.java.name, opened(account).first)
        // The first clickable node on the privacy page leads back to the 账号与安全 page.
        compose.onAllNodes(hasClickAction()).onFirst().performClick()
        compose.onNodeWithText("账号与安全").assertExists()
    }

    @Test
    fun pushLineCacheAndUpdateSettings() {
        val cache = File(GlideModuleConfig.getGlideDiskCachePath(app)).apply { mkdirs() }
        // A single 2048-byte file in Glide's disk cache makes the cache row read 2.00KB.
        File(cache, "image.0").writeBytes(ByteArray(2048))
        open()
        click("已开启")
        compose.onNodeWithText("已关闭").assertExists()
        // A fresh AccountVM reads the push setting as false, so the switch's change was stored and
        // not only drawn.
        assertFalse(AccountVM().notification.value)

        click("极速")
        // The line check answers after a delay, so the main looper is advanced by one second
        // before the toast is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("当前已是最优线路", ShadowToast.getTextOfLatestToast())

        click("2.00KB")
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE)
        // Clearing removes the cache directory itself, and the row then reads 0.00B.
        assertFalse(cache.exists())
        assertEquals("清理缓存成功", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("0.00B").assertExists()

        click("v1.0.0")
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The server's answer is newer than the installed version, so the update dialog shows
        // v1.1.0.
        assertEquals("发现新版本 v1.1.0", latestAlert().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        latestAlert().dismiss()
        // Raising the installed version code to 2 makes the same server answer no longer count as
        // newer.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 2
        Thread.sleep(801) // a row takes one tap in 800 ms
        click("v1.0.0")
        waitUntil { ShadowToast.getTextOfLatestToast() == "已是最新版本" }
    }

    @Test
    fun logoutAfterConfirmClosesThePage() {
        signIn("player1", "123456")
        val account = open().get()
        click("退出登录")
        // Logging out only after the confirm press clears the session, sets the static isLogOut
        // and finishes the page.
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE)
        assertFalse(UserInfoModel.getInstance().isLogined)
        assertTrue(JPAccountActivity.isLogOut)
        assertTrue(account.isFinishing)
    }
}
