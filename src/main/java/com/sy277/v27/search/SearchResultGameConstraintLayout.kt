/*
 * Lays out one game row of the search results as ConstraintLayout content: an icon, a name with
 * the search keyword highlighted, an optional sub-name, a size or fixed label with up to two genre
 * chips, a summary line or up to three tag chips, and one action element at the end of the row. An
 * instance is itself a composable function, so it can be passed where layout content is expected.
 * Each call writes the shared tracker and composition source, resets the scope, recreates its
 * references and constrains each composed element against them. After composition it hands the
 * scope to the start and end states on the first pass and to the channel on later passes, so
 * whoever reads those states and the channel sees each rebuilt layout.
 */
package com.sy277.v27.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.sy277.app.BaseApp
import com.sy277.app.R
import com.sy277.app.core.data.model.game.GameInfoVo
import com.sy277.jp.c6
import com.sy277.jp.c9
import com.sy277.jp.cF6
import com.sy277.jp.cMain
import com.sy277.jp.highLightSpanStyle
import com.sy277.jp.normalSpanStyle
import com.sy277.jp.rCS
import com.sy277.jp.rCS10
import com.sy277.jp.rCS4
import com.sy277.jp.white
import com.sy277.v27.splitChild
import com.sy277.v31.T

import kotlinx.coroutines.channels.Channel

/**
 * Every constructor argument is owned by the caller, and the row data vo is only read here. The
 * start and end states and the channel are written only from the SideEffect at the end of invoke.
 */
internal class SearchResultGameConstraintLayout(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<ConstraintLayoutScope>,
    private val start: MutableState<ConstraintLayoutScope?>,
    private val end: MutableState<ConstraintLayoutScope?>,
    private val vo: GameInfoVo
) : @Composable () -> Unit {
    /**
     * Runs on every composition of the layout content and rebuilds the whole row from vo each
     * time. The opt-in is needed only for the GlideImage call.
     */
    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    override fun invoke() {
        // Written on every composition so that readers of this state can tell the content ran
        // again. The value itself carries no data.
        contentTracker.value = Unit
        // Content is recorded only when no source is known yet, so a source already set by other
        // code is kept.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Starts each pass from an empty scope before the references below are created, so refs
        // and constraints from the previous composition are not carried over.
        scope.reset()
        with(scope) {
        // Creates eleven references in one call. Some, such as subNameRef and genre2Ref, are
        // constrained only when their element is composed, so other elements link to them only
        // under the same condition.
        val (gameIconRef, nameRef, subNameRef, sizeRef, genre1Ref, genre2Ref, summaryRef, actionRef, gameTagChip1Ref, gameTagChip2Ref, gameTagChip3Ref) = scope.createRefs()
        // The icon is 84dp square and pinned to the parent start. The text column hangs off its
        // end, directly or through nameRef.
        GlideImage(
            model = vo.gameicon,
            contentDescription = null,
            modifier = Modifier
                .size(84.dp)
                .clip(rCS10)
                .constrainAs(gameIconRef) { start.linkTo(parent.start) },
            requestBuilderTransform = { it.centerCrop() }
        )
        if (vo.if_newest == 1) {
            Image(
                painter = painterResource(id = R.mipmap.gi_new),
                contentDescription = null,
                modifier = Modifier
                    .size(30.dp)
                    .constrainAs(scope.createRef()) {
                        // Inside constrainAs, start is the anchor of the element being
                        // constrained, not the class property of the same name. The badge gets no
                        // vertical link, so it sits at the top of the layout just right of the
                        // icon.
                        start.linkTo(gameIconRef.end)
                    },
                contentScale = ContentScale.FillBounds,
            )
        }
        Text(
            text = buildAnnotatedString {
                // gamename_a must not be null here, or the !! throws. splitChild yields pairs of a
                // text piece and a flag, and each piece is appended in order. A piece gets the
                // highlight style when its flag is true, so the full name is kept and only the
                // keyword parts change style.
                for ((text, highlighted) in vo.gamename_a!!.splitChild(SearchVM.kw)) {
                    withStyle(if (highlighted) highLightSpanStyle else normalSpanStyle) {
                        append(text)
                    }
                }
            },
            modifier = Modifier.constrainAs(nameRef) {
                start.linkTo(gameIconRef.end, margin = 12.dp)
                top.linkTo(parent.top, margin = 2.dp)
                bottom.linkTo(sizeRef.top)
                width = Dimension.preferredWrapContent
            }
        )

        // A null or empty sub-name is skipped entirely, so subNameRef has no element and nothing
        // else links to it.
        if (!vo.gamename_b.isNullOrEmpty()) {
            T(
                vo.gamename_b,
                Modifier
                    .widthIn(0.dp, 165.dp)
                    .background(cF6, rCS4)
                    .padding(horizontal = 4.5.dp, vertical = 1.dp)
                    .constrainAs(subNameRef) {
                        // Placed right after the name with no margin and centred on it by linking
                        // both its top and bottom to the name's. widthIn caps it at 165dp.
                        start.linkTo(nameRef.end)
                        top.linkTo(nameRef.top)
                        bottom.linkTo(nameRef.bottom)
                        width = Dimension.preferredWrapContent
                    },
                color = c6,
                fontSize = 11
            )
        }

        // Both branches constrain sizeRef the same way, so the name's bottom link always has a
        // target. Game type 3 shows a fixed label instead of the client size.
        if (vo.game_type == 3) {
            T(
                "H5游戏",
                Modifier
                    .constrainAs(sizeRef) {
                        top.linkTo(nameRef.bottom, margin = 6.dp)
                        start.linkTo(gameIconRef.end, margin = 12.dp)
                        width = Dimension.preferredWrapContent
                    },
                color = c9,
                fontSize = 11
            )
        } else {
            T(
                "${vo.client_size}MB",
                Modifier
                    .constrainAs(sizeRef) {
                        top.linkTo(nameRef.bottom, margin = 6.dp)
                        start.linkTo(gameIconRef.end, margin = 12.dp)
                        width = Dimension.preferredWrapContent
                    },
                color = c9,
                fontSize = 11
            )
        }

        // genreStr1 must not be null, or the !! throws. An empty list gives no genre chips.
        val genreStrList = vo.genreStr1!!
        if (genreStrList.isNotEmpty()) {
            T(
                genreStrList[0],
                Modifier
                    .background(cF6, rCS4)
                    .padding(horizontal = 4.5.dp, vertical = 1.dp)
                    .constrainAs(genre1Ref) {
                        // The first genre chip sits 8dp after the size text and is centred on that
                        // row through its top and bottom links.
                        start.linkTo(sizeRef.end, margin = 8.dp)
                        top.linkTo(sizeRef.top)
                        bottom.linkTo(sizeRef.bottom)
                        width = Dimension.preferredWrapContent
                    },
                color = c6,
                fontSize = 11
            )
        }
        // A size above 1 means the first genre chip was also composed, so genre1Ref is a placed
        // target.
        if (genreStrList.size > 1) {
            T(
                genreStrList[1],
                Modifier
                    .background(cF6, rCS4)
                    .padding(horizontal = 4.5.dp, vertical = 1.dp)
                    .constrainAs(genre2Ref) {
                        // Follows the first chip with the same 8dp gap but stays aligned to the
                        // size text rather than to genre1Ref.
                        start.linkTo(genre1Ref.end, margin = 8.dp)
                        top.linkTo(sizeRef.top)
                        bottom.linkTo(sizeRef.bottom)
                        width = Dimension.preferredWrapContent
                    },
                color = c6,
                fontSize = 11
            )
        }

        // A null or empty label list falls back to the one-line summary. Otherwise the labels take
        // the same slot below the size text.
        val itemLabels = vo.itemLabels()
        if (itemLabels.isNullOrEmpty()) {
            // A null summary shows as empty text, so summaryRef is still placed 6dp under the size
            // text.
            T(
                vo.game_summary ?: "",
                Modifier
                    .widthIn(0.dp, 165.dp)
                    .wrapContentHeight()
                    .constrainAs(summaryRef) {
                        start.linkTo(nameRef.start)
                        top.linkTo(sizeRef.bottom, margin = 6.dp)
                        width = Dimension.preferredWrapContent
                        height = Dimension.wrapContent
                    },
                color = c9,
                fontSize = 11,
                singleLine = true
            )
        } else {
            // at most three labels are shown as chips
            itemLabels.forEachIndexed { index, label ->
                when (index) {
                    // The when has no else branch, so labels from index 3 onward compose nothing.
                    // With five labels, only indices 0, 1 and 2 become chips.
                    0 -> {
                        // The border and padding come before constrainAs, so the border wraps the
                        // padded text. The first chip lines up with the name's start, 6dp below
                        // the size text.
                        Box(
                            modifier = Modifier
                                .border(0.5.dp, cMain, rCS4)
                                .padding(horizontal = 4.dp, vertical = 1.5.dp)
                                .wrapContentSize()
                                .constrainAs(gameTagChip1Ref) {
                                    start.linkTo(nameRef.start)
                                    top.linkTo(sizeRef.bottom, margin = 6.dp)
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // A null entry in the label list throws at label!!.
                            T(
                                label!!,
                                Modifier,
                                color = cMain,
                                fontSize = 11
                            )
                        }
                    }

                    1 -> {
                        Box(
                            modifier = Modifier
                                .border(0.5.dp, cMain, rCS4)
                                .padding(horizontal = 4.dp, vertical = 1.5.dp)
                                .wrapContentSize()
                                .constrainAs(gameTagChip2Ref) {
                                    // The second chip follows the first with a 5dp gap and is
                                    // centred on it vertically.
                                    start.linkTo(gameTagChip1Ref.end, margin = 5.dp)
                                    top.linkTo(gameTagChip1Ref.top)
                                    bottom.linkTo(gameTagChip1Ref.bottom)
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            T(
                                label!!,
                                Modifier,
                                color = cMain,
                                fontSize = 11
                            )
                        }
                    }

                    2 -> {
                        Box(
                            modifier = Modifier
                                .border(0.5.dp, cMain, rCS4)
                                .padding(horizontal = 4.dp, vertical = 1.5.dp)
                                .wrapContentSize()
                                .constrainAs(gameTagChip3Ref) {
                                    // The third chip follows the second but takes its vertical
                                    // alignment from the first chip, so all three are centred on
                                    // the first chip.
                                    start.linkTo(gameTagChip2Ref.end, margin = 5.dp)
                                    top.linkTo(gameTagChip1Ref.top)
                                    bottom.linkTo(gameTagChip1Ref.bottom)
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            T(
                                label!!,
                                Modifier,
                                color = cMain,
                                fontSize = 11
                            )
                        }
                    }
                }

            }
        }

        // Only one of these is composed, and all share actionRef. The priority is reservation,
        // then free, then game type 3, then discount, then the default image.
        if (vo.game_reserve == 1) {
            // Every action variant links top, end and bottom to the parent. Whichever one is
            // composed therefore sits vertically centred at the end of the row.
            Box(
                modifier = Modifier
                    .width(58.dp)
                    .height(26.dp)
                    .background(cMain, rCS)
                    .constrainAs(actionRef) {
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    },
                contentAlignment = Alignment.Center,
            ) {
                T(
                    "预约",
                    Modifier,
                    color = white,
                    fontSize = 13
                )
            }
        } else if (vo.is_free == 1) {
            // FillWidth with only a width set lets the image's height follow its aspect ratio at
            // 60dp wide.
            Image(
                painter = painterResource(id = R.mipmap.gi_free),
                contentDescription = null,
                modifier = Modifier
                    .width(60.dp)
                    .constrainAs(actionRef) {
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    },
                contentScale = ContentScale.FillWidth,
            )
        } else if (vo.game_type == 3) {
            Box(
                modifier = Modifier
                    .width(58.dp)
                    .height(26.dp)
                    .background(cMain, rCS)
                    .constrainAs(actionRef) {
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    },
                contentAlignment = Alignment.Center,
            ) {
                T(
                    "开始玩",
                    Modifier,
                    color = white,
                    fontSize = 13
                )
            }
        } else {
            // showDiscount must return exactly 1 for the discount button. Any other value falls
            // through to the default image.
            if (vo.showDiscount() == 1) {
                Box(
                    modifier = Modifier
                        .width(58.dp)
                        .height(26.dp)
                        .background(cMain, rCS)
                        .constrainAs(actionRef) {
                            top.linkTo(parent.top)
                            end.linkTo(parent.end)
                            bottom.linkTo(parent.bottom)
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // The label is discount1 as text followed by the string resource. For example,
                    // a discount1 of 5 gives 5 followed by that string.
                    T(
                        (vo.discount1.toString() + BaseApp.getS(R.string.zhe)),
                        Modifier,
                        color = white,
                        fontSize = 13
                    )
                }
            } else {
                // The default image is 48dp wide and, like the free image, takes its height from
                // its aspect ratio.
                Image(
                    painter = painterResource(id = R.mipmap.gi_rewan),
                    contentDescription = null,
                    modifier = Modifier
                        .width(48.dp)
                        .constrainAs(actionRef) {
                            top.linkTo(parent.top)
                            end.linkTo(parent.end)
                            bottom.linkTo(parent.bottom)
                        },
                    contentScale = ContentScale.FillWidth,
                )
            }

        }
        }
        // the first pass fixes both layout states, later passes are queued for the change animation
        SideEffect {
            // Either state being null counts as the first pass. Both then get the same scope, so
            // start and end hold one layout until a later pass sends a new one.
            if (start.value == null || end.value == null) {
                start.value = scope
                end.value = scope
            } else {
                // trySend does not suspend, which the non-suspending SideEffect block requires.
                // Later scopes go only to the channel, and the two states are not changed here.
                channel.trySend(scope)
            }
        }
    }
}
