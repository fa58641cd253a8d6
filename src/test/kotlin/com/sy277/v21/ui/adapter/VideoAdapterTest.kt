/*
 * Drives VideoAdapter on a real ViewPager2 inside a Robolectric activity and checks what a video
 * page shows and does. That covers the game's texts, tags and coupons, the like, comment, share
 * and coupon callbacks, and the danmaku switch. It also follows the download button from 下载
 * through pause and 继续 to 安装 and 开始玩. Downloads go to AppTest's server, which the tests hold or
 * stop to reach paused and failed states. On Wi-Fi a tap downloads at once, while on other
 * networks a dialog asks first, and its answer lands in OneKeyDownloadHelper.is5GCanDownload or in
 * MMKV.
 */
package com.sy277.v21.ui.adapter

import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.cj.dl.model.DlTask
import cn.cj.dl.task.DlManager
import com.sy277.AppTest
import com.sy277.app.R
import com.sy277.app.core.view.coupon.CouponFragment
import com.sy277.app.databinding.PagerItemVideioBinding
import com.sy277.app1.core.view.game.NewGameDetailInfoFragment
import com.sy277.jp.api.JPApiHelper
import com.sy277.v21.data.VideoItemBean
import com.sy277.v24.OneKeyDownloadHelper
import com.sy277.waitUntil
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import stub.ApiServer
import java.net.URI
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoAdapterTest : AppTest() {

    /**
     * This is a getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * VideoAdapter and OneKeyDownloadHelper keep state in static fields that outlive a test, so
     * each test resets the mobile-data flag, the danmaku switch and the shared coupon list.
     */
    @Before
    fun freshProcess() {
        OneKeyDownloadHelper.is5GCanDownload = false
        VideoAdapter.isDMOpen = true
        VideoAdapter.couponList.clear()
    }

    /**
     * Builds a game by parsing JSON shaped like the API's. more is spliced in right after the
     * package name, so it must start with a comma. The video and apk URLs point at the server's
     * video/<id>.mp4 and apk/<id>.apk paths.
     */
    private fun item(id: Int, more: String = ""): VideoItemBean = JPApiHelper.mGson.fromJson(
        """{"gameid":$id,"game_type":1,"gamename_a":"星海$id","video_url":"${server.url()}video/$id.mp4",
           "game_download_url":"${server.url()}apk/$id.apk","client_package_name":"com.game.g$id"$more}""",
        VideoItemBean::class.java
    )

    /** The feed on a plain ViewPager2; returns the adapter and the first page's views. */
    private fun show(vararg items: VideoItemBean): Pair<VideoAdapter, PagerItemVideioBinding> {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val adapter = VideoAdapter().apply { setList(items.toList()) }
        val pager = ViewPager2(activity).apply { this.adapter = adapter }
        activity.setContentView(pager)
        // Idling the main looper lets ViewPager2 lay out and bind the first page before its holder
        // is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // ViewPager2's only child is its internal RecyclerView, and page 0's holder exposes the
        // page binding as vb.
        val holder = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0) as QuickAdapter.Holder<*>
        return adapter to holder.vb as PagerItemVideioBinding
    }

    private fun opened(): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept
        // during the poll rather than read again.
        waitUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    private fun assertOpensGame(intent: Intent, gameid: Int) {
        assertEquals(NewGameDetailInfoFragment::class.java.name, intent.getStringExtra("fragment"))
        // The game id travels inside the arguments bundle, not as a top-level extra.
        assertEquals(gameid, intent.getBundleExtra("arguments")!!.getInt("gameid"))
    }

    private fun label(vb: PagerItemVideioBinding) = vb.tvDownload.text.toString()

    @Test
    fun aVideoPageShowsItsGameAndHandsTapsToTheHost() {
        // The second coupon has status 10 and shows as already claimed. The first has no status
        // and shows the vertical claim-and-download label.
        val item = item(7, ""","gamename_b":"双端","genre_str":"角色 • 冒险","game_labels":[{"label_name":"福利"},{"label_name":"送VIP"}],
            "is_favorite":0,"comment_count":12,"favorite_count":34,
            "coupon_list":[{"amount":"10","use_cdt_2":"满100可用"},{"amount":"5","use_cdt_2":"无门槛","status":10}]""")
        val (adapter, vb) = show(item)
        // The genre's " • " separator is shown as "·", and two spaces separate it from the second
        // name.
        assertEquals(
            listOf("星海7", "双端  角色·冒险", "福利", "送VIP", "12", "34", "10", "满100可用", "领\n取\n下\n载", "5", "无门槛", "已\n领\n取", "下载"),
            listOf(vb.tvName, vb.tvGenre, vb.tvTag1, vb.tvTag2, vb.tvActionComment, vb.tvActionLike, vb.tvC2, vb.tvC3, vb.tvC4,
                vb.tvC22, vb.tvC23, vb.tvC24, vb.tvDownload).map { it.text.toString() }
        )
        // No description or third tag was given, so those views are INVISIBLE rather than GONE and
        // keep their space in the layout.
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE), listOf(vb.tvDes, vb.tvTag3, vb.coupon1, vb.coupon2).map { it.visibility })
        // is_favorite 0 leaves the like action enabled and showing the unliked icon.
        assertTrue(vb.tvActionLike.isEnabled)
        assertEquals(R.mipmap.video_action_like, shadowOf(vb.tvActionLike.compoundDrawables[1]).createdFromResId)
        assertEquals(item.video_url, vb.player.url)
        assertEquals("http://mp4.video-host.example/frame/7.jpeg", vb.player.coverUrl)

        val heard = mutableListOf<String>()
        adapter.setLikeCB { it, position -> heard += "like ${it.gameid} $position" }
        adapter.setCommentCB { it, position -> heard += "comment ${it.gameid} $position" }
        adapter.setShareCB { heard += "share ${it.gameid}" }
        adapter.setCouponCB { coupon, position -> heard += "coupon ${coupon.amount} $position" }
        // Each click reaches its callback with the game and page position 0. The coupon callback
        // gets the first coupon, which has amount 10.
        listOf(vb.tvActionLike, vb.tvActionComment, vb.tvActionShare, vb.tvC4).forEach { it.performClick() }
        assertEquals(listOf("like 7 0", "comment 7 0", "share 7", "coupon 10 0"), heard)
        // the coupon's tap also downloads the game, with no network check
        waitUntil { label(vb) == "安装" }

        // the game and, with coupons of its own, the coupon area open the game's page
        vb.vAction.performClick()
        // Both the game area and the coupon area open the game's page, because this game has
        // coupons of its own.
        assertOpensGame(opened(), 7)
        vb.vActionCoupon.performClick()
        assertOpensGame(opened(), 7)

        // The switch flips the static isDMOpen, so the setting is shared by every page.
        // freshProcess sets it back for the next test.
        vb.ivDanMuSwitch.performClick()
        assertFalse(VideoAdapter.isDMOpen)
        assertEquals(R.mipmap.video_danmu_close, shadowOf(vb.ivDanMuSwitch.drawable).createdFromResId)
        assertEquals(View.INVISIBLE, vb.dmView.visibility)
        vb.ivDanMuSwitch.performClick()
        assertTrue(VideoAdapter.isDMOpen)
        assertEquals(R.mipmap.video_danmu_open, shadowOf(vb.ivDanMuSwitch.drawable).createdFromResId)
        assertEquals(View.VISIBLE, vb.dmView.visibility)
    }

    @Test
    fun withoutCouponsOfItsOwnAPageShowsTheSharedOnesOrNone() {
        // This game has no coupon_list of its own, so its page falls back to the shared
        // couponList. The one entry shows in coupon1 and coupon2 is hidden.
        VideoAdapter.couponList.add(JPApiHelper.mGson.fromJson("""{"amount":"8","use_cdt_2":"新人券"}""", com.sy277.app.core.data.model.coupon.CouponListVo.DataBean::class.java))
        val (adapter, vb) = show(item(10))
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(vb.coupon1, vb.coupon2).map { it.visibility })
        assertEquals("8", vb.tvC2.text.toString())
        // a page without a like state counts as liked
        assertFalse(vb.tvActionLike.isEnabled)
        assertEquals(R.mipmap.video_action_liked, shadowOf(vb.tvActionLike.compoundDrawables[1]).createdFromResId)
        // With only shared coupons, the coupon area opens CouponFragment instead of the game's
        // page.
        vb.vActionCoupon.performClick()
        assertEquals(CouponFragment::class.java.name, opened().getStringExtra("fragment"))

        VideoAdapter.couponList.clear()
        // bindView is called directly on the same binding to check that a rebind undoes what the
        // last bind set. With no coupons anywhere, both areas become GONE.
        adapter.bindView(vb, item(11), 0)
        assertEquals(listOf(View.GONE, View.GONE), listOf(vb.coupon1, vb.coupon2).map { it.visibility })
        // the same page view, reused for a game with a coupon, shows it again
        adapter.bindView(vb, item(12, ""","coupon_list":[{"amount":"3"}]"""), 0)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(vb.coupon1, vb.coupon2).map { it.visibility })
    }

    /**
     * Without this call the active network is not Wi-Fi, and a download tap shows the mobile-data
     * dialog first.
     */
    private fun onWifi() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
    }

    @Test
    fun onWifiATapDownloadsASecondPausesAThirdResumesThenItInstallsAndOpens() {
        onWifi()
        val (_, vb) = show(item(8))
        assertEquals("下载", label(vb))
        // while the test holds the server, the file is not sent: the second tap finds the download going
        synchronized(server) {
            vb.tvDownload.performClick()
            // The task exists as soon as the download starts, before the held server sends any
            // byte.
            waitUntil { DlTask.getTask(8) != null && ShadowToast.getTextOfLatestToast() == "开始下载" }
            vb.tvDownload.performClick()
            waitUntil { ShadowToast.getTextOfLatestToast() == "暂停下载" }
        }
        // Once the server is released, the paused download settles on the 继续 label.
        waitUntil { label(vb) == "继续" }
        val file = DlManager.getDlFile(8)!!
        // No bytes were written while paused, so the resumed download must fetch the whole file.
        assertEquals(0, file.length())

        vb.tvDownload.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "继续下载" && label(vb) == "安装" }
        val path = "/apk/8.apk".toByteArray()
        // The server's apk body is 64 KiB of the request path repeated, which proves the file is
        // whole and came from this URL. The path /apk/8.apk has 10 bytes, so byte 10 of the file
        // is '/' again.
        assertTrue(file.readBytes().contentEquals(ByteArray(64 * 1024) { path[it % path.size] }))

        vb.tvDownload.performClick()
        val install = opened()
        // A finished download's tap starts the installer with the apk MIME type and a FileProvider
        // URI under the app's authority.
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.sy277.app.utilcode.fileprovider", install.data!!.authority)

        // once installed, the tap opens the game
        val game = ComponentName("com.game.g8", "com.game.g8.Main")
        // Registering the package with a launcher activity makes the game count as installed. The
        // label then becomes 开始玩 and the tap launches that activity.
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = game.packageName; applicationInfo = ApplicationInfo().apply { packageName = game.packageName } })
            addActivityIfNotPresent(game)
            addIntentFilterForActivity(game, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        vb.tvDownload.performClick()
        assertEquals("开始玩", label(vb))
        assertEquals(game, opened().component)
    }

    @Test
    fun aFailedDownloadCanBeTriedAgain() {
        onWifi()
        val (_, vb) = show(item(13))
        val port = URI(server.url()).port
        // Stopping the server makes the download fail. The same port is reused afterwards, so the
        // retry reaches the URL the item already holds.
        server.stop()
        vb.tvDownload.performClick()
        // A failed download shows 继续, the same as a paused one, and tapping it resumes the
        // download.
        waitUntil { label(vb) == "继续" }
        server = ApiServer.start(port)
        vb.tvDownload.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "继续下载" && label(vb) == "安装" }
        // After the retry the whole 64 KiB body arrived.
        assertEquals(64 * 1024L, DlManager.getDlFile(13)!!.length())
    }

    @Test
    fun onMobileDataTheDownloadAsksFirst() {
        val (_, vb) = show(item(9))
        fun ask(button: Int) {
            // getLatestDialog still returns the earlier, dismissed dialog, so the wait looks for a
            // different one that is showing.
            val before = ShadowDialog.getLatestDialog()
            vb.tvDownload.performClick()
            waitUntil { ShadowDialog.getLatestDialog().let { it != before && it.isShowing } }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        }
        ask(DialogInterface.BUTTON_POSITIVE) // 取消下载
        // Cancelling in the dialog must create no download task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(null, DlTask.getTask(9))

        ask(DialogInterface.BUTTON_NEGATIVE) // 继续下载: until the app ends
        waitUntil { label(vb) == "安装" }
        // Continuing for this run only leaves the stored DOWNLOAD_ON_5G preference false.
        assertFalse(MMKV.defaultMMKV().decodeBool("DOWNLOAD_ON_5G"))

        OneKeyDownloadHelper.is5GCanDownload = false // the app started again
        ask(DialogInterface.BUTTON_NEUTRAL) // 不再提醒
        // The file finished earlier, so once the dialog is answered the tap goes straight to the
        // installer.
        assertEquals("application/vnd.android.package-archive", opened().type)
        assertTrue(MMKV.defaultMMKV().decodeBool("DOWNLOAD_ON_5G"))

        OneKeyDownloadHelper.is5GCanDownload = false
        // With the preference stored, the tap installs without a new dialog, so the latest dialog
        // is still this one.
        val last = ShadowDialog.getLatestDialog()
        vb.tvDownload.performClick()
        assertEquals("application/vnd.android.package-archive", opened().type)
        assertSame(last, ShadowDialog.getLatestDialog())
    }
}
