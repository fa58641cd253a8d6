/*
 * Holds composable lambdas used as slots in a lazy list: a header that takes an Int it ignores,
 * and an empty-state item that renders EmptyItem. The header draws a 48dp bar in vipColor1 with a
 * back icon on the left and the "领取记录" title centred, followed by a thin divider. Tapping the icon
 * calls AppNav.back().
 */
package com.sy277.v31.vip

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.sy277.app.R
import com.sy277.jp.df
import com.sy277.jp.vipColor1
import com.sy277.jp.white
import com.sy277.v31.EmptyItem
import com.sy277.v31.T
import com.sy277.v31.click
import com.sy277.v31.route.AppNav

object MyVipCouponPageParts {

    // Sticky header: back button, centered title and a divider below
    internal val header: @Composable LazyItemScope.(Int) -> Unit = { _ ->
        Box(modifier = Modifier.background(vipColor1).fillMaxWidth().height(48.dp)) {
            Image(
                painterResource(R.mipmap.r_back2), null, modifier = Modifier.padding(start = 6.dp).size(48.dp).click {
                    AppNav.back()
                }.padding(12.dp)
            )

            T(
                "领取记录",
                white,
                18,
                true,
                Modifier.align(Alignment.Center)
            )
        }
        Box(Modifier.fillMaxWidth().padding(bottom = 10.dp).height(0.5.dp).background(df))
    }


    internal val emptyItem: @Composable LazyItemScope.() -> Unit = {
        EmptyItem()
    }

}
