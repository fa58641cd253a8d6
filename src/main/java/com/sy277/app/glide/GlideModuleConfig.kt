package com.sy277.app.glide

import android.content.Context
import com.bumptech.glide.load.engine.cache.DiskCache
import java.io.File

object GlideModuleConfig {

    /** The folder of Glide's disk cache (its default one, in the app's cache folder). */
    @JvmStatic
    fun getGlideDiskCachePath(context: Context): String =
        File(context.cacheDir, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR).path
}
