/*
 * SQLiteOpenHelper creates the table on first open and, on a version change, drops and recreates
 * it, so a new version starts with no cached response. saveJson always writes row id 1, so the
 * table holds at most one row, and getJson reads the first row.
 */
package splash.cache

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Keeps the last good splash response on disk, in a one-row table.
 */
class JsonCacheHelper private constructor(
    context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $TABLE (id INTEGER PRIMARY KEY, json TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    /** Returns null when nothing has been saved yet. */
    fun getJson(): String? =
        readableDatabase.query(TABLE, arrayOf("json"), null, null, null, null, null).use {
            if (it.moveToFirst()) it.getString(0) else null
        }

    /** Replaces the saved response with this one. */
    fun saveJson(json: String) {
        val values = ContentValues()
        values.put("id", 1)
        values.put("json", json)
        // replaceOrThrow removes any row with the same id and inserts the new one, throwing
        // SQLException on failure instead of returning -1.
        writableDatabase.replaceOrThrow(TABLE, null, values)
    }

    fun closeCache() {
        close()
    }

    companion object {
        private const val TABLE = "splash_json"

        /** Each caller gets its own helper; all of them share the one database file. */
        fun getInstance(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int) =
            JsonCacheHelper(context.applicationContext, name, factory, version)

        /**
         * Raising the version returned here for the same name makes onUpgrade empty the cache on
         * the next open.
         */
        fun getDbName() = "splash_cache.db"

        fun getDbVersion() = 1
    }
}
