/*
 * Content provider that serves media rows from one in-memory SQLite table named files. insert adds
 * a row and returns the uri with the new _id appended. Both query overloads funnel into rows,
 * which builds a SELECT from the uri and the caller's projection, selection, order and limit.
 * openFile uses rows to find a row's _data path and opens that file. Update and delete change
 * nothing and report zero rows.
 */
package host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException

/**
 * A stand-in for the phone's media store, for the start command only (Robolectric has none): one table of the media's
 * rows, queried with the SQL selection, order and limit that MediaStore's callers give, and their files opened by uri.
 */
class MediaStoreStandIn : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // create(null) makes an in-memory database, so its rows last only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null)
        // The columns use MediaStore's column names, so callers' ContentValues insert unchanged;
        // duration and orientation default to 0 for rows that leave them out.
        db.execSQL(
            "CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, media_type INTEGER, width INTEGER, " +
                "height INTEGER, duration INTEGER DEFAULT 0, _size INTEGER, bucket_display_name TEXT, _display_name TEXT, " +
                "bucket_id INTEGER, date_added INTEGER, date_modified INTEGER, orientation INTEGER DEFAULT 0)"
        )
        return true
    }

    /**
     * The _id returned by db.insert becomes the last segment of the returned uri.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insert("files", null, values))

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? =
        rows(uri, projection, selection, selectionArgs, sortOrder, null)

    /**
     * The Bundle form reads the selection, arguments, order and limit from queryArgs; a missing
     * key gives null, which drops that clause.
     */
    override fun query(uri: Uri, projection: Array<String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor? = rows(
        uri, projection, queryArgs?.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
        queryArgs?.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
        queryArgs?.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), queryArgs?.getString("android:query-arg-sql-limit")
    )

    /** The rows of the media table (an item's uri: its row) that the selection picks; other tables have none here. */
    private fun rows(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?, limit: String?): Cursor? {
        // A numeric last segment marks one item's uri; for example, external/images/media/5 gives
        // item 5.
        val item = uri.lastPathSegment?.toLongOrNull()
        // Drops the volume segment and, for an item, its id: external/images/media/5 yields
        // [images, media], and external/file yields [file].
        val table = if (item == null) uri.pathSegments.drop(1) else uri.pathSegments.drop(1).dropLast(1)
        // Both served tables read the same files table, so an images query also sees rows of other
        // media types unless its selection filters them out.
        if (table != listOf("file") && table != listOf("images", "media")) return null
        // The selection is bracketed before the id test is ANDed on, so "a OR b" for item 5
        // becomes "(a OR b) AND _id = ?" and cannot bypass the item filter.
        val where = listOfNotNull(selection?.let { "($it)" }, item?.let { "_id = ?" }).joinToString(" AND ")
        // The item id is bound after the caller's arguments because its placeholder comes last in
        // the WHERE clause.
        return db.rawQuery(
            "SELECT ${projection?.joinToString() ?: "*"} FROM files" + (if (where.isEmpty()) "" else " WHERE $where") +
                (sort?.let { " ORDER BY $it" } ?: "") + (limit?.let { " LIMIT $it" } ?: ""),
            (args.orEmpty().toList() + listOfNotNull(item?.toString())).toTypedArray()
        )
    }

    /**
     * The mode argument is ignored, and the file is always opened read-only; an unserved table or
     * a missing row ends in FileNotFoundException.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        rows(uri, arrayOf("_data"), null, null, null, null)?.use {
            if (it.moveToFirst()) ParcelFileDescriptor.open(File(it.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY) else null
        } ?: throw FileNotFoundException(uri.toString())

    override fun getType(uri: Uri): String? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
}
