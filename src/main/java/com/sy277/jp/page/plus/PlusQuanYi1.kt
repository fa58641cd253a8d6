/*
 * Draws a perks card inside a lazy list item: a header row, then two rows of three perk tiles.
 * PlusQuanYi1 builds the rows, and PlusQuanYiItem1 draws each tile. PlusQuanYiItem1 uses weight,
 * so it can only be called inside a Row. All three rows use a white background: the header with
 * shape RCS14T, the last row with RCS14B, and the middle row unshaped, so they stack into one
 * block.
 */
package com.sy277.jp.page.plus

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.sy277.app.R
import com.sy277.jp.RCS10
import com.sy277.jp.RCS14B
import com.sy277.jp.RCS14T
import com.sy277.jp.c2
import com.sy277.jp.c3
import com.sy277.jp.f5
import com.sy277.jp.white
import com.sy277.v31.T

/**
 * Emits the three rows one after another without a wrapping Column of its own.
 */
@Composable
fun LazyItemScope.PlusQuanYi1() {

    // The height is fixed at 43dp, and vertical padding is zero, so the header height never
    // depends on its content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(43.dp)
            .background(white, RCS14T)
            .padding(horizontal = 11.5.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // FillBounds stretches the drawable to exactly 6 by 15dp, whatever the drawable's own
        // proportions are.
        Image(
            painter = painterResource(R.mipmap.plus_lead0),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 6.5.dp)
                .size(width = 6.dp, height = 15.dp),
            contentScale = ContentScale.FillBounds
        )
        T("尊享六大权益", Modifier, c3, 16, true)
    }

    // Both tile rows share this padding. Each tile adds 5dp of its own on each side, so the outer
    // tiles' grey edges sit 13 + 5 = 18dp in from the card edge.
    val horizontalPadding = 13.dp
    // The background comes before the paddings, so the white also fills the 10dp bottom gap that
    // separates this row from the next.
    Row(
        modifier = Modifier
            .background(white)
            .padding(horizontal = horizontalPadding)
            .padding(bottom = 10.dp)
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // These tiles keep the default aspect ratio of 1, so they are square.
        PlusQuanYiItem1(
            iconRes = R.mipmap.plus1,
            title = "会员标识",
            desc = "会员专属头衔标识"
        )
        PlusQuanYiItem1(
            iconRes = R.mipmap.plus2,
            title = "靓丽昵称",
            desc = "会员专属金色昵称"
        )
        PlusQuanYiItem1(
            iconRes = R.mipmap.pluscloud,
            title = "云游戏",
            desc = "优先体验云游戏"
        )
    }

    // RCS14B is applied here, and the 18dp bottom padding stays inside the white background.
    Row(
        modifier = Modifier
            .background(white, RCS14B)
            .padding(horizontal = horizontalPadding)
            .padding(bottom = 18.dp)
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // 0.86 makes these tiles taller than wide, leaving room for the two-line desc text. For
        // example, an 86dp-wide tile is 100dp tall.
        PlusQuanYiItem1(
            iconRes = R.mipmap.plus5,
            title = "抽奖特权",
            desc = "每天免费\n抽取积分转盘1次",
            aspectRatio = 0.86f
        )
        PlusQuanYiItem1(
            iconRes = R.mipmap.plus6,
            title = "签到加成",
            desc = "每天签到\n额外+5积分",
            aspectRatio = 0.86f
        )
        PlusQuanYiItem1(
            iconRes = R.mipmap.plus3,
            title = "商城福利",
            desc = "商城积分\n兑换+2次",
            aspectRatio = 0.86f
        )
    }
}

/**
 * weight(1f) gives each of the three tiles an equal share of the row. Padding is applied after
 * weight, so the 5dp per side comes out of that share. aspectRatio then sets the height from the
 * width that remains. For example, a 100dp share leaves 90dp, which makes a 90dp-tall tile at
 * ratio 1 or about 104.7dp at 0.86. The grey background is applied last, so it leaves visible gaps
 * between tiles.
 */
@Composable
fun RowScope.PlusQuanYiItem1(
    @DrawableRes iconRes: Int,
    title: String,
    desc: String,
    aspectRatio: Float = 1f
) {
    Column(
        modifier = Modifier
            .weight(1f)
            .padding(horizontal = 5.dp)
            .aspectRatio(aspectRatio)
            .background(f5, RCS10),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 46dp gradient disc is drawn before the 10dp padding, so the icon fits into the inner
        // 26dp and the disc shows around it.
        Image(
            modifier = Modifier
                .size(46.dp)
                .background(
                    brush = Brush.linearGradient(
                        listOf(
                            Color(0xFFF9D490),
                            Color(0xFFE2A73F)
                        )
                    ),
                    shape = CircleShape
                )
                .padding(all = 10.dp),
            painter = painterResource(id = iconRes),
            contentDescription = null,
            contentScale = ContentScale.Fit
        )
        T(title, Modifier.padding(top = 5.dp, bottom = 2.dp), c2, 13, true)
        T(desc, Modifier, Color(0xFF7D818F), 9)
    }
}
