/*
 * Checks how GameNormalItemHolder renders game rows and where their taps lead. GameRows is a test
 * page that feeds a static list of GameInfoVo through one shared holder into a RecyclerView. The
 * test fills that list and opens the page in a FragmentHolderActivity. It then asserts each row's
 * badges, labels and texts, and which intent a tap on the row's action view starts.
 */
package com.sy277.app.core.view.main.holder

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sy277.AppTest
import com.sy277.app.core.data.model.game.GameInfoVo
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app1.core.view.game.NewGameDetailInfoFragment
import com.sy277.jp.api.JPApiHelper
import com.sy277.screenText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ui.fragment.SupportFragment
import java.time.Duration

/** A page with a plain RecyclerView of game rows, as the app's list pages show them. */
class GameRows : SupportFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // One holder instance creates and binds every row; setFragment gives it this page, and the
        // test later reads the detail intent from the page's activity.
        val row = GameNormalItemHolder(requireContext()).apply { setFragment(this@GameRows) }
        return RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<GameNormalItemHolder.ViewHolder>() {
                // Reads the companion list on every call, so the test must assign it before the
                // page lays out.
                override fun getItemCount() = games.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = row.onCreateViewHolder(parent)
                override fun onBindViewHolder(holder: GameNormalItemHolder.ViewHolder, position: Int) =
                    row.bindViewHolder(holder, games[position])
            }
        }
    }

    companion object {
        /**
         * Shared across instances and tests; each test must assign it before it opens the page.
         */
        var games: List<GameInfoVo> = emptyList()
    }
}

/**
 * A fixed 360x800dp screen gives room for all five rows to be laid out, so each position has a
 * view holder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class GameNormalItemHolderTest : AppTest() {

    /**
     * Uses the app's own Gson instance, so rows are parsed the same way as api replies.
     */
    private fun game(json: String): GameInfoVo = JPApiHelper.mGson.fromJson(json, GameInfoVo::class.java)

    @Test
    fun rowsShowTheirBadgeAndOpenTheGame() {
        val apk = server.url() + "apk/5.apk"
        GameRows.games = listOf(
            game("""{"gameid":1,"game_type":1,"gamename_a":"免费三国","is_free":1,"show_discount":1,"discount1":"5"}"""),
            game("""{"gameid":2,"game_type":3,"gamename_a":"网页仙侠","show_discount":1,"discount1":"3"}"""),
            game("""{"gameid":3,"game_type":2,"gamename_a":"变态传奇","show_discount":1,"discount1":"0.1"}"""),
            game("""{"gameid":4,"game_type":1,"gamename_a":"折扣西游","show_discount":1,"discount1":"5.5","genreStr1":["角色","回合"],"client_size":"320"}"""),
            game("""{"gameid":5,"game_type":0,"gamename_a":"下载赛车","game_download_url":"$apk"}"""),
        )
        val app = RuntimeEnvironment.getApplication()
        // Starting from the application only records an intent; the activity is then built from
        // that intent.
        FragmentHolderActivity.startFragmentInActivity(app, GameRows())
        val page = Robolectric.buildActivity(FragmentHolderActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Advancing the looper by 100ms lets the fragment attach and the RecyclerView lay out its
        // rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The list is the first child of the activity's fragment container.
        val list = page.findViewById<View>(com.sy277.app.R.id.fl_container)!!.let { (it as ViewGroup).getChildAt(0) as RecyclerView }
        // Positions 0 to 4 must all be laid out; a position without a holder returns null and
        // fails the cast.
        val rows = (0 until 5).map { (list.findViewHolderForAdapterPosition(it) as GameNormalItemHolder.ViewHolder).vb }
        fun shown(v: View) = v.visibility == View.VISIBLE

        // free: only the free badge
        assertEquals(listOf(true, false, false, false), rows[0].run { listOf(ivFree, ivRewan, tvDownload, jpGroup).map(::shown) })
        // type 3: the start-play label, whatever the discount
        assertEquals("开始玩", rows[1].tvDownload.text.toString())
        // Type 3 hides the free badge, the hot badge and the discount group, even though the game
        // has a discount.
        assertEquals(listOf(false, false, false), rows[1].run { listOf(ivFree, ivRewan, jpGroup).map(::shown) })
        // discount: the number for type 2, "N折" for type 1
        assertTrue(shown(rows[2].jpGroup) && !shown(rows[2].tvDownload))
        // Type 2 shows the bare discount in the badge group, for example "0.1", while type 1 below
        // gets "5.5折" on the download label.
        assertEquals("0.1", rows[2].tvJpZk.text.toString())
        assertEquals("5.5折", rows[3].tvDownload.text.toString())
        // no discount: the hot badge
        assertTrue(shown(rows[4].ivRewan) && !shown(rows[4].tvDownload) && !shown(rows[4].jpGroup))
        // Row 4's subtitle joins its genres and client_size with " · " and appends MB, so
        // ["角色","回合"] and "320" give "角色 · 回合 · 320MB".
        assertTrue(screenText(page).containsAll(listOf("折扣西游", "角色 · 回合 · 320MB", "下载赛车")))

        // a type-0 game opens its download URL in a browser
        val browseIntent = Intent(Intent.ACTION_VIEW, Uri.parse(apk))
        // Registers a browser activity for this VIEW intent, so the intent resolves under
        // Robolectric when the row is tapped.
        shadowOf(app.packageManager).addResolveInfoForIntent(browseIntent, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "web.browser"; name = "web.browser.Main" }
        })
        // Row 5 has game_type 0 and a download URL.
        rows[4].vAction.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(apk, opened.dataString)

        // the others open the game's detail page on the row's page
        rows[3].vAction.performClick()
        // Row 4's tap must carry the detail fragment's class name and an arguments bundle with
        // gameid 4 and game_type 1.
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(NewGameDetailInfoFragment::class.java.name, detail.getStringExtra("fragment"))
        assertEquals(4, detail.getBundleExtra("arguments")!!.getInt("gameid"))
        assertEquals(1, detail.getBundleExtra("arguments")!!.getInt("game_type"))
    }
}
