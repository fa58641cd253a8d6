/*
 * Builds a scrollable ranked game list from AppModel.YZRMXY, or shows one empty-state image when
 * that list is empty. WeekNewScreen passes each game and its zero-based position to RankGameItem.
 * RankGameItem lays out one row in a ConstraintLayout: a position badge, a rounded icon, the
 * names, a type or size line, up to two genre chips, label chips or a summary, and one trailing
 * element picked from the game's fields. Later elements anchor to refs bound by earlier ones, so
 * labels and genres depend on typeRef and nameRef being placed first.
 */
package com.sy277.v26.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.sy277.app.BaseApp
import com.sy277.app.R
import com.sy277.app.core.data.model.game.GameInfoVo
import com.sy277.app1.AppModel
import com.sy277.jp.C3
import com.sy277.jp.C6
import com.sy277.jp.C9
import com.sy277.jp.CF6
import com.sy277.jp.CMain
import com.sy277.jp.RCS
import com.sy277.jp.RCS4
import com.sy277.jp.White
import com.sy277.v31.T
import com.sy277.v31.click

@Composable
fun WeekNewScreen() {
    // remember with no keys keeps the reference read on first composition, so if AppModel.YZRMXY
    // is later reassigned this screen keeps the old list until it leaves and re-enters
    // composition.
    val gameList = remember { AppModel.YZRMXY }
    LazyColumn(Modifier.fillMaxSize()) {
        // An empty list yields exactly one item, the empty view, and no trailing spacer.
        if (gameList.isEmpty()) {
            item {
                EmptyComposeView()
            }
        } else {
            // The index passed on is the list position, so the first game gets index 0 and the
            // medal for first place.
            items(gameList.size) { index ->
                RankGameItem(gameList[index], index)
            }
            // Adds 92 dp of blank space after the last row; this happens only when the list has
            // games.
            item {
                Spacer(Modifier.height(92.dp))
            }
        }
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun RankGameItem(vo: GameInfoVo, index: Int) {
    // Modifier order sets the row's size: 95 dp tall, minus 11.5 dp top and 7.5 dp bottom padding,
    // leaves 76 dp, which is exactly the icon height. The two horizontal paddings add up to 5 dp
    // at the start and 11.5 dp at the end.
    ConstraintLayout(
        Modifier
            .padding(horizontal = 5.dp)
            .padding(end = 6.5.dp)
            .fillMaxWidth()
            .height(95.dp)
            .padding(top = 11.5.dp, bottom = 7.5.dp)
            .click {
                // Passes both the id and game_type, so the detail call can tell type-3 games
                // apart.
                ComposeNewGameActivity.goGameDetail(vo.gameid, vo.game_type)
            }
    ) {
        // All twelve refs are created on every composition, but refs whose element is skipped by a
        // branch below are never bound with constrainAs.
        val (rankRef, iconRef, nameRef, nameTagRef, typeRef, genre1Ref, genre2Ref,
            buttonRef, label1Ref, label2Ref, label3Ref, summaryRef) = createRefs()

        // Top three ranks use medal images, the rest show the number
        Box(
            Modifier
                .width(36.dp)
                .height(36.dp)
                .constrainAs(rankRef) {
                    // Linking both top and bottom to the parent centres the 36 dp badge vertically
                    // in the 76 dp content height.
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
            contentAlignment = Alignment.Center
        ) {
            // Positions past the third show the one-based number, so index 7 is drawn as the text
            // "8".
            when (index) {
                0 -> Image(
                    painter = painterResource(R.mipmap.xy_rank1),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
                1 -> Image(
                    painter = painterResource(R.mipmap.xy_rank2),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
                2 -> Image(
                    painter = painterResource(R.mipmap.xy_rank3),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
                else -> T((index + 1).toString(), Modifier, C3, 14, true, true)
            }
        }

        // The context is read here, outside the Glide lambda, because that lambda is not
        // composable. Its density turns 14 dp into the pixel radius RoundedCorners needs, so a
        // density of 3.0 gives 42 px.
        val context = LocalContext.current
        GlideImage(
            model = vo.gameicon,
            contentDescription = null,
            modifier = Modifier
                .size(76.dp)
                .constrainAs(iconRef) {
                    // The icon starts 10 dp after the 36 dp badge, 46 dp from the content start.
                    start.linkTo(rankRef.end, 10.dp)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
            requestBuilderTransform = {
                it.transform(
                    CenterCrop(),
                    RoundedCorners((14 * context.resources.displayMetrics.density).toInt())
                )
            }
        )

        // A null primary name is shown as an empty string, which keeps nameRef bound so the other
        // elements still have an anchor.
        T(
            vo.gamename_a ?: "",
            Modifier.constrainAs(nameRef) {
                start.linkTo(iconRef.end, 10.dp)
                top.linkTo(iconRef.top)
            },
            C3,
            16,
            singleLine = true
        )

        // The secondary name chip appears only when gamename_b is neither null nor empty. It is
        // capped at 165 dp wide, and because background comes before padding the tint covers the
        // padding too.
        val gamenameB = vo.gamename_b ?: ""
        if (gamenameB.isNotEmpty()) {
            T(
                gamenameB,
                Modifier
                    .widthIn(0.dp, 165.dp)
                    .background(CF6, RCS4)
                    .padding(horizontal = 4.5.dp, vertical = 1.dp)
                    .constrainAs(nameTagRef) {
                        start.linkTo(nameRef.end, 5.dp)
                        top.linkTo(nameRef.top)
                        bottom.linkTo(nameRef.bottom)
                    },
                C6,
                11
            )
        }

        // Type 3 shows a fixed tag; any other type shows client_size followed by "MB", so 512
        // becomes "512MB". Both branches bind typeRef, which the genre, label and summary elements
        // rely on.
        if (vo.game_type == 3) {
            T(
                "H5游戏",
                Modifier.constrainAs(typeRef) {
                    start.linkTo(iconRef.end, 10.dp)
                    top.linkTo(nameRef.bottom, 5.dp)
                },
                C9,
                11
            )
        } else {
            T(
                "${vo.client_size}MB",
                Modifier.constrainAs(typeRef) {
                    start.linkTo(iconRef.end, 10.dp)
                    top.linkTo(nameRef.bottom, 5.dp)
                },
                C9,
                11
            )
        }

        // genreStr1 must be non-null: the !! throws a NullPointerException and stops the row from
        // composing otherwise.
        val genres = vo.genreStr1!!
        // Only the first two genres are drawn, and any further entries are ignored.
        if (genres.isNotEmpty()) {
            T(
                genres[0],
                Modifier
                    .background(CF6, RCS4)
                    .padding(horizontal = 4.5.dp, vertical = 1.dp)
                    .constrainAs(genre1Ref) {
                        start.linkTo(typeRef.end, 5.dp)
                        top.linkTo(typeRef.top)
                        bottom.linkTo(typeRef.bottom)
                    },
                C6,
                11
            )
        }
        // The second chip chains off genre1Ref's end; it is reached only when size is above 1, so
        // the first chip always exists then.
        if (genres.size > 1) {
            T(
                genres[1],
                Modifier
                    .background(CF6, RCS4)
                    .padding(horizontal = 4.5.dp, vertical = 1.dp)
                    .constrainAs(genre2Ref) {
                        start.linkTo(genre1Ref.end, 5.dp)
                        top.linkTo(typeRef.top)
                        bottom.linkTo(typeRef.bottom)
                    },
                C6,
                11
            )
        }

        // Up to three labels; without labels the summary is shown instead
        val labels = vo.itemLabels()
        // forEachIndexed visits every label, but indexes 3 and up fall into the empty else branch.
        // Each label must be non-null, because label!! throws on a null entry.
        if (!labels.isNullOrEmpty()) {
            // The first label sits under typeRef, aligned with the name's start. Each later label
            // chains 5 dp after the previous one and shares its top.
            labels.forEachIndexed { labelIndex, label ->
                when (labelIndex) {
                    0 -> Box(
                        Modifier
                            .border(0.5.dp, CMain, RCS4)
                            .padding(horizontal = 4.dp, vertical = 1.5.dp)
                            .wrapContentSize()
                            .constrainAs(label1Ref) {
                                start.linkTo(nameRef.start)
                                top.linkTo(typeRef.bottom, 5.dp)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        T(label!!, Modifier, CMain, 11)
                    }
                    1 -> Box(
                        Modifier
                            .border(0.5.dp, CMain, RCS4)
                            .padding(horizontal = 4.dp, vertical = 1.5.dp)
                            .wrapContentSize()
                            .constrainAs(label2Ref) {
                                start.linkTo(label1Ref.end, 5.dp)
                                top.linkTo(label1Ref.top)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        T(label!!, Modifier, CMain, 11)
                    }
                    2 -> Box(
                        Modifier
                            .border(0.5.dp, CMain, RCS4)
                            .padding(horizontal = 4.dp, vertical = 1.5.dp)
                            .wrapContentSize()
                            .constrainAs(label3Ref) {
                                start.linkTo(label2Ref.end, 5.dp)
                                top.linkTo(label1Ref.top)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        T(label!!, Modifier, CMain, 11)
                    }
                    else -> {}
                }
            }
        } else {
            // Shown only when itemLabels() returns null or an empty list. It is one line, capped
            // at 165 dp, and a null summary becomes an empty string.
            T(
                vo.game_summary ?: "",
                Modifier
                    .widthIn(0.dp, 165.dp)
                    .wrapContentHeight()
                    .constrainAs(summaryRef) {
                        start.linkTo(nameRef.start)
                        top.linkTo(typeRef.bottom, 5.dp)
                    },
                C9,
                11,
                singleLine = true
            )
        }

        // The trailing element is chosen in this order: is_free == 1 wins, then game_type 3, then
        // showDiscount() == 1, and otherwise a fallback image. Only one branch runs, so buttonRef
        // is bound once.
        if (vo.is_free == 1) {
            Image(
                painter = painterResource(R.mipmap.gi_free),
                contentDescription = null,
                modifier = Modifier
                    .width(60.dp)
                    .constrainAs(buttonRef) {
                        // Every trailing variant is pinned to the parent's end and centred
                        // vertically, the same way the rank badge is centred.
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    },
                contentScale = ContentScale.FillWidth
            )
        } else {
            // For non-free games of type 3, a fixed text button replaces any discount display.
            if (vo.game_type == 3) {
                Box(
                    Modifier
                        .width(58.dp)
                        .height(26.dp)
                        .background(CMain, RCS)
                        .constrainAs(buttonRef) {
                            end.linkTo(parent.end)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    T("开始玩", Modifier, White, 13)
                }
            } else {
                // The discount box appears only when showDiscount() returns exactly 1; any other
                // value falls through to the image.
                if (vo.showDiscount() == 1) {
                    Box(
                        Modifier
                            .width(58.dp)
                            .height(26.dp)
                            .background(CMain, RCS)
                            .constrainAs(buttonRef) {
                                end.linkTo(parent.end)
                                top.linkTo(parent.top)
                                bottom.linkTo(parent.bottom)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // The text joins discount1 directly with the R.string.zhe string from
                        // BaseApp.getS, with no separator.
                        T("${vo.discount1}${BaseApp.getS(R.string.zhe)}", Modifier, White, 13)
                    }
                } else {
                    Image(
                        painter = painterResource(R.mipmap.gi_rewan),
                        contentDescription = null,
                        modifier = Modifier
                            .width(48.dp)
                            .constrainAs(buttonRef) {
                                end.linkTo(parent.end)
                                top.linkTo(parent.top)
                                bottom.linkTo(parent.bottom)
                            },
                        contentScale = ContentScale.FillWidth
                    )
                }
            }
        }
    }
}

/**
 * Shows a full-width placeholder image with 50 dp of padding above and below. FillBounds stretches
 * it to the box instead of keeping its aspect ratio.
 */
@Composable
fun EmptyComposeView() {
    Box(contentAlignment = Alignment.Center, modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()) {
        Image(
            painter = painterResource(id = R.mipmap.img_empty_data_2),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 50.dp),
            contentDescription = null,
            contentScale = ContentScale.FillBounds
        )
    }
}
