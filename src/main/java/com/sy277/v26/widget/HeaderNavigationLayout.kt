/*
 * Builds a header bar as a classic Android view that hosts Compose content: an avatar or login
 * prompt, a login or player-center link, a search badge, and, for logged-in users only, sign-in
 * and gift-pack links. Every click goes through onTab to the OnTabListener in cb, which the host
 * must assign before clicks have any effect. Colors come from MainFragment.header when it is
 * present. Badge count and search text live in companion-level state shared by all instances, so
 * writing their values elsewhere updates every composed header.
 */
package com.sy277.v26.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.sy277.app.R
import com.sy277.app.core.data.model.InitDataVo
import com.sy277.app1.AppModel
import com.sy277.v21.ui.MainFragment

class HeaderNavigationLayout : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors delegate here, so init runs once per instance whichever
     * constructor the framework calls.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(c: Context) {

        // header may be null; in that case the box gets a white background and the avatar tint
        // falls back to R.color.main.
        val header = MainFragment.header

        val menu = AppModel.extendMenu?.filter { it.client_type == 3 || it.client_type == 1 }
        // parseColor throws IllegalArgumentException on a malformed string, so default_color must
        // be a valid color; the fallback applies only when header or default_color is null.
        val backgroundColor = androidx.compose.ui.graphics.Color(
            Color.parseColor(header?.default_color ?: "#222222")
        )
        val compose = ComposeView(c).apply {
            setContent {

                val index = remember { HeaderNavigationLayout.index }
                // remember keeps the companion MutableState objects captured at first composition,
                // so later reassigning the companion vars would not reach this view; only writes
                // to their value do.
                val count = remember { messageCount }
                val text = remember { searchText }
                val color = header?.selected_color?.let { androidx.compose.ui.graphics.Color(Color.parseColor(it)) } ?: colorResource(R.color.main)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(87.dp)
                        .run {
                            // With a header configured the box is transparent, letting whatever
                            // lies behind the view show through.
                            if (header != null) {
                                background(androidx.compose.ui.graphics.Color.Transparent)
                            } else {
                                background(androidx.compose.ui.graphics.Color.White)
                            }
                        }
                ) {
                    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
                        val headers = createRef()
                        val userMessage = createRef()
                        val signLink = createRef()
                        val linkBase = createRef()
                        // Login state is read while composing; the text prompt and the avatar
                        // share the headers reference, so userMessage can anchor to either one.
                        if (!AppModel.isLogin) {
                            Text(
                                text = "您尚未登录",
                                modifier = Modifier.constrainAs(headers) {
                                    start.linkTo(parent.start, 16.dp)
                                    top.linkTo(parent.top, 9.dp)
                                },
                                color = androidx.compose.ui.graphics.Color.White,
                                fontSize = TextUnit(14f, TextUnitType.Sp)
                            )
                        } else {
                            // Modifier order matters: clip and background draw a white circle,
                            // size fixes it at 50dp, and the trailing 5dp padding shrinks the icon
                            // to 40dp inside it.
                            Icon(
                                modifier = Modifier
                                    .clip(
                                        CircleShape
                                    )
                                    .background(androidx.compose.ui.graphics.Color.White)
                                    .constrainAs(headers) {
                                        start.linkTo(parent.start, 16.dp)
                                        top.linkTo(parent.top, 5.dp)
                                    }
                                    .size(50.dp)
                                    .padding(5.dp),
                                painter = painterResource(id = R.drawable.icon_header),
                                contentDescription = null,
                                tint = if (header != null) backgroundColor else colorResource(R.color.main)
                            )
                        }
                        // signLink sits 15dp from the top-right corner and linkBase stacks 10dp
                        // below it.
                        if (AppModel.isLogin) {
                            HeaderLink(modifier =
                            Modifier.constrainAs(signLink) {
                                end.linkTo(parent.end, 15.dp)
                                top.linkTo(parent.top, 15.dp)
                            }.padding(5.dp), onClick = {
                                onTab("/draw-welfare")
                            }, text = "签到")
                            HeaderLink(
                                modifier = Modifier.constrainAs(linkBase) {
                                    end.linkTo(parent.end, 15.dp)
                                    top.linkTo(signLink.bottom, 10.dp)
                                }.padding(5.dp),
                                onClick = {
                                    onTab("/link-base")
                                }, text = "礼包")
                        }
                        // The column starts 5dp after the end of headers and shares its top, so it
                        // follows whichever element is shown.
                        Column(modifier = Modifier.constrainAs(userMessage) {
                            start.linkTo(headers.end, 5.dp)
                            top.linkTo(headers.top, 0.dp)
                        }.padding(5.dp)) {
                            // One link switches both its label and its target path on login state.
                            HeaderLink(onClick = {
                                if (!AppModel.isLogin) {
                                    onTab("/login")
                                }else{
                                    onTab("/user")
                                }
                            }, text = if (!AppModel.isLogin) "点击登录" else "玩家中心")
                            BadgeBox(
                                searchText = text,
                                badgeCount = count,
                                badgeContainerColor = colorResource(id = R.color.red70),
                                textColor = androidx.compose.ui.graphics.Color.White,
                                onClick = {
                                    onTab("/search")
                                }
                            )
                        }
                    }
                }
            }
        }
        this.addView(compose)
    }

    /**
     * Clicks arriving before cb is assigned are dropped, since reading an unset lateinit would
     * throw UninitializedPropertyAccessException.
     */
    fun onTab(item: String) {
        if (this::cb.isInitialized) {
            cb.onTabClick(item)
        }
    }

    /**
     * Forwards only when a listener exists and item is non-null, because the listener takes a
     * non-null MenuItem.
     */
    fun onPageChange(index: Int, item: InitDataVo.MenuItem?) {
        if (this::cb.isInitialized && item != null) {
            cb.onPageChange(index, item)
        }
    }

    interface OnTabListener {
        fun onTabClick(type: String)
        fun onPageChange(index: Int, type: InitDataVo.MenuItem)
    }

    lateinit var cb: OnTabListener

    /**
     * Shared by every instance; searchText starts with the default search hint.
     */
    companion object {
        var index: MutableState<Int> = mutableIntStateOf(0)
        var messageCount: MutableState<Int> = mutableIntStateOf(0)
        var searchText = mutableStateOf("搜索游戏")
    }
}
