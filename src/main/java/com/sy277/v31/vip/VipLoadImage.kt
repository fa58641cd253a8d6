/*
 * Loads a URL into a fixed-size image through Glide's Compose integration, clipped to the shape
 * the caller gives.
 */
package com.sy277.v31.vip

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

/** A network image of the given size, clipped to [rcs]. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun loadImage(url: String, width: Dp, height: Dp, contentScale: ContentScale, rcs: Shape) {
    // Size comes before clip, so the shape is cut from exactly width by height; the image has no
    // content description.
    GlideImage(
        model = url,
        contentDescription = null,
        modifier = Modifier.size(width, height).clip(rcs),
        contentScale = contentScale
    )
}
