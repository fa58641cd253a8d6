/*
 * Draws the header row of the plus page: a white rounded bar with a small marker image and a title
 * on the left, and a member-count line pushed to the right end. The count is read from
 * plusData.value during composition, so the row recomposes whenever the state is replaced. It
 * shows 0 until data has arrived.
 */
package com.sy277.jp.page.plus

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sy277.app.R
import com.sy277.app1.model.plus.PlusPageDataVo
import com.sy277.jp.c3
import com.sy277.jp.rCS14T
import com.sy277.jp.white
import com.sy277.v31.T

@Composable
fun PlusTitle1(plusData:MutableState<PlusPageDataVo?>) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(43.dp)
            .background(white, shape = rCS14T)
            .padding(horizontal = 11.5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The marker is stretched to exactly 6 by 15 dp with FillBounds, ignoring its aspect
        // ratio, and 6.5 dp of end padding separates it from the title.
        Image(
            painter = painterResource(id = R.mipmap.plus_lead0), contentDescription = null,
            modifier = Modifier
                .padding(end = 6.5.dp)
                .size(width = 6.dp, height = 15.dp),
            contentScale = ContentScale.FillBounds
        )
        T("开通会员", Modifier, c3, 16, true)
        // The weighted spacer takes all leftover width, which pins the count text against the
        // right padding.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = buildAnnotatedString {
                append("已有")
                // Only the number and its unit are orange; the words around them keep color c3. A
                // vip_count of 12 reads 已有12人开通, and a null page value reads 已有0人开通.
                withStyle(style = SpanStyle(Color(0xFFE38418), fontSize = 11.5.sp)) {
                    append("${plusData.value?.vip_count ?: 0}人")
                }
                append("开通")
            },
            fontSize = 11.5.sp,
            color = c3,
        )
    }
}
