/*
 * Rounds a bitmap's corners through Glide, with a radius converted from dp to whole pixels once,
 * when the transform is made.
 */
package com.sy277.app.glide

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Rounds an image's corners by [radius] dp. */
class GlideRoundTransform(context: Context, radius: Int) : BitmapTransformation() {

    /**
     * Truncated toward zero: radius 5 at density 2.75 gives 13.75, so 13 px.
     */
    private val px = (radius * context.resources.displayMetrics.density).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, px)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key carries px, so images rounded with different radii are cached apart.
        messageDigest.update("GlideRoundTransform$px".toByteArray())
    }

    /**
     * Compares only px, so transforms made for different dp values on different screens are equal
     * when their pixel radius matches; hashCode agrees.
     */
    override fun equals(other: Any?) = other is GlideRoundTransform && other.px == px

    override fun hashCode() = px
}
