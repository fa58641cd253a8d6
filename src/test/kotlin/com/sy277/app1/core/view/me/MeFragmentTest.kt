/*
 * Drives the Me page inside a FragmentHolderActivity under Robolectric and checks what it shows
 * and where each entry leads, both signed in and signed out. openMe starts the page the way the
 * app does and waits on a readiness check. tap, dialog and redeem turn a click into the started
 * activity, the latest alert's title and message, or a redeem answer. user() edits the first user
 * in the server data that AppTest provides, so a test can change what later requests return.
 * restoreBuild resets the two global AppModel flags that one test flips.
 */
package com.sy277.app1.core.view.me

import android.content.ContentValues
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import com.sy277.AppTest
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app.core.view.browser.BrowserActivity
import com.sy277.app.db.table.message.MessageDbHelper
import com.sy277.app.push.MessageEvent
import com.sy277.app1.AppModel
import com.sy277.app1.core.view.game.NewGameDetailInfoFragment
import com.sy277.jp.page.fuli.JPFuliActivity
import com.sy277.screenText
import com.sy277.signIn
import com.sy277.waitUntil
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MeFragmentTest : AppTest() {

    /**
     * Read anew on each access rather than stored in a field.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by openMe and by announcementDotIsAskedOnceADay; the helpers read page.b, so a page must
     * be opened before they run.
     */
    private lateinit var page: MeFragment

    @After
    fun restoreBuild() {
        // menuEntriesOpenTheirScreens changes these global flags, and resetting them after every
        // test returns later tests to the CN, non-GM build.
        AppModel.GMControl = false
        AppModel.isCN = true
    }

    /** Opens the Me page the way the app does, and waits for its user view. */
    private fun openMe(ready: (MeFragment) -> Boolean = { true }): FragmentHolderActivity {
        // This only records a start intent; the next line builds the activity from that same
        // intent, so the page gets the arguments the app would pass.
        FragmentHolderActivity.startFragmentInActivity(app, MeFragment())
        val activity = Robolectric.buildActivity(FragmentHolderActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        page = activity.supportFragmentManager.fragments[0] as MeFragment
        // The default check accepts at once, so a caller that passes no check does not wait for
        // data.
        waitUntil { ready(page) }
        return activity
    }

    /** Taps the view; returns the activity it starts, with the fragment it names. */
    private fun tap(v: View): Pair<String, String?> {
        v.performClick()
        // Runs the tasks posted to the main looper before the started activity is read.
        ShadowLooper.idleMainLooper()
        val next = shadowOf(app).nextStartedActivity
        // Fails if the click started nothing or an intent without a component; the second value is
        // null when no fragment extra is set, as for BrowserActivity.
        return next.component!!.className to next.getStringExtra("fragment")
    }

    private fun dialog(): Pair<String, String> {
        // Reads the most recent dialog, so it must be called right after the click that opens it.
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        return d.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString() to
            d.findViewById<TextView>(android.R.id.message)!!.text.toString()
    }

    /**
     * Edits to this object change what the next server request for the user returns.
     */
    private fun user() = server.data().getAsJsonArray("users")[0].asJsonObject

    @Test
    fun signedInShowsTheUserBalancesBadgesAndBanners() {
        // The user gets a mobile before signing in, so the bound-phone line has a number to show.
        user().addProperty("mobile", "13800138000")
        signIn()
        // Waits on two fields so the assertions below do not race the page's loading.
        val activity = openMe { it.b.tvDaibi.text == "128.00" && it.b.tvCouponCount.visibility == View.VISIBLE }
        val b = page.b
        assertEquals("小明", b.tvNickname.text)
        assertEquals("用户名：player1", b.tvUsername.text)
        assertEquals("绑定手机：13800138000", b.tvMobile.text)
        assertEquals("6.50", b.tvWelfare.text)
        assertEquals("PLUS会员", b.tvPlus.text)
        assertEquals(View.VISIBLE, b.ivPlus.visibility)
        assertEquals("2", b.tvCouponCount.text)
        // The announcement dot and the second banner are waited on separately from the balances.
        waitUntil { b.tvDotTips.visibility == View.VISIBLE && b.ivAd2.visibility == View.VISIBLE }
        assertTrue(screenText(activity).containsAll(listOf("小明", "128.00", "新", "2")))
        // the banners lead where their jump info says
        assertEquals(BrowserActivity::class.java.name to null, tap(b.ivAd1))
        assertEquals(FragmentHolderActivity::class.java.name to NewGameDetailInfoFragment::class.java.name, tap(b.ivAd2))
        // the view model's refresh posts the user anew, and the page redraws
        user().addProperty("pingtaibi", "99.00")
        user().remove("mobile")
        user().addProperty("vip_level", 2)
        // Server-side changes only reach the page through this refresh: the removed mobile then
        // shows as unbound, and vip_level 2 changes the Plus title.
        page.mViewModel.refreshUserData()
        waitUntil { b.tvDaibi.text == "99.00" }
        assertEquals("绑定手机：未绑定", b.tvMobile.text)
        assertEquals("PLUS超级会员", b.tvPlus.text)
    }

    @Test
    fun signedOutShowsTheGuestAndEntriesAskForSignIn() {
        // Signed out, the balance reads 0.00, which marks the page as drawn.
        val activity = openMe { it.b.tvDaibi.text == "0.00" }
        val b = page.b
        assertEquals("请点击登录或注册", b.tvNickname.text)
        assertEquals("欢迎您", b.tvUsername.text)
        assertEquals("0.00", b.tvWelfare.text)
        assertEquals(View.GONE, b.tvPlus.visibility)
        assertTrue(screenText(activity).contains("请点击登录或注册"))
        // Each entry in the loop below needs sign-in and is expected to open this login fragment
        // instead of its own screen.
        val login = FragmentHolderActivity::class.java.name to "com.sy277.app.core.view.login.LoginFragment"
        for (v in listOf(b.vRecharge, b.tvMessage, b.tvExchange, b.tvExchangeRecord, b.vWelfare, b.tvTask)) {
            assertEquals(login, tap(v))
        }
        // Download management needs no sign-in, so it opens its own screen even for a guest.
        assertEquals(FragmentHolderActivity::class.java.name to "com.sy277.app.core.view.game.GameDownloadManagerFragment", tap(b.tvDownload))
    }

    @Test
    fun menuEntriesOpenTheirScreens() {
        signIn()
        openMe { it.b.tvDaibi.text == "128.00" }
        val b = page.b
        // Maps each view to the fragment it should open; ivKefu and tvCS share one fragment, as do
        // vUserAction and tvUserHomePage.
        val screens = mapOf(
            b.vRecharge to "com.sy277.app.core.view.pay.RechargeFragment",
            b.tvJFSC to "com.sy277.app.core.view.community.integral.CommunityIntegralMallFragment",
            b.tvMessage to "com.sy277.app.core.view.message.MessageMainFragment",
            b.ivKefu to "com.sy277.app.core.view.kefu.NewKeFuCenterFragment",
            b.tvCS to "com.sy277.app.core.view.kefu.NewKeFuCenterFragment",
            b.tvGameCard to "com.sy277.app.core.view.user.welfare.GameWelfareFragment",
            b.tvTip to "com.sy277.app.core.view.activity.ActivityAnnouncementFragment",
            b.tvRecord to "com.sy277.app.core.view.currency.CurrencyMainFragment",
            b.tvDownload to "com.sy277.app.core.view.game.GameDownloadManagerFragment",
            b.vWelfare to "com.sy277.v30.welfare.WelfareMainFragment",
            b.vUserAction to "com.sy277.app.core.view.community.user.CommunityUserFragment",
            b.tvUserHomePage to "com.sy277.app.core.view.community.user.CommunityUserFragment",
            b.tvCoupon to "com.sy277.app.core.view.user.welfare.MyCouponsListFragment",
            b.tvShare to "com.sy277.app.core.view.invite.InviteFriendFragment",
            b.tvGuide to "com.sy277.app1.core.view.game.GameGuideListFragment",
            b.tvReal to "com.sy277.app.core.view.user.CertificationFragment",
            b.tvPlusActive to "com.sy277.app1.core.view.plus.PlusActiveFragment",
            b.tvDeal to "com.sy277.app.core.view.transaction.TransactionMainFragment",
        )
        for ((v, fragment) in screens) {
            // The fragment name is the assertion message, so a failure names the entry that went
            // wrong.
            assertEquals(fragment, FragmentHolderActivity::class.java.name to fragment, tap(v))
        }
        b.tvUserHomePage.performClick()
        // The user home page passes the signed-in uid, 1001, in the arguments bundle.
        assertEquals(1001, shadowOf(app).nextStartedActivity.getBundleExtra("arguments")!!.getInt("uid"))
        // Settings and tasks open standalone activities, so no fragment extra is expected.
        assertEquals("com.sy277.v27.JPAccountActivity" to null, tap(b.ivSetting))
        assertEquals(JPFuliActivity::class.java.name to null, tap(b.tvTask))
        b.tvCZTC.performClick()
        // Only the url extra is checked here, so the intent is read without tap.
        assertEquals("https://mobapp.appsite.example/#/save_coupon", shadowOf(app).nextStartedActivity.getStringExtra("url"))
        b.ivWelfareAction.performClick()
        assertEquals("福利说明", dialog().first)
        b.tvVideo.performClick()
        // The cast assumes the dialog's content view holds the VideoView as its first child.
        val video = ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as VideoView }
        assertEquals("https://mp4.appsite.example/sp/welfare.mp4", shadowOf(video).videoURIString)
        // hidden by the build: trading under GMControl, real-name outside CN
        AppModel.GMControl = true
        AppModel.isCN = false
        openMe()
        assertEquals(View.GONE, page.b.tvDeal.visibility)
        // Outside CN the real-name entry becomes INVISIBLE and disabled rather than GONE, so it
        // keeps its space.
        assertEquals(View.INVISIBLE, page.b.tvReal.visibility)
        assertTrue(!page.b.tvReal.isEnabled)
    }

    /** Sends the code; returns the dialog that answers it. */
    private fun redeem(code: String): Pair<String, String> {
        // Keeps the current dialog so the wait below ends only when a new one appears.
        val before = ShadowDialog.getLatestDialog()
        page.b.etExchange.setText(code)
        page.b.tvExchange.performClick()
        // The field is cleared at the tap itself, before the server answers.
        assertEquals("", page.b.etExchange.text.toString())
        waitUntil { ShadowDialog.getLatestDialog() !== before }
        return dialog()
    }

    @Test
    fun redeemCodesAndTheirHistory() {
        signIn()
        openMe { it.b.tvDaibi.text == "128.00" }
        // An empty code is refused locally with a toast.
        page.b.tvExchange.performClick()
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals("请填写激活码", ShadowToast.getTextOfLatestToast())
        // no records yet
        ShadowToast.reset()
        page.b.tvExchangeRecord.performClick()
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals("暂无兑换记录", ShadowToast.getTextOfLatestToast())
        // each kind of reward has its dialog; several rewards share the list dialog
        assertEquals("会员兑换成功" to "PLUS会员30天", redeem("PLUS30"))
        assertEquals("积分兑换成功" to "100积分", redeem("JF100"))
        // Spaces and lower case are accepted: " ptb50 " redeems the PTB50 code, which is why the
        // later PTB50 attempt is answered as already used.
        assertEquals("平台币兑换成功" to "50平台币", redeem(" ptb50 "))
        assertEquals("代金券兑换成功" to "10元代金券", redeem("QUAN10"))
        assertEquals("福利币兑换成功" to "20福利币", redeem("FLB20"))
        assertEquals("兑换成功" to "10平台币\n5元代金券", redeem("LIBAO"))
        assertEquals("兑换失败" to "激活码已被使用", redeem("PTB50"))
        assertEquals("兑换失败" to "激活码不存在", redeem("NOPE"))
        // the server granted them
        assertEquals("188.00", user()["pingtaibi"].asString)
        assertEquals("26.50", user()["benefits_coin"].asString)
        assertEquals(4, user()["coupons"].asInt)
        // the history lists each reward
        page.b.tvExchangeRecord.performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val next = shadowOf(app).nextStartedActivity
        assertEquals(ExchangeRecordFragment::class.java.name, next.getStringExtra("fragment"))
        val records = screenText(Robolectric.buildActivity(FragmentHolderActivity::class.java, next).setup().get())
        assertEquals(8, records.size)
        // The ptb50 entry is listed as PTB50, trimmed and upper case, although it was typed as "
        // ptb50 ".
        assertTrue(records[3].startsWith("50平台币\nPTB50  "))
    }

    @Test
    fun announcementDotIsAskedOnceADay() {
        val prefs = MMKV.defaultMMKV()
        // Built directly rather than through openMe so the controller is kept for the pause and
        // resume cycles below.
        val controller = Robolectric.buildActivity(FragmentHolderActivity::class.java,
            Intent(app, FragmentHolderActivity::class.java).putExtra("fragment", MeFragment::class.java.name)).setup()
        page = controller.get().supportFragmentManager.fragments[0] as MeFragment
        waitUntil { page.b.tvDotTips.visibility == View.VISIBLE }
        // The first fetch stores the highest announcement id in MMKV.
        assertEquals(12, prefs.decodeInt("ACTIVITY_ID_MAX", -1))
        // the announcements screen lists them, and the newest is read: the same day only the cached ids decide
        page.b.tvTip.performClick()
        val notices = Robolectric.buildActivity(FragmentHolderActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitUntil { screenText(notices).size == 3 }
        assertTrue(screenText(notices)[1].startsWith("12月16日凌晨2:00-4:00停服维护公告\n2026-12-"))
        // Pausing first makes the resume callback run again and redo the dot check.
        controller.pause().resume()
        assertEquals(View.GONE, page.b.tvDotTips.visibility)
        // A cached maximum above what was read brings the dot back, still without asking the
        // server.
        prefs.encode("ACTIVITY_ID_MAX", 30)
        controller.pause().resume()
        assertEquals(View.VISIBLE, page.b.tvDotTips.visibility)
        // the next day the server is asked again
        prefs.encode("ACTIVITY_LAST_TIME", System.currentTimeMillis() - 86_400_000L)
        controller.pause().resume()
        waitUntil { prefs.decodeInt("ACTIVITY_ID_MAX", -1) == 12 }
        // Drains the looper so a dot update posted after the id is stored runs before the check.
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, page.b.tvDotTips.visibility)
    }

    @Test
    fun unreadMessagesShowUpToNinetyNine() {
        signIn()
        openMe { it.b.tvDaibi.text == "128.00" }
        assertEquals(View.GONE, page.b.tvDotMessage.visibility)
        // The badge is refreshed on MessageEvent, so the page must be registered with EventBus.
        assertTrue(EventBus.getDefault().isRegistered(page))
        val db = MessageDbHelper.getInstance().writableDatabase
        fun add(uid: Int, read: Int) = db.insert("message", null, ContentValues().apply {
            put("uid", uid); put("title", "消息"); put("is_read", read)
        })
        // Only unread rows for uid 1001 count: two of these four rows, since one is read and one
        // belongs to uid 1002.
        add(1001, 0); add(1001, 0); add(1001, 1); add(1002, 0)
        EventBus.getDefault().post(MessageEvent())
        waitUntil { page.b.tvDotMessage.visibility == View.VISIBLE }
        assertEquals("2", page.b.tvDotMessage.text)
        // That makes 152 unread rows, and the badge text is capped at 99.
        repeat(150) { add(1001, 0) }
        EventBus.getDefault().post(MessageEvent())
        waitUntil { page.b.tvDotMessage.text == "99" }
    }
}
