package com.sy277.app.glide

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object GlideUtils {

    /** Loads the image into the view, cropped to fill it, with rounded corners. */
    @JvmStatic
    fun loadRoundImage(context: Context, url: String?, imageView: ImageView) {
        val radius = (8 * context.resources.displayMetrics.density).toInt()
        Glide.with(context).load(url).transform(CenterCrop(), RoundedCorners(radius)).into(imageView)
    }

    /** Loads the image cropped to the view, with corners of radius dp; the placeholder until then and on failure. */
    @JvmStatic
    fun loadRoundImage(context: Context, url: String, imageView: ImageView, placeholder: Int, radius: Int) {
        Glide.with(context).load(url)
            .placeholder(placeholder)
            .error(placeholder)
            .transform(CenterCrop(), RoundedCorners((radius * context.resources.displayMetrics.density).toInt()))
            .into(imageView)
    }
}
