/*
 * Builds one lazy-list entry per menu item. Each entry is a vertically centered column holding
 * either a Glide-loaded picture or a trimmed title, with a small bar underneath. The selected
 * state decides the color, size, weight and bar fill of each entry. A tap does not write that
 * state: it sets the shared HeaderNavigationLayout.index and passes the index and item to
 * layout.onPageChange.
 */
package com.sy277.v26.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.sy277.app.core.data.model.InitDataVo
import com.sy277.v31.click

/** 菜单横向列表：每项显示图标或标题，选中项高亮并显示下划线 */
@OptIn(ExperimentalGlideComposeApi::class)
internal class HeaderNavigationMenuRow(
    private val menu: List<InitDataVo.MenuItem>?,
    private val layout: HeaderNavigationLayout,
    private val selected: MutableState<Int>,
    private val selectedColor: Color,
    private val normalColor: Color,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // A null menu counts as zero items, so nothing is emitted; item below stays nullable for
        // the same reason.
        scope.items(menu?.size ?: 0) { i ->
            val item = menu?.get(i)
            Column(
                Modifier.fillMaxHeight()
                    .padding(horizontal = 7.dp)
                    .wrapContentWidth()
                    .click {
                        // Highlighting below reads selected, not this index, so a tap changes an
                        // entry's look only through whatever value selected holds.
                        HeaderNavigationLayout.index.value = i
                        println("$i - $item")
                        layout.onPageChange(i, item)
                    },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A non-empty pic takes priority over the title; an image entry shows its
                // selection only through the bar below.
                if (!item?.pic.isNullOrEmpty()) {
                    // The height is fixed at 22dp and FillHeight scales the picture to that height
                    // inside an 80dp-wide slot.
                    GlideImage(
                        model = item?.pic ?: "", contentDescription = null,
                        modifier = Modifier.height(22.dp).width(80.dp),
                        contentScale = ContentScale.FillHeight,
                        requestBuilderTransform = MenuIconGlideTransform
                    )
                } else  {
                    // Example: with selected.value 2, only entry 2 is drawn 18sp SemiBold in
                    // selectedColor; every other entry is 17sp Normal in normalColor, always at a
                    // fixed 22dp height.
                    Text(
                        text = (item?.title ?: "").trim(),
                        modifier = Modifier.widthIn(min = 40.dp).height(22.dp),
                        color = if (selected.value == i) selectedColor else normalColor,
                        fontSize = if (selected.value == i) 18.sp else 17.sp,
                        fontWeight = if (selected.value == i) FontWeight.SemiBold else FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        lineHeight = 18.sp
                    )
                }

                // The 20x5dp bar is laid out for every entry, so all entries share one layout;
                // only the selected entry fills it with selectedColor.
                Box(
                    modifier = Modifier.padding(top = 2.dp).width(20.dp).height(5.dp)
                        .then(
                            if (selected.value == i) Modifier.background(selectedColor)
                            else Modifier
                        )
                )
            }
        }
    }

}
