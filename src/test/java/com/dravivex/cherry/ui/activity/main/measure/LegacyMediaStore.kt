package com.dravivex.cherry.ui.activity.main.measure

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore

/**
 * The phone's media store as it was on the devices the app was written for (Android 10 and before): a row can be
 * added for a file by its path (_data), found by that path and deleted by it. Robolectric's own media store refuses
 * _data rows, as Android 11 and later do.
 */
class LegacyMediaStore : ContentProvider() {
    private val rows = LinkedHashMap<Long, String>()

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA)).apply {
            for ((id, path) in rows) if (args == null || path == args[0]) addRow(arrayOf(id, path))
        }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = rows.size + 1L
        rows[id] = values!!.getAsString(MediaStore.MediaColumns.DATA)
        return ContentUris.withAppendedId(uri, id)
    }

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = if (rows.values.remove(args?.get(0))) 1 else 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    override fun getType(uri: Uri): String? = null
}
