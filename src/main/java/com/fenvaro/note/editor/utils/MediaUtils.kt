/*
 * Reads a media file's duration in milliseconds via MediaMetadataRetriever. It returns 0 for a
 * null or empty path or on any exception, and it releases a created retriever in finally.
 */
package com.fenvaro.note.editor.utils

import android.media.MediaMetadataRetriever

fun getDuration(path: String?): Long {
    var mmr: MediaMetadataRetriever? = null
    return try {
        if (path == null || path.isEmpty()) {
            0
        } else {
            mmr = MediaMetadataRetriever()
            mmr.setDataSource(path)
            // A missing duration entry makes !! throw, which the catch turns into 0.
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        0
    } finally {
        mmr?.release()
    }
}
