package com.sy277.v26.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.sy277.app.core.data.model.splash.SplashVo
import com.sy277.app.R
import com.sy277.app.core.data.model.InitDataVo
import com.sy277.jp.RCS15
import com.sy277.v31.T
import com.sy277.v31.click

class HeaderNavigationLayoutConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val layout: HeaderNavigationLayout,
    private val searchLabel: MutableState<String?>,
    private val msgCount: MutableState<Int>,
    private val menu: List<Any?>,
    private val selectedColor: Color,
    private val normalColor: Color,
    private val headerInfo: SplashVo.AppStyleVo.HeaderInfo?,
    private val selected: MutableState<Any?>,
) {

    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    operator fun invoke() {
        contentTracker.value = Unit
        val helpersHashCode = scope.helpersHashCode
        scope.reset()
        with(scope) {
            val (searchBox, downloadBox, messageBox, badge) = createRefs()
            Box(
                Modifier
                    .height(34.dp)
                    .background(colorResource(R.color.ce), RCS15)
                    .constrainAs(searchBox) {
                        start.linkTo(parent.start)
                        end.linkTo(downloadBox.start)
                        top.linkTo(parent.top, 48.dp)
                        width = Dimension.fillToConstraints
                    }
                    .click(SearchTabAction(layout))
            )
            Image(
                painterResource(R.mipmap.ic_search_header_gray),
                null,
                Modifier
                    .size(16.dp)
                    .constrainAs(createRef()) {
                        start.linkTo(searchBox.start, 12.dp)
                        centerVerticallyTo(searchBox)
                    }
            )
            T(
                searchLabel.value ?: "",
                Modifier.constrainAs(createRef()) {
                    start.linkTo(searchBox.start, 34.dp)
                    centerVerticallyTo(searchBox)
                },
                colorResource(R.color.c6),
                12
            )
            Column(
                Modifier
                    .width(35.dp)
                    .wrapContentHeight()
                    .constrainAs(downloadBox) {
                        centerVerticallyTo(searchBox)
                        end.linkTo(parent.end, 35.dp)
                    }
                    .click(DownloadTabAction(layout)),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A remote icon is used only when the header config supplies an http(s) address.
                if (headerInfo != null && headerInfo.xz_bg?.startsWith("http") == true) {
                    GlideImage(
                        model = headerInfo.xz_bg,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        requestBuilderTransform = { it.centerCrop() }
                    )
                } else {
                    Image(
                        painterResource(R.mipmap.download_new),
                        null,
                        Modifier.size(20.dp)
                    )
                }
                T("下载", Modifier, normalColor, 10)
            }
            Column(
                Modifier
                    .width(35.dp)
                    .wrapContentHeight()
                    .click(MessageTabClick(layout))
                    .constrainAs(messageBox) {
                        centerVerticallyTo(searchBox)
                        start.linkTo(downloadBox.end)
                        end.linkTo(parent.end)
                    },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (headerInfo != null && headerInfo.news_bg?.startsWith("http") == true) {
                    GlideImage(
                        model = headerInfo.news_bg,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        requestBuilderTransform = { it.centerCrop() }
                    )
                } else {
                    Image(
                        painterResource(R.mipmap.message_new),
                        null,
                        Modifier.size(20.dp)
                    )
                }
                T("消息", Modifier, normalColor, 10)
            }
            if (msgCount.value > 0) {
                Box(
                    Modifier
                        .size(17.dp)
                        .background(Color(0xFFEE0000), CircleShape)
                        .constrainAs(badge) {
                            top.linkTo(searchBox.top)
                            end.linkTo(parent.end)
                        }
                ) {
                    T(msgCount.value.toString(), Modifier.align(Alignment.Center), Color.White, 12)
                }
            }
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .padding(horizontal = 6.dp)
                    .constrainAs(createRef()) {
                        top.linkTo(parent.top)
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                items(menu) { entry ->
                    val isSelected = selected.value == entry
                    T(
                        entry.toString(),
                        Modifier
                            .padding(horizontal = 8.dp)
                            .click {
                                selected.value = entry
                                layout.onPageChange(menu.indexOf(entry), entry as? InitDataVo.MenuItem)
                            },
                        if (isSelected) selectedColor else normalColor,
                        if (isSelected) 16 else 14
                    )
                }
            }
        }
        // Helpers created during this pass need the constraint set to be rebuilt.
        if (scope.helpersHashCode != helpersHashCode) {
            SideEffect(onHelpersChanged)
        }
    }
}
