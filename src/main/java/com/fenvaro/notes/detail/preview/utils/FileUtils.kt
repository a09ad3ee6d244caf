/*
 * Splits path strings on a separator, working only on the text and never touching the file system.
 * It can return the part after the last separator as a file name, the part before it as a
 * directory path, or the last segment of a folder path.
 */
package com.fenvaro.notes.detail.preview.utils

import java.io.File

object FileUtils {
    fun getFileName(str: String?): String {
        var ret = ""
        if (str.isNullOrBlank()) {
            return ret
        }
        val separator = File.separator
        val startIndex = str.lastIndexOf(separator)
        // With no separator the result stays empty rather than the whole string, e.g. "/a/b.txt"
        // gives "b.txt" but "b.txt" gives "".
        if (startIndex != -1) {
            ret = str.substring(startIndex + 1)
        }
        return ret
    }

    fun getDirPath(str: String?, separator: String = File.separator): String {
        var ret = ""
        if (str.isNullOrEmpty()) {
            return ret
        }
        val startIndex: Int = str.lastIndexOf(separator)
        if (startIndex != -1) {
            ret = str.substring(0, startIndex)
        }
        return ret
    }

    fun getFolderName(folderPath: String, separator: String = File.separator): String {
        if (folderPath.isEmpty()) {
            return ""
        }
        var folderName = folderPath
        // Trailing separators are stripped first so "/sdcard/Notes//" becomes "/sdcard/Notes" and
        // then yields "Notes".
        while (folderName.endsWith(separator)) {
            folderName = folderName.substring(0, folderName.length - 1)
        }
        val firstIndex = folderName.lastIndexOf(separator)
        if (firstIndex > 0 && firstIndex + 1 < folderName.length) {
            folderName = folderName.substring(firstIndex + 1)
        }
        return folderName
    }
}
