/*
 * Builds the Compose content of one ranked game row inside a ConstraintLayout: a medal or number,
 * the icon, the names, a size or H5 tag, genre tags, either up to three labels or a summary, and
 * one action on the right. invoke resets the shared ConstraintLayoutScope, creates the references
 * and places each child with constrainAs. Each child uses a constraint builder from the private
 * companion, remembered and keyed on the references it links to. The tracker, composition source,
 * start and end states, and the channel all come from the caller, and this code only writes to
 * them. After composing, a SideEffect passes the scope to start/end on the first run and to the
 * channel on later runs.
 */
package com.sy277.v26.compose

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.sy277.app.BaseApp
import com.sy277.app.R

/**
 * vo supplies every displayed value and index is the zero-based rank position. The other fields
 * are the ConstraintLayout state and scope this content writes to; it does not create them.
 */
internal class RankGameItemConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>, 
    private val compositionSource: Ref<androidx.constraintlayout.compose.CompositionSource>, 
    private val scope: androidx.constraintlayout.compose.ConstraintLayoutScope, 
    private val channel: kotlinx.coroutines.channels.Channel<Any>, 
    private val start: MutableState<Any?>, 
    private val end: MutableState<Any?>,
    private val vo: com.sy277.app.core.data.model.game.GameInfoVo,
    private val index: Int
) {
    /*
     * [androidx.constraintlayout.compose.ConstraintLayout] 闭包
     * 重置作用域并创建 ConstraintLayout 内部使用的引用 (id)
     */
    @OptIn(ExperimentalGlideComposeApi::class)
    @androidx.compose.runtime.Composable operator fun invoke(){
        contentTracker.value = Unit
        // The source only changes away from Unknown, so a value already set by another path is
        // left as it is.
        if (compositionSource.value == androidx.constraintlayout.compose.CompositionSource.Unknown) {
            // 标记本次组合来自内容
            compositionSource.value = androidx.constraintlayout.compose.CompositionSource.Content
        }
        // 重置作用域，重新登记本次组合中的约束
        scope.reset()
        // Inside with(scope), createRefs and constrainAs resolve against the scope that was just
        // reset. Resetting first makes the constraints below the only ones registered for this
        // composition. createRefs yields the twelve references destructured on the next line.
        with(scope) {
        // 创建本地引用
        val (rank, icon, name, subName, size, firstGenre, secondGenre, action, firstLabel, secondLabel, thirdLabel, summary) = createRefs()

        // The rank slot is a fixed 36x36 dp box. rankConstraints needs no reference, so remember
        // has no keys and keeps the same lambda on every recomposition.
        androidx.compose.foundation.layout.Box(modifier = androidx.compose.ui.Modifier.width(36.dp).height(36.dp).constrainAs(
            rank, remember {
                rankConstraints
            }), contentAlignment = androidx.compose.ui.Alignment.Center){
            // 前三名显示奖牌图，其余显示名次
            when (index) {
                // Index 0 is the first place and uses the xy_rank1 image, stretched with
                // FillBounds to fill the 36dp box.
                0 -> {
                    androidx.compose.foundation.Image(
                        painter = androidx.compose.ui.res.painterResource(com.sy277.app.R.mipmap.xy_rank1),
                        contentDescription = null,
                        modifier = androidx.compose.ui.Modifier.fillMaxSize(),
                        contentScale = androidx.compose.ui.layout.ContentScale.FillBounds
                    )
                }
                // Index 1 is second place and uses xy_rank2.
                1 -> {
                    androidx.compose.foundation.Image(
                        painter = androidx.compose.ui.res.painterResource(com.sy277.app.R.mipmap.xy_rank2),
                        contentDescription = null,
                        modifier = androidx.compose.ui.Modifier.fillMaxSize(),
                        contentScale = androidx.compose.ui.layout.ContentScale.FillBounds
                    )
                }
                // Index 2 is third place and uses xy_rank3.
                2 -> {
                    androidx.compose.foundation.Image(
                        painter = androidx.compose.ui.res.painterResource(com.sy277.app.R.mipmap.xy_rank3),
                        contentDescription = null,
                        modifier = androidx.compose.ui.Modifier.fillMaxSize(),
                        contentScale = androidx.compose.ui.layout.ContentScale.FillBounds
                    )
                }
                else -> {
                    // From the fourth position on, the rank is written as a number, one higher
                    // than the zero-based index. For example, index 3 shows "4" and index 9 shows
                    // "10".
                    com.sy277.v31.T(
                        (index+1).toString(),
                        androidx.compose.ui.Modifier,
                        color = com.sy277.jp.C3,
                        fontSize = 14,
                        bold = true,
                        singleLine = true
                    )
                }
            }
        }
        // The context is read here because iconRequest needs the display density, and
        // remember(context) rebuilds the Glide transform only when the context changes.
        val context = androidx.compose.ui.platform.LocalContext.current
        // The icon is 76dp square, placed 8dp after the rank slot and centred vertically. Its
        // constraint lambda is rebuilt only if the rank reference changes.
        com.bumptech.glide.integration.compose.GlideImage(model = vo.gameicon, contentDescription = null, modifier = androidx.compose.ui.Modifier.size(76.dp).constrainAs(
            icon, remember(rank) {
            iconConstraints(rank)
        }), requestBuilderTransform = remember(context) {
            // The transform crops to centre and then rounds the corners, so the rounding is
            // applied to the already cropped square.
            iconRequest(context)
        })
        // 游戏名
        com.sy277.v31.T(
            if(vo.gamename_a.isNullOrEmpty())"" else vo.gamename_a!!,
            androidx.compose.ui.Modifier.constrainAs(
                name, remember(icon) {
                    // The name's top lines up with the icon's top. Its start is the anchor that
                    // the sub-name, size, labels and summary all align to, so moving it moves the
                    // whole text column.
                    nameConstraints(icon)
                }),
            color = com.sy277.jp.C3,
            fontSize = 16,
            singleLine = true
        )
        // 游戏副名
        if (vo.gamename_b.isNullOrEmpty()) "" else vo.gamename_b!!.isNotEmpty().apply {
            // This call sits in the else branch of the isNullOrEmpty test, so it runs only when
            // gamename_b is non-null and non-empty, and the !! here cannot throw. Its width is
            // capped at 165dp, and it is placed 4dp under the name.
            com.sy277.v31.T(
                vo.gamename_b!!,
                androidx.compose.ui.Modifier.widthIn(0.dp, 165.dp).background(com.sy277.jp.CF6, com.sy277.jp.RCS4).padding(4.5f.dp, 1.dp).constrainAs(
                    subName, remember(name) {
                        subNameConstraints(name)
                    }),
                color = com.sy277.jp.C6,
                fontSize = 11
            )
        }

        // Both branches constrain size the same way, so the genre tags and labels anchored to it
        // do not depend on the game type.
        if (vo.game_type == 3) {
            // H5 游戏标记
            com.sy277.v31.T(
                "H5游戏",
                androidx.compose.ui.Modifier.constrainAs(
                    size, remember(icon, name) {
                        // For H5 games the size slot holds a fixed tag instead of a byte count,
                        // centred vertically on the icon.
                        sizeConstraints(icon, name)
                    }),
                color = com.sy277.jp.C9,
                fontSize = 11
            )
        } else {
            // 其他类型显示包体大小
            com.sy277.v31.T(
                "${vo.client_size}MB",
                androidx.compose.ui.Modifier.constrainAs(
                    size, remember(icon, name) {
                        // For other games the slot shows client_size followed by "MB". For
                        // example, a client_size of 120 shows "120MB".
                        sizeConstraints(icon, name)
                    }),
                color = com.sy277.jp.C9,
                fontSize = 11
            )
        }

        // genreStr1 must be non-null here, because !! throws on null. An empty list simply draws
        // no genre tags.
        val genreList = vo.genreStr1!!
        // Only the first two genre entries are ever drawn. Entries from index 2 onward are
        // ignored.
        if (genreList.isNotEmpty()) {
            // The first genre tag starts 6dp after the end of the size text, so its position
            // changes with the size string's width.
            com.sy277.v31.T(
                genreList[0],
                androidx.compose.ui.Modifier.background(com.sy277.jp.CF6, com.sy277.jp.RCS4).padding(4.5f.dp, 1.dp).constrainAs(firstGenre,
                    remember(size) {
                        firstGenreConstraints(size)
                    }
                ),
                color = com.sy277.jp.C6,
                fontSize = 11
            )
        }
        // genreList.size > 1 implies the first genre was drawn, so firstGenre is already constrained when the
        // second tag links to its end.
        if (genreList.size > 1) {
            // The second genre tag is keyed on both size and firstGenre. It follows firstGenre by
            // 6dp but centres on size, so both tags stay on the size text's row.
            com.sy277.v31.T(
                genreList[1],
                androidx.compose.ui.Modifier.background(com.sy277.jp.CF6, com.sy277.jp.RCS4).padding(4.5f.dp, 1.dp).constrainAs(
                    secondGenre,
                    remember(size, firstGenre) {
                        secondGenreConstraints(size, firstGenre)
                    }),
                color = com.sy277.jp.C6,
                fontSize = 11
            )
        }

        // A null or empty result from itemLabels() sends the row to the summary branch.
        val itemLabels = vo.itemLabels()
        // Labels and the game summary are exclusive. Both sit 6dp below size and start at the
        // name's start, so they occupy the same slot.
        if (itemLabels != null && itemLabels.isNotEmpty()) {
            // The loop variable index hides the constructor's rank index inside this loop. Only
            // positions 0 to 2 have a branch, so at most three labels appear. The label!! calls
            // throw on a null entry.
            for ((index, label) in itemLabels.withIndex()) {
                when (index) {
                    0 -> {
                        // Each label is a 0.5dp bordered box with 4dp by 1.5dp padding.
                        // wrapContentSize lets the text decide the box size, and the constraint is
                        // applied after that.
                        androidx.compose.foundation.layout.Box(
                            modifier = androidx.compose.ui.Modifier.border(0.5f.dp, com.sy277.jp.CMain, com.sy277.jp.RCS4).padding(
                                        4.dp,
                                        1.5f.dp
                                    ).wrapContentSize().constrainAs(
                                    firstLabel, remember(size, name) {
                                    // The first label starts the label row at the name's start,
                                    // 6dp below the size text.
                                    firstLabelConstraints(size, name)
                                })
                            , contentAlignment = androidx.compose.ui.Alignment.Center
                        ) {
                            com.sy277.v31.T(
                                label!!,
                                androidx.compose.ui.Modifier,
                                color = com.sy277.jp.CMain,
                                fontSize = 11
                            )
                        }
                    }
                    1 -> {
                            androidx.compose.foundation.layout.Box(
                                modifier = androidx.compose.ui.Modifier.border(
                                    0.5f.dp,
                                    com.sy277.jp.CMain,
                                    com.sy277.jp.RCS4
                                ).padding(4.dp, 1.5f.dp).wrapContentSize().constrainAs(secondLabel, remember(firstLabel) {
                                    // Label 1 links to firstLabel, which is constrained at index 0
                                    // earlier in the same loop.
                                    secondLabelConstraints(firstLabel)
                                })
                                , contentAlignment = androidx.compose.ui.Alignment.Center
                            ) {
                                com.sy277.v31.T(
                                    label!!,
                                    androidx.compose.ui.Modifier,
                                    color = com.sy277.jp.CMain,
                                    fontSize = 11
                                )
                            }
                    }
                    // The third label follows the second by 6dp but centres on firstLabel, so all
                    // three share the first label's vertical centre.
                    2 -> {
                        androidx.compose.foundation.layout.Box(
                            modifier = androidx.compose.ui.Modifier.border(0.5f.dp, com.sy277.jp.CMain, com.sy277.jp.RCS4).padding(
                                        4.dp,
                                        1.5f.dp
                                    ).wrapContentSize().constrainAs(
                                    thirdLabel, remember(firstLabel, secondLabel) {
                                    thirdLabelConstraints(firstLabel, secondLabel)
                                })
                            , contentAlignment = androidx.compose.ui.Alignment.Center
                        ) {
                            com.sy277.v31.T(
                                label!!,
                                androidx.compose.ui.Modifier,
                                color = com.sy277.jp.CMain,
                                fontSize = 11
                            )
                        }
                    }
                }
            }

        } else {
            //游戏简介
            com.sy277.v31.T(
                if (vo.game_summary.isNullOrEmpty())"" else vo.game_summary!!,
                androidx.compose.ui.Modifier.widthIn(0.dp, 165.dp).wrapContentHeight().constrainAs(
                    summary, remember(size, name) {
                        // The summary uses the same anchors as the first label, capped at 165dp
                        // wide and kept to a single line. A null or empty game_summary shows an
                        // empty string.
                        summaryConstraints(size, name)
                    }),
                color = com.sy277.jp.C9,
                fontSize = 11,
                singleLine = true
            )
        }


        // The right-hand action is chosen in priority order: free image, then the H5 "开始玩" button,
        // then the discount box, otherwise the rewan image. All four use action with
        // actionConstraints, so exactly one is placed.
        if (vo.is_free == 1) {
            // 免费标记
            androidx.compose.foundation.Image(
                painter = androidx.compose.ui.res.painterResource(com.sy277.app.R.mipmap.gi_free),
                contentDescription = null,
                modifier = androidx.compose.ui.Modifier.width(60.dp).constrainAs(
                    action, remember {
                    // The free image is 60dp wide with FillWidth, so its height comes from the
                    // image's aspect ratio.
                    actionConstraints
                }),
                contentScale = androidx.compose.ui.layout.ContentScale.FillWidth
            )
        } else {
            // game_type 3 is the same test that switched the size slot to the H5 tag. Here it
            // chooses the button for non-free games.
            if (vo.game_type == 3) {
                // H5 游戏：开始玩按钮
                androidx.compose.foundation.layout.Box(
                    modifier = androidx.compose.ui.Modifier.width(58.dp)
                            .height(26.dp)
                            .background(com.sy277.jp.CMain, com.sy277.jp.RCS).constrainAs(action, remember {
                        actionConstraints
                    })
                    , contentAlignment = androidx.compose.ui.Alignment.Center
                ) {
                    com.sy277.v31.T(
                        "开始玩",
                        androidx.compose.ui.Modifier,
                        color = com.sy277.jp.White,
                        fontSize = 13
                    )
                }
            } else {
                // The discount box is used only when showDiscount() returns exactly 1. Any other
                // value falls through to the gi_rewan image.
                if (vo.showDiscount() == 1) {
                    // 有折扣
                    androidx.compose.foundation.layout.Box(
                        modifier = androidx.compose.ui.Modifier.width(58.dp)
                                .height(26.dp)
                                .background(com.sy277.jp.CMain, com.sy277.jp.RCS).constrainAs(action, remember {
                            actionConstraints
                        })
                        , contentAlignment = androidx.compose.ui.Alignment.Center
                    ) {
                        // The label is discount1 followed directly by the text of R.string.zhe,
                        // with no space in between. It is read through BaseApp.getS at composition
                        // time.
                        com.sy277.v31.T(
                            "${vo.discount1}${BaseApp.getS(R.string.zhe)}",
                            androidx.compose.ui.Modifier,
                            color = com.sy277.jp.White,
                            fontSize = 13
                        )
                    }
                } else {
                    // 无折扣
                    androidx.compose.foundation.Image(
                        painter = androidx.compose.ui.res.painterResource(com.sy277.app.R.mipmap.gi_rewan),
                        contentDescription = null,
                        modifier = androidx.compose.ui.Modifier.width(48.dp).constrainAs(action, remember {
                            actionConstraints
                        }),
                        contentScale = androidx.compose.ui.layout.ContentScale.FillWidth
                    )
                }
            }
        }
        }

        // 通知布局约束已更新
        androidx.compose.runtime.SideEffect(remember(scope, channel) {
            {
                // SideEffect runs after every successful composition, and remember keeps one
                // lambda for each scope and channel pair. On the first run both states are null,
                // so they are set to the scope. If either is null on a later run, both are set to
                // the scope again.
                if (start.value == null || end.value == null) {
                    start.value = scope
                    end.value = scope
                } else {
                    // Once start and end are both set, later compositions send the scope through
                    // the channel instead. trySend does not suspend, and its result is ignored, so
                    // a send the channel cannot take is dropped.
                    channel.trySend(scope)
                }
            }
        })
    }

    /**
     * Builders that link to nothing but the parent are shared vals. Builders that need sibling
     * references are functions returning a new lambda, which is why their call sites wrap them in
     * remember keyed on those references.
     */
    private companion object {
        // 名次：靠左、垂直居中
        val rankConstraints: ConstrainScope.() -> Unit = {
            start.linkTo(parent.start)
            centerVerticallyTo(parent)
        }

        /**
         * The icon starts 8dp after the rank slot. With the 36dp rank box, the icon begins 44dp
         * from the parent's start.
         */
        fun iconConstraints(rank: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
            start.linkTo(rank.end, 8.dp)
            centerVerticallyTo(parent)
        }

        // 图标加载：居中裁剪并加圆角
        fun iconRequest(context: Context): (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> = {
            it.transform(CenterCrop(), RoundedCorners((12 * context.resources.displayMetrics.density).toInt()))
        }

        /**
         * The name starts 10dp past the icon's end. Following the chain, that is 36 + 8 + 76 + 10
         * = 130dp from the parent's start.
         */
        fun nameConstraints(icon: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
            top.linkTo(icon.top)
            start.linkTo(icon.end, 10.dp)
        }

        /**
         * The sub-name sits 4dp under the name and shares its start.
         */
        fun subNameConstraints(name: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
            top.linkTo(name.bottom, 4.dp)
            start.linkTo(name.start)
        }

        /**
         * Size centres on the icon rather than on the name, so it stays in the middle of the 76dp
         * icon whatever the name's height.
         */
        fun sizeConstraints(icon: ConstrainedLayoutReference, name: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
            start.linkTo(name.start)
            centerVerticallyTo(icon)
        }

        /**
         * A 6dp gap separates the size text from the first genre tag, and the two share a vertical
         * centre.
         */
        fun firstGenreConstraints(size: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
            start.linkTo(size.end, 6.dp)
            centerVerticallyTo(size)
        }

        /**
         * Size is passed in only for vertical centring. Horizontal placement depends on firstGenre
         * alone.
         */
        fun secondGenreConstraints(size: ConstrainedLayoutReference, firstGenre: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
            start.linkTo(firstGenre.end, 6.dp)
            centerVerticallyTo(size)
        }

        /**
         * These constraints match summaryConstraints, which is what lets the labels and the
         * summary occupy the same slot.
         */
        fun firstLabelConstraints(size: ConstrainedLayoutReference, name: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
            start.linkTo(name.start)
            top.linkTo(size.bottom, 6.dp)
        }

        /**
         * The second label keeps a 6dp gap after the first and centres on it.
         */
        fun secondLabelConstraints(firstLabel: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
            start.linkTo(firstLabel.end, 6.dp)
            centerVerticallyTo(firstLabel)
        }

        /**
         * The third label is chained 6dp after the second, but its vertical centre is taken from
         * firstLabel.
         */
        fun thirdLabelConstraints(firstLabel: ConstrainedLayoutReference, secondLabel: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
            start.linkTo(secondLabel.end, 6.dp)
            centerVerticallyTo(firstLabel)
        }

        /**
         * The summary goes 6dp below the size text at the name's start, the same spot as the first
         * label.
         */
        fun summaryConstraints(size: ConstrainedLayoutReference, name: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
            start.linkTo(name.start)
            top.linkTo(size.bottom, 6.dp)
        }

        // 右侧标记/按钮：靠右、垂直居中
        val actionConstraints: ConstrainScope.() -> Unit = {
            end.linkTo(parent.end)
            centerVerticallyTo(parent)
        }
    }

}
