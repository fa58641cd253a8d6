/*
 * Sets Glide's disk cache strategy to ALL on the given navigation icon request and returns it,
 * storing fetched data and transformed resources.
 */
package com.sy277.v26.widget

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy

/** 导航栏图标加载：启用全部磁盘缓存 */
internal object NavIconGlideTransform : (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> {
    override fun invoke(builder: RequestBuilder<Drawable>): RequestBuilder<Drawable> {
        return builder.diskCacheStrategy(DiskCacheStrategy.ALL)
    }
}
