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

/**
 * Creates an empty file at filePath, with its missing parent folders, after deleting an older file
 * of that name. Returns null when the path is empty or the file cannot be created.
 */
fun createRecordFile(filePath: String?): File? {
    if (filePath.isNullOrEmpty()) return null
    return try {
        val file = File(filePath)
        file.parentFile?.mkdirs()
        if (file.exists()) file.delete()
        if (file.createNewFile()) file else null
    } catch (e: Exception) {
        null
    }
}

@JvmName("createRecordFileOf")
fun String?.createRecordFile(): File? = createRecordFile(this)

@JvmName("isFileExistOf")
fun File?.isFileExist(): Boolean = isFileExist(this)
