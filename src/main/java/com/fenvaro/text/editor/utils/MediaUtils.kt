/*
 * Reads a media file's duration in milliseconds, and returns zero for a null or empty path or any
 * failure.
 */
package com.fenvaro.text.editor.utils

import android.media.MediaMetadataRetriever

object MediaUtils {
    fun getDuration(path: String?): Long {
        if (path.isNullOrEmpty()) {
            return 0
        }
        var retriever: MediaMetadataRetriever? = null
        try {
            retriever = MediaMetadataRetriever()
            retriever.setDataSource(path)
            // If the duration key is absent, !! throws, and the catch turns that into zero.
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                .toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Frees the retriever on every path, including the successful return.
            retriever?.release()
        }
        return 0
    }
}
