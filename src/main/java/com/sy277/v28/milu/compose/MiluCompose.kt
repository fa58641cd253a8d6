/*
 * Compose blocks of the MiLu feed page: section titles and gaps, a banner row, ad pictures, game
 * rows, and four- and three-column grids. The banner, the ads and the boutique row open a game's
 * page themselves through goGameDetail, using the Context read from LocalContext. MiLuGameX and
 * MiLuGridListX leave the tap to the caller's onClick.
 */
package com.sy277.v28.milu.compose

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app1.core.view.game.NewGameDetailInfoFragment
import com.sy277.jp.C2
import com.sy277.jp.C9
import com.sy277.jp.CE
import com.sy277.jp.CMain
import com.sy277.jp.RCS10
import com.sy277.jp.White
import com.sy277.v28.milu.MiluAd
import com.sy277.v28.milu.MiluGame
import com.sy277.v28.milu.MiluGenre
import com.sy277.v31.T
import com.sy277.v31.click

/** Opens the game's detail page. */
fun goGameDetail(gameid: Int, game_type: Int, context: Context) {
    // Needs a Context from the caller, and the composables here pass LocalContext.current captured
    // during composition.
    FragmentHolderActivity.startFragmentInActivity(context, NewGameDetailInfoFragment.newInstance(gameid, game_type))
}

/** The gap that closes a section. */
@Composable
fun M_TitleB() {
    // The spacer has no background, so whatever lies behind the column shows through as the 10dp
    // gap.
    Spacer(Modifier.fillMaxWidth().height(10.dp))
}

/** A section's title picture, with its line of text under it when there is one. */
@Composable
fun M_Title(@DrawableRes res: Int, text: String = "") {
    // The background comes before the padding, so the 15dp sides and the 12dp top and bottom are
    // white. With the default empty text, only the picture shows.
    Column(Modifier.fillMaxWidth().background(White).padding(15.dp, 12.dp)) {
        Image(painterResource(res), null, Modifier.height(22.dp))
        if (text.isNotEmpty()) {
            T(text, C9, 12, modifier = Modifier.padding(top = 6.dp))
        }
    }
}

/** A wide title picture. */
@Composable
fun M_Title2(@DrawableRes res: Int) {
    // Here the padding comes before height(40.dp), so the picture is 40dp high with 12dp of white
    // above and below, 64dp in all.
    Image(painterResource(res), null, Modifier.fillMaxWidth().background(White).padding(15.dp, 12.dp).height(40.dp))
}

@Composable
fun M_Banner(list: List<MiluAd>) {
    // contentPadding insets only the first and last card by 15dp, so the 300dp cards still scroll
    // out to the row's edges.
    LazyRow(
        Modifier.fillMaxWidth().padding(vertical = 10.dp),
        contentPadding = PaddingValues(horizontal = 15.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        items(list) { AdPicture(it, Modifier.width(300.dp).height(150.dp)) }
    }
}

/** A wide ad picture. */
@Composable
fun M_Ad1(vo: MiluAd) {
    AdPicture(vo, Modifier.padding(horizontal = 15.dp).fillMaxWidth().height(110.dp))
}

/** An ad picture under a section title. */
@Composable
fun M_Ad2(vo: MiluAd) {
    // The white background spans the 15dp sides and the 10dp bottom, making a 100dp strip around
    // the 90dp picture. AdPicture's clip and CE fill apply only to the inner picture.
    AdPicture(vo, Modifier.background(White).padding(15.dp, 0.dp, 15.dp, 10.dp).fillMaxWidth().height(90.dp))
}

/** A picture and its title; one that shows a game opens it. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun AdPicture(vo: MiluAd, modifier: Modifier) {
    val context = LocalContext.current
    // A tap opens a game only when gameid is above 0, so an ad left at the default 0 does nothing.
    // The Context is read outside the click lambda because LocalContext.current can only be read
    // during composition.
    Column(modifier.clip(RCS10).background(CE).click { if (vo.gameid > 0) goGameDetail(vo.gameid, vo.game_type, context) }) {
        // weight(1f) gives the picture all the height that the caller's size leaves after the
        // title line.
        GlideImage(vo.pic, vo.title, Modifier.fillMaxWidth().weight(1f), contentScale = ContentScale.Crop)
        T(vo.title ?: "", C2, 13, modifier = Modifier.padding(8.dp, 6.dp), singleLine = true)
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun GameIcon(url: String?, size: Int) {
    // clip comes before background, so the CE fill behind the picture is rounded too.
    GlideImage(url, null, Modifier.size(size.dp).clip(RCS10).background(CE), contentScale = ContentScale.Crop)
}

/** A row of games, icon over name; a tap opens the game. */
@Composable
fun M_Boutique(list: List<MiluGame>) {
    val context = LocalContext.current
    LazyRow(
        Modifier.fillMaxWidth().background(White).padding(bottom = 12.dp),
        contentPadding = PaddingValues(horizontal = 15.dp),
        horizontalArrangement = Arrangement.spacedBy(15.dp)
    ) {
        items(list) {
            Column(Modifier.width(70.dp).click { goGameDetail(it.gameid, it.game_type, context) }, horizontalAlignment = Alignment.CenterHorizontally) {
                GameIcon(it.gameicon, 64)
                T(it.gamename_a ?: "", C2, 12, modifier = Modifier.padding(top = 6.dp), singleLine = true)
            }
        }
    }
}

/** One game: icon, name, genres and summary. */
@Composable
fun MiLuGameX(vo: MiluGame, onClick: () -> Unit) {
    // The click comes before the padding, so the 15dp and 8dp padding can be tapped too.
    Row(Modifier.fillMaxWidth().background(White).click(onClick).padding(15.dp, 8.dp), verticalAlignment = Alignment.CenterVertically) {
        GameIcon(vo.gameicon, 60)
        Column(Modifier.padding(start = 10.dp).weight(1f)) {
            T(vo.gamename_a ?: "", C2, 15, bold = true, singleLine = true)
            T(vo.genre_str ?: "", C9, 12, modifier = Modifier.padding(top = 6.dp), singleLine = true)
            T(vo.game_summary ?: "", C9, 12, modifier = Modifier.padding(top = 6.dp), singleLine = true)
        }
    }
}

/** Games four to a row, icon over name. */
@Composable
fun MiLuGridListX(list: List<MiluGame>, onClick: (MiluGame) -> Unit) {
    Column(Modifier.fillMaxWidth().background(White).padding(horizontal = 10.dp)) {
        // chunked(4) cuts the list into rows, so 10 games give rows of 4, 4 and 2.
        list.chunked(4).forEach { row ->
            Row(Modifier.fillMaxWidth().padding(bottom = 12.dp)) {
                row.forEach {
                    Column(Modifier.weight(1f).click { onClick(it) }, horizontalAlignment = Alignment.CenterHorizontally) {
                        GameIcon(it.gameicon, 60)
                        T(it.gamename_a ?: "", C2, 12, modifier = Modifier.padding(top = 6.dp), singleLine = true)
                    }
                }
                // Weighted spacers fill the missing cells. In the 4, 4, 2 example the last row
                // gets two spacers, so its two games keep a quarter width each instead of taking
                // half the row.
                repeat(4 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

/** The recommended genres, three to a row, each with its number of games. */
@Composable
fun MiLuGenreX(list: List<MiluGenre>) {
    Column(Modifier.fillMaxWidth().background(White).padding(horizontal = 15.dp)) {
        list.chunked(3).forEach { row ->
            Row(Modifier.fillMaxWidth().padding(bottom = 10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                row.forEach {
                    Column(Modifier.weight(1f).clip(RCS10).background(CE).padding(10.dp)) {
                        T(it.genre_name ?: "", CMain, 14, bold = true)
                        T("${it.game_count}款", C9, 12, modifier = Modifier.padding(top = 4.dp))
                    }
                }
                // The same filling with three columns: 7 genres give rows of 3, 3 and 1, and the
                // last row gets two spacers. spacedBy also puts gaps around the spacers, so the
                // lone card matches the width of the others.
                repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}
