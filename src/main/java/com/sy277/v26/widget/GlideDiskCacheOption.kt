/*
 * Wraps a Glide request builder so the disk-cache setting can be passed as a function;
 * DiskCacheStrategy.ALL caches both source and transformed images.
 */
package com.sy277.v26.widget

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy

internal object GlideDiskCacheOption : (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> {
    override fun invoke(builder: RequestBuilder<Drawable>) = builder.diskCacheStrategy(DiskCacheStrategy.ALL)
}
