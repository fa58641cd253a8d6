/*
 * Compose title bar on a 48dp black1 strip, with the title centred on the full width so that the
 * back button and the right slot never shift it.
 */
package com.sy277.jp.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.sy277.app.R
import com.sy277.jp.black1
import com.sy277.jp.white
import com.sy277.v31.T
import com.sy277.v31.click

/** A dark title bar: back, the title in the middle, [rightKey] at the end. */
@Composable
fun DarkTitleBar(title: String, onClickBack: () -> Unit, rightKey: @Composable () -> Unit = {}) {
    Box(Modifier.fillMaxWidth().height(48.dp).background(black1)) {
        // The 48dp tap area starts 6dp in, and the inner 12dp padding draws the icon 24dp square
        // inside it.
        Image(
            painterResource(R.mipmap.r_back2), null,
            Modifier.padding(start = 6.dp).size(48.dp).click(onClickBack).padding(12.dp)
        )
        T(title, white, 18, true, Modifier.align(Alignment.Center))
        // rightKey is placed in a Box pinned to the centre end, whatever size it has.
        Box(Modifier.align(Alignment.CenterEnd)) { rightKey() }
    }
}
