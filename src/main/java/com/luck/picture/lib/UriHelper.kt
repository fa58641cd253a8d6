package com.luck.picture.lib

import android.content.Context
import android.net.Uri
import java.io.File

object UriHelper {

    /**
     * The file path of an image given as a path, a file Uri or a content Uri (a content Uri is
     * copied into the cache folder first); null when a content Uri cannot be read.
     */
    @JvmStatic
    fun getRealImage(context: Context, path: String): String? {
        val uri = Uri.parse(path)
        return when (uri.scheme) {
            "file" -> uri.path
            "content" -> {
                val input = context.contentResolver.openInputStream(uri) ?: return null
                val file = File(context.cacheDir, "picked_" + uri.lastPathSegment)
                input.use { i -> file.outputStream().use { i.copyTo(it) } }
                file.path
            }
            else -> path
        }
    }
}
