package com.fenvaro.note2.common.helper

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

object UriHelper {

    /**
     * The display name of a content uri, or the last path segment of any other uri.
     */
    @JvmStatic
    fun getNameFromUri(context: Context, uri: Uri?): String? {
        uri ?: return null
        if (uri.scheme == "content") {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) return cursor.getString(0)
                }
        }
        return uri.lastPathSegment
    }

    /**
     * The file path of a file uri, or the data column of a content uri.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String? {
        uri ?: return null
        if (uri.scheme == "file") return uri.path
        return context.contentResolver.query(uri, arrayOf("_data"), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    }
}
