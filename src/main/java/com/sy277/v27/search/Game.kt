/*
 * Draws the two kinds of search-result rows as constraint layouts: one for a game record and one
 * for a custom item. Each splits its name with the current keyword held on SearchVM. The pieces
 * flagged true get the highlight span style. A tap on either row first adds its name to the view
 * model's history and then navigates. The game row opens the game detail fragment through
 * JPSearchActivity.jump, and the custom row fires an ACTION_VIEW intent on the item's jump target.
 * In the game row, reserve, free, game-type and discount fields pick one of several mutually
 * exclusive widgets on the right edge.
 */
package com.sy277.v27.search

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.viewmodel.compose.viewModel
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.sy277.app.BaseApp
import com.sy277.app.R
import com.sy277.app.core.data.model.game.GameInfoVo
import com.sy277.app1.core.view.game.NewGameDetailInfoFragment
import com.sy277.app1.model.main.recommend.ZDYItem
import com.sy277.jp.C6
import com.sy277.jp.C80
import com.sy277.jp.C9
import com.sy277.jp.CF6
import com.sy277.jp.CFF9100
import com.sy277.jp.CMain
import com.sy277.jp.highLightSpanStyle
import com.sy277.jp.normalSpanStyle
import com.sy277.jp.RCS
import com.sy277.jp.RCS10
import com.sy277.jp.RCS4
import com.sy277.jp.White
import com.sy277.v27.JPSearchActivity
import com.sy277.v27.splitChild
import com.sy277.v31.T
import com.sy277.v31.click
import com.tencent.mmkv.MMKV

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun SearchResultGame(vo: GameInfoVo, vm: SearchVM = viewModel()) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .padding(horizontal = 11.5.dp)
            .height(103.dp)
            .background(White, RCS10)
            .padding(9.dp)
            .click {
                // The history entry is added before any navigation, using the raw name field
                // rather than the highlighted pieces.
                vm.addHistory(vo.gamename_a)
                // For a reservable game, two MMKV keys are written before jump is called: the game
                // id as a string and a status of 0. The same reserve test is passed to jump as its
                // second argument, so the stored keys and the flag always agree.
                if (vo.game_reserve == 1) {
                    val mmkv = MMKV.defaultMMKV()
                    mmkv.encode("GAME_DETAIL_BOOK", vo.gameid.toString())
                    mmkv.encode("GAME_DETAIL_BOOK_STATUS", 0)
                }
                JPSearchActivity.jump(
                    NewGameDetailInfoFragment.newInstance(vo.gameid, vo.game_type),
                    vo.game_reserve == 1
                )
            }
    ) {
        // Eleven references are created up front, but several widgets are placed only under
        // conditions, so some references stay unused in a given row. Every conditional reference
        // is linked only from widgets that appear together with it. For example, genre2 appears
        // only when genre1 also does.
        val (icon, title, tag, size, genre1, genre2, summary, action, label1, label2, label3) = createRefs()
        GlideImage(
            model = vo.gameicon,
            contentDescription = null,
            modifier = Modifier
                .size(84.dp)
                .clip(RCS10)
                .constrainAs(icon) {
                    start.linkTo(parent.start)
                    centerVerticallyTo(parent)
                },
            requestBuilderTransform = { it.centerCrop() }
        )
        // The new badge is declared after the icon and pinned to the icon's top-start corner.
        // Because it comes later in composition, it draws over the image.
        if (vo.if_newest == 1)
            Image(
                painter = painterResource(id = R.mipmap.gi_new),
                contentDescription = null,
                modifier = Modifier
                    .size(30.dp)
                    .constrainAs(createRef()) {
                        top.linkTo(icon.top)
                        start.linkTo(icon.start)
                    },
                contentScale = ContentScale.FillBounds
            )

        // Highlight the search keyword inside the game name
        val nameParts = vo.gamename_a!!.splitChild(SearchVM.kw)
        Text(
            text = buildAnnotatedString {
                nameParts.forEach {
                    withStyle(if (it.second) highLightSpanStyle else normalSpanStyle) {
                        append(it.first)
                    }
                }
            },
            modifier = Modifier.constrainAs(title) {
                // Title and size are each linked to the other and to the icon's top and bottom
                // edges. This keeps the two lines stacked inside the 84 dp icon height.
                start.linkTo(icon.end, 10.dp)
                top.linkTo(icon.top)
                bottom.linkTo(size.top)
            }
        )

        // A null secondary name becomes empty, and the tag is then skipped. A non-empty one sits 4
        // dp after the title and is capped at 165 dp wide.
        val gamenameB = vo.gamename_b ?: ""
        if (gamenameB.isNotEmpty()) {
            T(
                gamenameB,
                Modifier
                    .widthIn(0.dp, 165.dp)
                    .background(CF6, RCS4)
                    .padding(horizontal = 4.5.dp, vertical = 1.dp)
                    .constrainAs(tag) {
                        start.linkTo(title.end, 4.dp)
                        centerVerticallyTo(title)
                    },
                C6,
                11
            )
        }
        // Both branches bind the same size reference, so exactly one of them is placed. A type-3
        // game gets the fixed label. Any other type shows client_size with MB appended, so 52.3
        // becomes "52.3MB".
        if (vo.game_type == 3)
            T(
                "H5游戏",
                Modifier.constrainAs(size) {
                    start.linkTo(icon.end, 10.dp)
                    top.linkTo(title.bottom)
                    bottom.linkTo(icon.bottom)
                },
                C9,
                11
            )
        else
            T(
                "${vo.client_size}MB",
                Modifier.constrainAs(size) {
                    start.linkTo(icon.end, 10.dp)
                    top.linkTo(title.bottom)
                    bottom.linkTo(icon.bottom)
                },
                C9,
                11
            )

        // genreStr1 must be non-null, or the double-bang throws. Only indexes 0 and 1 are read, so
        // a list of three genres shows just the first two, chained after the size text.
        val genres = vo.genreStr1!!
        if (genres.isNotEmpty()) {
            T(
                genres[0],
                Modifier
                    .background(CF6, RCS4)
                    .padding(horizontal = 4.5.dp, vertical = 1.dp)
                    .constrainAs(genre1) {
                        start.linkTo(size.end, 6.dp)
                        centerVerticallyTo(size)
                    },
                C6,
                11
            )
        }

        // The size check guarantees genre1 was placed, so linking this chip to genre1.end always
        // has an anchor.
        if (genres.size > 1) {
            T(
                genres[1],
                Modifier
                    .background(CF6, RCS4)
                    .padding(horizontal = 4.5.dp, vertical = 1.dp)
                    .constrainAs(genre2) {
                        start.linkTo(genre1.end, 4.dp)
                        centerVerticallyTo(size)
                    },
                C6,
                11
            )
        }

        // The labels row and the summary line are alternatives in the same slot: below the size
        // line, aligned to the title's start. A null or empty label list falls back to
        // game_summary, and a null summary shows as empty text.
        val labels = vo.itemLabels()
        if (!labels.isNullOrEmpty()) {
            // At most three labels are shown, each chained after the previous one
            labels.forEachIndexed { index, it ->
                when (index) {
                    // The when expression has no branch past index 2, so a fourth or later label
                    // is silently dropped rather than laid out.
                    0 -> {
                        Box(
                            modifier = Modifier
                                .border(0.5.dp, CMain, RCS4)
                                .padding(4.dp, 1.5.dp)
                                .wrapContentSize()
                                .constrainAs(label1) {
                                    start.linkTo(title.start)
                                    top.linkTo(size.bottom, 6.dp)
                                },
                            contentAlignment = Alignment.Center
                        ) { T(it, Modifier, CMain, 11) }
                    }

                    1 -> {
                        Box(
                            modifier = Modifier
                                .border(0.5.dp, CMain, RCS4)
                                .padding(4.dp, 1.5.dp)
                                .wrapContentSize()
                                .constrainAs(label2) {
                                    start.linkTo(label1.end, 4.dp)
                                    centerVerticallyTo(label1)
                                },
                            contentAlignment = Alignment.Center
                        ) { T(it, Modifier, CMain, 11) }
                    }

                    2 -> {
                        Box(
                            modifier = Modifier
                                .border(0.5.dp, CMain, RCS4)
                                .padding(4.dp, 1.5.dp)
                                .wrapContentSize()
                                .constrainAs(label3) {
                                    start.linkTo(label2.end, 4.dp)
                                    // The third label centers on label1, not label2, but all
                                    // labels share the same height setup, so the row stays on one
                                    // line.
                                    centerVerticallyTo(label1)
                                },
                            contentAlignment = Alignment.Center
                        ) { T(it, Modifier, CMain, 11) }
                    }
                }
            }
        } else
            T(
                vo.game_summary ?: "",
                Modifier
                    .widthIn(0.dp, 165.dp)
                    .wrapContentHeight()
                    .constrainAs(summary) {
                        start.linkTo(title.start)
                        top.linkTo(size.bottom, 6.dp)
                    },
                C9,
                11,
                false,
                true
            )

        // The right-edge widget is chosen by priority: reservation first, then free, then type 3,
        // then discount, and finally the fallback image. For example, a non-reserved, non-free
        // type-1 game with showDiscount equal to 1 and discount1 equal to 3.5 shows "3.5" followed
        // by the zhe string resource.
        if (vo.game_reserve == 1) {
            Box(
                modifier = Modifier
                    .width(58.dp)
                    .height(26.dp)
                    .background(CMain, RCS)
                    .constrainAs(action) {
                        end.linkTo(parent.end)
                        centerVerticallyTo(parent)
                    },
                contentAlignment = Alignment.Center
            ) {
                T("预约", Modifier, White, 13)
            }
        } else {
            // is_free is only checked when the game is not reservable. A game that is both
            // reservable and free still shows the reservation button.
            if (vo.is_free == 1) {
                Image(
                    painter = painterResource(id = R.mipmap.gi_free),
                    contentDescription = null,
                    modifier = Modifier
                        .width(60.dp)
                        .constrainAs(action) {
                            end.linkTo(parent.end)
                            centerVerticallyTo(parent)
                        },
                    contentScale = ContentScale.FillWidth,
                )
            } else {
                // Type-3 games get the fixed start label regardless of discount. Discount is
                // consulted only for the remaining types.
                if (vo.game_type == 3) {
                    Box(
                        modifier = Modifier
                            .width(58.dp)
                            .height(26.dp)
                            .background(CMain, RCS)
                            .constrainAs(action) {
                                end.linkTo(parent.end)
                                centerVerticallyTo(parent)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        T("开始玩", Modifier, White, 13)
                    }
                } else {
                    // The discount branch is taken only when showDiscount returns exactly 1. Any
                    // other value falls through to the fallback image.
                    if (vo.showDiscount() == 1) {
                        Box(
                            modifier = Modifier
                                .width(58.dp)
                                .height(26.dp)
                                .background(CMain, RCS)
                                .constrainAs(action) {
                                    end.linkTo(parent.end)
                                    centerVerticallyTo(parent)
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            T(
                                "${vo.discount1}" + BaseApp.getS(R.string.zhe),
                                Modifier,
                                White,
                                13
                            )
                        }
                    } else {
                        Image(
                            painter = painterResource(id = R.mipmap.gi_rewan),
                            contentDescription = null,
                            modifier = Modifier
                                .width(48.dp)
                                .constrainAs(action) {
                                    end.linkTo(parent.end)
                                    centerVerticallyTo(parent)
                                },
                            contentScale = ContentScale.FillWidth
                        )
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ZdySearchResultGame(item: ZDYItem, vm: SearchVM = viewModel()) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .height(90.dp)
            .click {
                // A null custom name is recorded in history as an empty string rather than
                // skipped.
                vm.addHistory(item.zdy_name ?: "")
                // The jump target is parsed as a URI and sent as an ACTION_VIEW intent. Which
                // activity opens it is left to the system's intent resolution. A null target is
                // parsed as an empty string.
                ActivityUtils.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.jump_target ?: "")))
            }
    ) {
        val (icon, name, subName, genre, desc, download) = createRefs()
        GlideImage(
            model = item.pic, contentDescription = null,
            modifier = Modifier
                .size(70.dp)
                .clip(RCS10)
                .constrainAs(icon) {
                    start.linkTo(parent.start)
                    centerVerticallyTo(parent)
                },
            requestBuilderTransform = { it.centerCrop() }
        )

        // Highlight the search keyword inside the name
        val nameParts = item.zdy_name?.splitChild(SearchVM.kw)
        Text(
            text = buildAnnotatedString {
                nameParts?.forEach {
                    withStyle(if (it.second) highLightSpanStyle else normalSpanStyle) {
                        append(it.first)
                    }
                }
            },
            modifier = Modifier.constrainAs(name) {
                start.linkTo(icon.end, 10.dp)
                top.linkTo(icon.top)
                // Name and subName are linked to each other vertically, but only name is tied to
                // the icon. This keeps the subName and description lines directly beneath the
                // name.
                bottom.linkTo(subName.top)
            }
        )

        T(
            if (item.zdy_name2?.length == 0) "" else (item.zdy_name2 ?: "") + " ",
            Modifier.constrainAs(subName) {
                start.linkTo(name.start)
                top.linkTo(name.bottom)
            },
            CFF9100,
            14
        )

        T(
            item.zdy_genre_name ?: "",
            Modifier.constrainAs(genre) {
                // The genre has no margin of its own and relies on the trailing space added above.
                // It centers on subName, so different font sizes still line up.
                start.linkTo(subName.end)
                centerVerticallyTo(subName)
            },
            C80,
            12
        )

        Text(
            text = item.zdy_des ?: "",
            modifier = Modifier.constrainAs(desc) {
                start.linkTo(name.start)
                top.linkTo(subName.bottom)
                // fillToConstraints stretches the description from the name's start to 10 dp
                // before the download button. Together with one line and ellipsis, this stops long
                // text from running under the button.
                end.linkTo(download.start, 10.dp)
                width = Dimension.fillToConstraints
            },
            color = C80, fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // The gradient box has no click handler of its own. Its gradient runs between two fixed
        // opaque blues.
        Box(
            modifier = Modifier
                .width(58.dp)
                .height(24.dp)
                .background(
                    Brush.linearGradient(
                        colors = listOf(
                            Color(0xFF0054FF),
                            Color(0xFF288DFF)
                        )
                    ), RCS
                )
                .constrainAs(download) {
                    end.linkTo(parent.end)
                    centerVerticallyTo(parent)
                }, contentAlignment = Alignment.Center
        ) {
            T("下载", Modifier, White, 13)
        }
    }
}
