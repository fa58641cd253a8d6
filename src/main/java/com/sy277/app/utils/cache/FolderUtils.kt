package com.sy277.app.utils.cache

import java.io.File

object FolderUtils {

    /** Deletes the folder and all it holds; true when it is gone. */
    @JvmStatic
    fun deleteDir(path: String): Boolean = File(path).deleteRecursively()
}
