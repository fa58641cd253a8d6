/*
 * Two small header pieces drawn with T. HeaderLink is a size-14 text in the main colour that calls
 * onClick when tapped. BadgeBox is a rounded search pill showing searchText and, while badgeCount
 * is positive, a 17dp circle holding the count. BadgeBox reads both MutableStates inside its body,
 * so changes the caller makes to them redraw it.
 */
package com.sy277.v26.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.sy277.app.R
import com.sy277.jp.RCS15
import com.sy277.v31.T
import com.sy277.v31.click

/**
 * A tappable line of text in the header.
 */
@Composable
fun HeaderLink(modifier: Modifier = Modifier, onClick: () -> Unit, text: String) {
    // The click is added after the caller's modifier, so the caller's modifiers apply outside the
    // tap area.
    T(text, modifier.click(onClick), colorResource(R.color.main), 14)
}

/**
 * The search box: its text, and the unread-message count in a badge while there is any.
 */
@Composable
fun BadgeBox(
    searchText: MutableState<String>,
    badgeCount: MutableState<Int>,
    badgeContainerColor: Color,
    textColor: Color,
    onClick: () -> Unit
) {
    // The top padding comes before the background and click, so that 6dp gap is neither coloured
    // nor tappable; the inner padding comes after both, so it is.
    Row(
        modifier = Modifier
            .padding(top = 6.dp)
            .background(colorResource(R.color.ce), RCS15)
            .click(onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        T(searchText.value, Modifier, colorResource(R.color.c6), 12)
        // A count of zero or below hides the badge.
        if (badgeCount.value > 0) {
            Box(
                modifier = Modifier
                    .padding(start = 6.dp)
                    .size(17.dp)
                    .background(badgeContainerColor, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // The count is shown in full, for example 128 as "128", in the same 17dp circle.
                T(badgeCount.value.toString(), Modifier, textColor, 10)
            }
        }
    }
}
