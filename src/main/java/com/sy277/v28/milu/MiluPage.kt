/*
 * Builds a scrolling home feed from one data object held by MiluVM and draws nothing until that
 * object is non-null. The LaunchedEffect at the end starts the load, and the page reads the result
 * through the view model's data holder. Inside, a LazyColumn lays out sections in a fixed order: a
 * banner, ad slots taken from milu_table_plaque_1 from pos_9 down to pos_1, and several game
 * lists. Each section is its own lazy item and shows only when its own field is non-null, so a
 * partial response still renders the sections it has.
 */
package com.sy277.v28.milu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel

import com.sy277.app.R
import com.sy277.jp.CF568
import com.sy277.v28.milu.compose.M_Ad1
import com.sy277.v28.milu.compose.M_Ad2
import com.sy277.v28.milu.compose.M_Banner
import com.sy277.v28.milu.compose.M_Boutique
import com.sy277.v28.milu.compose.M_Title
import com.sy277.v28.milu.compose.M_Title2
import com.sy277.v28.milu.compose.M_TitleB
import com.sy277.v28.milu.compose.MiLuGameX
import com.sy277.v28.milu.compose.MiLuGenreX
import com.sy277.v28.milu.compose.MiLuGridListX
import com.sy277.v28.milu.compose.goGameDetail
import com.sy277.v28.ui.AdaptTheme

/**
 * As a default, viewModel() returns the instance tied to the nearest ViewModelStoreOwner, so
 * recomposition or a configuration change reuses the same MiluVM and its loaded data.
 */
@Composable
fun MiLuPage(vm: MiluVM = viewModel()) {
    val context = LocalContext.current
    // remember keeps the same holder reference across recompositions, and its value is read again
    // below on each composition.
    val state = remember {
        vm.miluData
    }
    val vo = state.value

    // The data is loaded by the effect below, which has to run even while nothing is shown yet
    if (vo != null) {

        // Holds the ad slots; if it is null, every ad section is hidden, because each slot is
        // reached through pos?.
        val pos = vo.milu_table_plaque_1

        AdaptTheme {

            // Each item block below is one lazy entry, so a whole section (title, games, ad and
            // closing M_TitleB) is composed together when it scrolls into view.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(CF568)
            ) {
                item {
                    vo.slider_list?.let {
                        M_Banner(list = it)
                    }
                }

                item {
                    M_TitleB()
                }

                item{
                    pos?.pos_9?.let {
                        M_Ad1(vo = it)
                    }
                }

                item{
                    vo.milu_index_page_haoyou?.list?.let {
                        M_Title(R.mipmap.ml1,"")
                        M_Boutique(list = it)
                        M_TitleB()
                    }
                }

                item{
                    pos?.pos_8?.let {
                        M_Title(R.mipmap.ml2,"加入游戏内测员,领取专属福利!")
                        M_Ad2(vo = it)
                        M_TitleB()
                    }
                }

                item{

                    vo.milu_index_page_bkcw?.list?.let {

                        // Guards it[0] below, which would throw on an empty list; return@item
                        // leaves only this lazy entry and the other sections are untouched.
                        if (it.isEmpty()) return@item

                        M_Title(R.mipmap.ml3,"这周大家都在玩的爆款游戏")

                        MiLuGameX(vo = it[0], onClick = {
                            goGameDetail(it[0].gameid, it[0].game_type, context)
                        })

                        // Places the pos_7 ad between the first game and the rest; here the inner
                        // it is the ad, while the loop below uses the list again.
                        pos?.pos_7?.let {
                            M_Ad2(vo = it)
                        }

                        // Starts at 1 because the first game is drawn above; a list of 4 draws
                        // games 1 to 3 here, and a list of 1 draws nothing.
                        for (i in 1 until it.size){
                            // Each onClick captures its own i, so every row opens the detail for
                            // its own gameid and game_type.
                            MiLuGameX(vo = it[i], onClick = {
                                goGameDetail(it[i].gameid,it[i].game_type ,context)
                            })
                        }

                        M_TitleB()
                    }

                }

                item{
                    pos?.pos_6?.let {
                        M_Ad1(vo = it)
                    }
                }

                item{
                    pos?.pos_5?.let {
                        M_Title(R.mipmap.ml4,"诚招游戏体验官，进游戏享受GM特权福利！")
                        M_Ad2(vo = it)
                        M_TitleB()
                    }
                }

                item{

                    vo.milu_index_page_syrt?.list?.let {

                        // Same layout as the bkcw section, with pos_4 as the ad after the first
                        // game.
                        if (it.isEmpty()) return@item

                        M_Title(R.mipmap.ml5,"臻选口碑好游 超多福利领到手软")

                        MiLuGameX(vo = it[0], onClick = {
                            goGameDetail(it[0].gameid,it[0].game_type ,context)
                        })

                        pos?.pos_4?.let {
                            M_Ad2(vo = it)
                        }

                        for (i in 1 until it.size){
                            MiLuGameX(vo = it[i], onClick = {
                                goGameDetail(it[i].gameid,it[i].game_type ,context)
                            })
                        }
                        M_TitleB()
                    }

                }

                item{
                    pos?.pos_3?.let {
                        M_Title(R.mipmap.ml6,"火热新游 抢先体验")
                        M_Ad2(vo = it)
                        M_TitleB()
                    }
                }

                item{

                    vo.milu_index_page_xqhy?.list?.let {

                        // Same layout again, with pos_2 after the first game.
                        if (it.isEmpty()) return@item

                        M_Title(R.mipmap.ml7,"精选关注度超高的人游戏 玩点新鲜的")

                        MiLuGameX(vo = it[0], onClick = {
                            goGameDetail(it[0].gameid,it[0].game_type ,context)
                        })

                        pos?.pos_2?.let {
                            M_Ad2(vo = it)
                        }

                        for (i in 1 until it.size){
                            MiLuGameX(vo = it[i], onClick = {
                                goGameDetail(it[i].gameid,it[i].game_type ,context)
                            })
                        }
                        M_TitleB()
                    }

                }

                item {
                    vo.milu_index_page_ecy?.list?.let {
                        M_Title(R.mipmap.ml8)
                        // Here onClick receives the tapped game itself, so no index is needed.
                        MiLuGridListX(list = it, onClick = {
                            goGameDetail(it.gameid,it.game_type ,context)

                        })
                        M_TitleB()
                    }
                }

                item{
                    pos?.pos_1?.let {
                        M_Title(R.mipmap.ml10,"上线就送充值，可以真正领充值的手游！")
                        M_Ad2(vo = it)
                        M_TitleB()
                    }
                }

                item {
                    vo.milu_index_page_wxck?.list?.let {
                        M_Title(R.mipmap.ml11,"")
                        M_Boutique(list = it)
                        M_TitleB()
                    }
                }

                item { 
                    // This item has no M_TitleB of its own; the final item below always adds one.
                    vo.milu_index_recommend_genre?.list?.let {
                        M_Title2(R.mipmap.ml12)
                        MiLuGenreX(list = it)
                    }
                }

                item {
                    M_TitleB()
                }

            }
        }
    }

    // Keyed on Unit, so it runs once when the page enters composition and does not run again on
    // recomposition.
    LaunchedEffect(key1 = Unit, block = {
        vm.initData()
    })

}
