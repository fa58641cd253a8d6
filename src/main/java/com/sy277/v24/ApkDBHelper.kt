/*
 * Caches each game id's install-package name in a one-table SQLite database, apk.db.
 * getPackageName reads the table first. On a miss it parses the downloaded file for that game,
 * stores the name it finds and returns it. One shared instance, built on the application object,
 * comes from getInstance.
 */
package com.sy277.v24

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import cn.cj.dl.task.DlManager
import com.sy277.app.BaseApp

/**
 * The package names of the games' downloaded install packages, by game id: read from the package
 * file the first time and kept in a local table.
 */
class ApkDBHelper private constructor(context: Context) : SQLiteOpenHelper(context, "apk.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE apk (gameid INTEGER PRIMARY KEY, package_name TEXT NOT NULL)")
    }

    /**
     * The schema has only version 1, so there are no upgrade steps.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun getPackageName(gameId: Int): String? {
        readableDatabase.rawQuery("SELECT package_name FROM apk WHERE gameid = ?", arrayOf(gameId.toString())).use {
            // use closes the cursor even when the row is found and the method returns early.
            if (it.moveToFirst()) return it.getString(0)
        }
        // With no file, or a file that is gone, the method returns null and stores nothing, so a
        // later call tries the file again.
        val file = DlManager.getDlFile(gameId.toLong())?.takeIf { it.exists() } ?: return null
        val name = BaseApp.mInstance.packageManager.getPackageArchiveInfo(file.path, 0)?.packageName ?: return null
        // insert's result is ignored, so the name is returned whether or not the row was written.
        writableDatabase.insert("apk", null, ContentValues().apply {
            put("gameid", gameId)
            put("package_name", name)
        })
        return name
    }

    companion object {
        private var instance: ApkDBHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ApkDBHelper = instance ?: ApkDBHelper(BaseApp.mInstance).also { instance = it }
    }
}
