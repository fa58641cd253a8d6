/*
 * Shared UI helpers: extensions that turn nullable second-based timestamps into display strings,
 * click throttling for classic Views and Compose modifiers, and small composables for text,
 * empty-state images and round network avatars. Every timestamp helper multiplies its input by
 * 1000 before calling parseTime, so callers pass seconds. The View throttle keeps the last
 * accepted click time in the view's tag under R.id.tag_second. The Compose throttle keeps it in
 * remembered state, separately for each modified element.
 */
package com.sy277.v31

import android.util.Log
import android.view.View
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.sy277.app.R
import com.sy277.app1.parseTime
import com.sy277.jp.C2

/**
 * Turning off includeFontPadding removes the extra top and bottom padding Android adds around
 * text, so text height follows the font more closely.
 */
val textStyle = TextStyle(
    platformStyle = PlatformTextStyle(
        includeFontPadding = false
    )
)


/**
 * Null gives an empty string instead of failing; a value of 1,000 seconds reaches parseTime as
 * 1,000,000 milliseconds.
 */
fun Long?.toDate(): String {
    return if (null == this) {
        ""
    } else {
        parseTime(this * 1000, "yyyy-MM-dd")
    }
}

/**
 * Same conversion as toDate, but with a time-of-day pattern only.
 */
fun Long?.toTime(): String {
    return if (null == this) {
        ""
    } else {
        parseTime(this * 1000, "HH:mm:ss")
    }
}

// Ignores clicks that come within one second of the last accepted one
fun View.singleClick(action: () -> Unit) {
    this.setOnClickListener {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = it.getTag(R.id.tag_second)
        // With no stored tag the view has never accepted a click, so the first click runs at once.
        if (lastClickTime == null) {
            action()
            // The time stored is the one read before the action ran, so the action's own running
            // time does not lengthen the wait.
            it.setTag(R.id.tag_second, currentTime)
        } else {
            // The comparison is strict: a click exactly 1000 ms after the last accepted one is
            // dropped.
            if (lastClickTime is Long && currentTime - lastClickTime > 1000) {
                action()
                it.setTag(R.id.tag_second, currentTime)
            } else {
                Log.e("View", "点击间隔太短")
            }
        }
    }
}

@Composable
fun EmptyItem(@DrawableRes resId: Int = R.mipmap.img_empty_data_1) {
    // The full-width 1:1 box makes the placeholder as tall as it is wide, with a 160 dp image
    // centred in it.
    Box(
        modifier = Modifier.fillMaxWidth().aspectRatio(1f),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = resId),
            contentDescription = null,
            modifier = Modifier.width(160.dp),
            contentScale = ContentScale.Crop
        )
    }
}


/**
 * Overflowing text is clipped, and lineHeight equals fontSize, so lines are packed tightly.
 */
@Composable
fun T(
    t: String,
    color: Color = C2,
    fontSize: Int = 12,
    bold: Boolean = false,
    modifier: Modifier = Modifier,
    singleLine: Boolean = false,
) {
    Text(
        text = t,
        modifier = modifier,
        color = color,
        fontSize = fontSize.sp,
        fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
        lineHeight = fontSize.sp,
        overflow = TextOverflow.Clip,
        maxLines = if (singleLine) 1 else Int.MAX_VALUE
    )
}

/**
 * Unlike the other overload, modifier comes second, height wraps the content and overflow is shown
 * with an ellipsis.
 */
@Composable
fun T(
    t: String,
    modifier: Modifier = Modifier,
    color: Color = C2,
    fontSize: Int = 12,
    bold: Boolean = false,
    singleLine: Boolean = false,
) {
    Text(
        text = t,
        modifier = modifier.wrapContentHeight(),
        color = color,
        fontSize = fontSize.sp,
        fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
        lineHeight = fontSize.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = if (singleLine) 1 else Int.MAX_VALUE
    )
}

// Clickable that drops repeated clicks within 800 ms
@Composable
fun Modifier.click(
    onClick: () -> Unit
) = composed {
    // Starting at 0 lets the first click through, and remember keeps the time across
    // recompositions.
    val lastClickTime = remember { mutableLongStateOf(0) }
    // Keyed on onClick so a new callback is picked up, while lastClickTime survives because it is
    // remembered separately.
    val onClickLambda = remember(onClick) {
        {
            val time = System.currentTimeMillis()
            val diff = time - 800
            // With the last accepted click at 10,000, a click at 10,700 gives 9,900 and is
            // dropped; a click at 10,800 gives exactly 10,000 and runs.
            if (diff >= lastClickTime.longValue) {
                onClick()
                lastClickTime.longValue = time
            }
        }
    }
    clickable(onClick = onClickLambda)
}

@Composable
fun Modifier.click(
    enabled: Boolean,
    onClick: () -> Unit
) = composed {
    val lastClickTime = remember { mutableLongStateOf(0) }
    val onClickLambda = remember(onClick) {
        {
            val time = System.currentTimeMillis()
            val diff = time - 800
            if (diff >= lastClickTime.longValue) {
                onClick()
                lastClickTime.longValue = time
            }
        }
    }
    // When enabled is false, clickable ignores taps and the stored time stays unchanged.
    clickable(enabled = enabled, onClick = onClickLambda)
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun NetUserIcon(modifier: Modifier, url: String, size: Int) {
    // size is applied before clip, so the circle's diameter equals size in dp.
    GlideImage(
        model = url,
        contentDescription = null,
        modifier = modifier
            .size(size.dp)
            .clip(CircleShape)
    )
}

fun Long?.toAnnounmentStr(): String {
    // Null, zero and negative values all return the fixed label; positive seconds are shown as a
    // full date and time.
    return if (this != null && this > 0) {
        parseTime(this * 1000, "yyyy-MM-dd HH:mm:ss")
    } else {
        "长期有效"
    }
}
