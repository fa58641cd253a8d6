/*
 * Builds the content of one game card inside a ConstraintLayout scope from a GameInfoVo. Each call
 * of invoke first updates the host's content tracker and composition source, then resets the
 * scope, creates its references and emits every element attached to one of them. Positioning comes
 * from the FirstScreenGameFirstItem constraint helpers, some of which take other references, so
 * elements are placed relative to each other. After composition, a SideEffect hands the scope and
 * the shared start, end and channel objects to ConstraintSetUpdater.
 */
package com.sy277.v26.compose

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.sy277.app.BaseApp
import com.sy277.app.R
import com.sy277.app.core.data.model.game.GameInfoVo
import com.sy277.jp.*
import com.sy277.v26.widget.ConstraintSetUpdater
import com.sy277.v31.*
import kotlinx.coroutines.channels.Channel

/**
 * The first five parameters are state and objects shared with the layout host, while vo supplies
 * the data and context is only used to build the icon's Glide request.
 */
internal class FirstScreenGameFirstItemConstraintLayout(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val vo: GameInfoVo,
    private val context: Context,
) {
    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    operator fun invoke() {
        // This assignment happens on every composition of invoke, before any content is emitted.
        contentTracker.value = Unit
        // Only an Unknown source is promoted to Content; a source that is already set keeps its
        // value.
        if (compositionSource.value === CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // The scope is reset before createRefs, so each composition starts from a fresh set of
        // references instead of adding to the previous one.
        scope.reset()

        with(scope) {
            // Twelve references are created on every pass, but several get no element: subtitle
            // without a second name, genre1 with fewer than two genres, labels2 and labels3 with
            // short label lists, and either the labels or summary.
            val (bg, icon, title, subtitle, platform, genre0, genre1, labels1,
                labels2, labels3, summary, tag) = scope.createRefs()

            // A 2dp column that fills the card's height, placed by the Line helper.
            Box(
                modifier = Modifier
                    .width(2.dp)
                    .fillMaxHeight()
                    .background(Color(0x330077FF))
                    .constrainAs(bg, FirstScreenGameFirstItemLine)
            )
            GlideImage(
                model = vo.gameicon,
                contentDescription = null,
                modifier = Modifier.size(84.dp).constrainAs(icon, FirstScreenGameFirstItemIcon),
                requestBuilderTransform = FirstScreenGameFirstItemIconRequest(context)
            )

            run {
                // A null gamename_a shows as empty text, limited to one line and 165dp wide; its
                // constraints depend on both the platform and icon references.
                Text(
                    modifier = Modifier.widthIn(min = 0.0.dp, max = 165.dp)
                        .constrainAs(title, FirstScreenGameFirstItemTitle(platform, icon)),
                    text = vo.gamename_a ?: "",
                    color = c3,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                    lineHeight = 16.sp,
                    maxLines = 1
                )
            }
            run {
                val s = vo.gamename_b ?: ""
                // The chip is emitted only when gamename_b is non-null and non-empty, and it is
                // positioned from the title reference.
                if(s.isNotEmpty()){
                    T(s,
                        Modifier
                            .widthIn(min = 0.0.dp, max = 165.dp)
                            .background(cF6, rCS4)
                            .padding(horizontal = 4.5.dp, vertical = 1.dp)
                            .constrainAs(subtitle, FirstScreenGameFirstItemSecondNameChip(title)),
                        color = c6, fontSize = 11
                    )
                }
            }
            // A game_type of 3 replaces the size text with a fixed label; both branches use the
            // same platform reference and helper.
            if(vo.game_type == 3){
                T("H5游戏",
                    Modifier
                        .constrainAs(platform, FirstScreenGameFirstItemSizeLine(icon, title)),
                    color = c9, fontSize = 11
                )
            }else {
                // The size is the value of client_size followed by "MB", so a client_size of 120
                // shows "120MB".
                T("${vo.client_size}" + "MB",
                    Modifier
                        .constrainAs(platform, FirstScreenGameFirstItemSizeLine(icon, title)),
                    color = c9, fontSize = 11
                )
            }

            // The non-null assertion means a null genreStr1 throws here and the card is not
            // composed.
            val genre = vo.genreStr1!!
            // At most two genres are shown; a list of three shows genre[0] and genre[1] only, and
            // genre1 is placed relative to genre0.
            if(genre.isNotEmpty()){
                T(genre[0],
                    Modifier
                        .background(cF6, rCS4)
                        .padding(horizontal = 4.5.dp, vertical = 1.dp)
                        .constrainAs(genre0, FirstScreenGameFirstItemFirstGenre(platform)),
                    color = c6, fontSize = 11
                )
            }
            if(genre.size > 1){
                T(genre[1],
                    Modifier
                        .background(cF6, rCS4)
                        .padding(horizontal = 4.5.dp, vertical = 1.dp)
                        .constrainAs(genre1, FirstScreenGameFirstItemSecondGenre(platform, genre0)),
                    color = c6, fontSize = 11
                )
            }
            // Labels and summary are alternatives: the summary is used only when itemLabels
            // returns null or an empty list, and it reuses the first-label helper, so it takes
            // that same slot.
            val itemLabels = vo.itemLabels()
            if(!itemLabels.isNullOrEmpty()){
                // Indices beyond 2 match no branch, so with five labels only the first three are
                // drawn, each chained from labels1 and labels2.
                itemLabels.forEachIndexed { index, s ->
                    when(index){
                        0 -> Box(modifier = Modifier.border(0.5.dp, cMain, rCS4).padding(horizontal = 4.dp, vertical = 1.5.dp).wrapContentSize().constrainAs(labels1, FirstScreenGameFirstItemFirstLabel(platform, title)), contentAlignment = Alignment.Center){
                            T(s, Modifier, color = cMain, fontSize = 11)
                        }
                        1 -> Box(modifier = Modifier.border(0.5.dp, cMain, rCS4).padding(horizontal = 4.dp, vertical = 1.5.dp).wrapContentSize().constrainAs(labels2, FirstScreenGameFirstItemSecondLabel(labels1)), contentAlignment = Alignment.Center){
                            T(s, Modifier, color = cMain, fontSize = 11)
                        }
                        2 -> Box(modifier = Modifier.border(0.5.dp, cMain, rCS4).padding(horizontal = 4.dp, vertical = 1.5.dp).wrapContentSize().constrainAs(labels3, FirstScreenGameFirstItemThirdLabel(labels1, labels2)), contentAlignment = Alignment.Center){
                            T(s, Modifier, color = cMain, fontSize = 11)
                        }
                    }
                }
            }else{
                T(vo.game_summary ?: "",
                    Modifier
                        .widthIn(min = 0.0.dp, max = 165.dp)
                        .wrapContentHeight()
                        .constrainAs(summary, FirstScreenGameFirstItemFirstLabel(platform, title)),
                    color = c9, fontSize = 11, singleLine = true)
            }

            // The tag slot is chosen in priority order: free image when is_free is 1, otherwise
            // the play button for game_type 3, otherwise the discount when showDiscount returns 1,
            // otherwise the rewan image. Every branch uses the same tag reference and helper.
            if(vo.is_free == 1){
                Image(
                    painter = painterResource(R.mipmap.gi_free),
                    contentDescription = null,
                    modifier = Modifier
                        .width(60.dp)
                        .constrainAs(tag, FirstScreenGameFirstItemTag),
                    contentScale = ContentScale.FillWidth
                )
            }else{
                if(vo.game_type == 3){
                    Box(
                        modifier = Modifier
                            .width(58.dp).height(26.dp)
                            .background(cMain, rCS)
                            .constrainAs(tag, FirstScreenGameFirstItemTag), contentAlignment = Alignment.Center){
                        run {
                            T(
                                "开始玩",
                                Modifier,
                                color = white, fontSize = 13
                            )
                        }
                    }
                }else{
                    // 设置了折扣
                    if (vo.showDiscount() == 1){
                        Box(modifier = Modifier.width(58.dp).height(26.dp).background(cMain, rCS).constrainAs(tag, FirstScreenGameFirstItemTag), contentAlignment = Alignment.Center){
                            run {
                                T(
                                    "${vo.discount1}${BaseApp.getS(R.string.zhe)}",
                                    Modifier,
                                    color = white, fontSize = 13
                                )
                            }
                        }
                    }else{
                        Image(
                            painter = painterResource(R.mipmap.gi_rewan),
                            contentDescription = null,
                            modifier = Modifier
                                .width(48.dp)
                                .constrainAs(tag, FirstScreenGameFirstItemTag),
                            contentScale = ContentScale.FillWidth
                        )
                    }
                }
            }
        }
        // SideEffect runs after each successful composition, so the updater receives the scope
        // only after this pass has created and constrained all of its references.
        SideEffect(ConstraintSetUpdater(scope, start, end, channel))
    }
}
