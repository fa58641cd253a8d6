package com.sy277.app.db.table.message

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.sy277.app.BaseApp
import com.sy277.app.model.UserInfoModel

/**
 * The messages pushed to the users of this device, in a local SQLite table.
 */
class MessageDbHelper private constructor(private val app: Context) : SQLiteOpenHelper(app, "message.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER NOT NULL, " +
                "title TEXT, content TEXT, add_time INTEGER NOT NULL DEFAULT 0, is_read INTEGER NOT NULL DEFAULT 0)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** The signed-in user's unread messages; 0 when signed out. Reads the disk: call it off the main thread. */
    val allUnReadMessageCount: Long
        get() {
            val uid = UserInfoModel.getInstance().userInfo?.uid ?: return 0
            return DatabaseUtils.longForQuery(
                readableDatabase, "SELECT COUNT(*) FROM message WHERE uid = ? AND is_read = 0", arrayOf(uid.toString())
            )
        }

    companion object {
        private var instance: MessageDbHelper? = null

        /** The helper of the running application. */
        @JvmStatic
        @Synchronized
        fun getInstance(): MessageDbHelper {
            val current = instance
            if (current != null && current.app === BaseApp.mInstance) return current
            return MessageDbHelper(BaseApp.mInstance).also { instance = it }
        }
    }
}
