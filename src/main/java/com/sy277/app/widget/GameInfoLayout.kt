/*
 * Builds a game row in code, with no XML: a square icon followed by a column holding the name, the
 * genre line and the summary. setData fills all four views from a GameInfoVo.
 */
package com.sy277.app.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sy277.app.core.data.model.game.GameInfoVo
import com.sy277.app.glide.GlideUtils

/**
 * A game as list rows show it: its icon, its name, its genres and size, and its summary.
 */
class GameInfoLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val icon = ImageView(context)
    private val name = TextView(context)
    private val genre = TextView(context)
    private val summary = TextView(context)

    init {
        // 56 dp in pixels, truncated; at density 3 the icon is 168 px square.
        val size = (56 * resources.displayMetrics.density).toInt()
        addView(icon, LayoutParams(size, size))
        // Width 0 with weight 1 lets the text column take all the width left after the icon.
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            // A quarter of the icon size, 14 dp, keeps the text apart from the icon.
            setPadding(size / 4, 0, 0, 0)
            addView(name)
            addView(genre)
            addView(summary)
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setData(vo: GameInfoVo) {
        // Null parts are dropped, so a single name shows with no stray space.
        name.text = listOfNotNull(vo.gamename_a, vo.gamename_b).joinToString(" ")
        // Genres come first, then the size: genres RPG and Card with client_size 120 give "RPG ·
        // Card · 120MB", and with no size only the genres remain.
        genre.text = (vo.genreStr1.orEmpty() + listOfNotNull(vo.client_size?.let { "${it}MB" })).joinToString(" · ")
        summary.text = vo.game_summary ?: ""
        GlideUtils.loadRoundImage(context, vo.gameicon, icon)
    }
}
