/*
 * Tests install it through Robolectric under MediaStore.AUTHORITY, so the app's content-resolver
 * calls reach an in-memory list of maps. Every read, update, delete and openFile goes through
 * match, which narrows rows by the numeric id at the end of the uri and then by the parsed
 * selection. insert hands out ids counting up from 1 and copies every content value into the new
 * row. rows and refuseInserts are public, so a test can seed the store, inspect it or make inserts
 * fail.
 */
package com.belnofen.click.ido.screenshotHelper

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

/**
 * Test-scope stand-in for the device's MediaStore provider (authority "media"), which Robolectric
 * lacks: Images rows kept in memory, with insert, query, update and delete as ScreenshotFiles and
 * ImageUtils call them, and openFile reading the row's _data file. Selections are "col=?" terms
 * joined by " or " / " and " (or null); sort orders are "col [asc|desc]".
 * Use: `val store = FakeMediaStore.install()`, then `store.add(...)` / `store.rows`.
 */
class FakeMediaStore : ContentProvider() {
    /** Rows in insertion order; each maps column name to value. */
    val rows = mutableListOf<MutableMap<String, Any?>>()
    /**
     * Ids only grow, so a deleted row's id is never handed out again.
     */
    private var nextId = 1L
    /** When set, insert answers null, as MediaProvider does when it refuses a row (volume full). */
    var refuseInserts = false

    companion object {
        fun install(): FakeMediaStore =
            Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }

    /** Adds an image row as the scanner would, returning its uri. */
    fun add(path: String, name: String = File(path).name, size: Long = File(path).length(),
            mime: String = "image/png", dateAdded: Long = System.currentTimeMillis() / 1000): Uri =
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            // add goes through insert, so with refuseInserts set the !! below throws.
            put(MediaStore.Images.Media.DATA, path); put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.SIZE, size); put(MediaStore.Images.Media.MIME_TYPE, mime)
            put(MediaStore.Images.Media.DATE_ADDED, dateAdded)
        })!!

    /** The _data values of all rows, in insertion order. */
    fun paths(): List<String?> = rows.map { it[MediaStore.Images.Media.DATA] as String? }

    override fun onCreate() = true

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (refuseInserts) return null
        val id = nextId++
        val row = mutableMapOf<String, Any?>(MediaStore.Images.Media._ID to id)
        // Values are stored as given, under their own column names; no columns are checked or
        // filled in.
        values?.keySet()?.forEach { row[it] = values.get(it) }
        rows.add(row)
        // The returned uri always has the id on EXTERNAL_CONTENT_URI, whatever uri came in.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        var found = match(uri, selection, selectionArgs)
        // The first word names the column, sorted as numbers with non-numbers counted as 0. A
        // second word "desc", in any case, reverses the result. "date_added DESC" sorts ascending,
        // then reverses.
        sortOrder?.trim()?.split(" ")?.let { s ->
            found = found.sortedBy { (it[s[0]] as? Number)?.toLong() ?: 0L }
            if (s.size > 1 && s[1].equals("desc", true)) found = found.reversed()
        }
        // With no projection, the columns are every key seen in any row, in first-seen order.
        val cols = projection ?: rows.flatMap { it.keys }.distinct().toTypedArray()
        // A row lacking a column gives null in that cell.
        return MatrixCursor(cols).apply { found.forEach { r -> addRow(cols.map { r[it] }) } }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val found = match(uri, selection, selectionArgs)
        // Matched rows are changed in place, so a test holding a row map sees the update.
        found.forEach { r -> values?.keySet()?.forEach { r[it] = values.get(it) } }
        return found.size
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val found = match(uri, selection, selectionArgs)
        // Returns how many rows matched and were removed.
        rows.removeAll(found)
        return found.size
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = match(uri, null, null).firstOrNull()?.get(MediaStore.Images.Media.DATA) as String?
        return ParcelFileDescriptor.open(File(path ?: ""), ParcelFileDescriptor.parseMode(mode))
    }

    private fun match(uri: Uri, selection: String?, args: Array<out String>?): List<MutableMap<String, Any?>> {
        // A uri ending in a number picks that row: ".../images/media/5" gives id 5. The collection
        // uri ends in "media", which yields null, so all rows are kept.
        val id = uri.lastPathSegment?.toLongOrNull()
        return rows.filter { r ->
            (id == null || r[MediaStore.Images.Media._ID] == id) && (selection == null || test(r, selection, args!!))
        }
    }

    private fun test(row: Map<String, Any?>, selection: String, args: Array<out String>): Boolean {
        var i = 0
        // Splits on " or " and then " and ", in any case, and compares each column's value as a
        // string with the next argument. i walks the args left to right across all terms. For
        // "_data=? or _id=?" with args [p, "3"], the row matches if its _data is p or its _id
        // prints as 3.
        val ors = selection.split(Regex("(?i) or ")).map { term ->
            term.split(Regex("(?i) and ")).map { t -> row[t.substringBefore("=").trim()]?.toString() == args[i++] }
        }
        return ors.any { ands -> ands.all { it } }
    }
}
