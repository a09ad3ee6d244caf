/*
 * File helpers that accept null: an existence check that returns false on null or an exception,
 * and extraction of a path's parent directory.
 */
package com.fenvaro.tools.recorder.core.utils

import android.annotation.SuppressLint
import java.io.File

fun isFileExist(file: File?): Boolean {
    if (file == null) {
        return false
    }
    try {
        return file.exists()
    } catch (e: Exception) {
    }
    return false
}

@SuppressLint("SdCardPath")
fun getDirPath(filePath: String?, separator: String = File.separator): String {
    return if (filePath.isNullOrEmpty()) {
        ""
    } else {
        // For example, "/a/b/c.m4a" gives "/a/b". A path with no separator gives "".
        val fileSeparatorIndex = filePath.lastIndexOf(separator)
        if (fileSeparatorIndex != -1) {
            filePath.substring(0, fileSeparatorIndex)
        } else {
            ""
        }
    }
}
