/*
 * Adds the icon tweak to a Glide request: the image goes through GlideRoundTransform with 10
 * passed to it.
 */
package com.sy277.v31.vip

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sy277.app.glide.GlideRoundTransform

/**
 * 圆角变换 - 应用圆角效果到 Glide 图片加载
 */
private class RoundCornerTransform(private val context: Context) : (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> {
    /**
     * DiskCacheStrategy.ALL keeps both the source and the rounded result on disk, and the builder
     * is returned so the caller can keep chaining.
     */
    override fun invoke(it: RequestBuilder<Drawable>) = it.transform(GlideRoundTransform(context, 10)).diskCacheStrategy(
        DiskCacheStrategy.ALL)
}

/** A game cell's icon: rounded corners. */
internal fun VipIconLoad(context: Context): (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> = RoundCornerTransform(context)
