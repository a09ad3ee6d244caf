/*
 * Reports a file's size in bytes from its path, and returns zero for a null, empty, missing or
 * unreadable path.
 */
package com.fenvaro.text.editor.utils

import java.io.File
import java.io.FileInputStream
import java.io.IOException

object FileUtils {
    fun getFileSize(path: String?): Long {
        if (path.isNullOrEmpty()) {
            return 0
        }
        var fis: FileInputStream? = null
        try {
            val file = File(path)
            if (!file.exists()) {
                return 0
            }
            fis = FileInputStream(file)
            // Nothing has been read yet, so available counts the bytes from the start of the file.
            return fis.available().toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // This runs on every exit path, so the stream is closed even after an exception.
            try {
                fis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return 0
    }
}
