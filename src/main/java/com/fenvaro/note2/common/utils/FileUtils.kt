/*
 * Provides path-string helpers and file operations: creating, deleting, checking, sizing and
 * downloading files. getDirPath and getFileName split a path at its last separator. createFile
 * uses getDirPath to make missing parent folders first, and deleteFile(String) calls isFileExist
 * before deleting. isFileExist accepts either a plain file path or, on Android Q and later, a
 * content Uri string. Most methods turn null, empty or failing input into a neutral result such as
 * "", false, 0L or null rather than throwing.
 */
package com.fenvaro.note2.common.utils

import android.net.Uri
import android.os.Build

import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.extension.isValid

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

object FileUtils {

    /**
     * 获取文件夹或笔记名称,这个是相对于当前文件夹所在位置而言
     */
    fun getFolderName(folderPath: String, separator: String = File.separator): String {
        // Trailing separators are stripped before searching, so "a/b/c//" becomes "a/b/c" and
        // yields "c". A path whose only separator is at index 0, such as "/c", is returned whole
        // because index > 0 fails.
        if (folderPath.isEmpty()) {
            return ""
        }
        var deletePath: String = folderPath
        while (deletePath.endsWith(separator)) {
            deletePath = deletePath.substring(0, deletePath.length - 1)
        }
        val index = deletePath.lastIndexOf(separator)
        return if (index > 0 && index + 1 < deletePath.length) {
            deletePath.substring(index + 1)
        } else {
            deletePath
        }
    }

    /**
     * 获取文件目录
     * @param filePath 文件路径
     * @return 目录路径
     */
    fun getDirPath(filePath: String?, separator: String = File.separator): String {
        // Keeps everything before the last separator, so "/sdcard/a.txt" gives "/sdcard". Both
        // "a.txt" (no separator) and "/a.txt" (separator at 0) give "".
        var path = ""
        if (!filePath.isNullOrEmpty()) {
            val index = filePath.lastIndexOf(separator)
            if (index != -1) {
                path = filePath.substring(0, index)
            }
        }
        return path
    }

    /**
     * 获取文件名
     * @param filePath 文件路径
     * @return 文件名
     */
    @JvmStatic
    fun getFileName(filePath: String?): String {
        // A path with no separator yields an empty string, not the path itself, so "a.txt" gives
        // "".
        var fileName = ""
        if (!filePath.isNullOrEmpty()) {
            val index = filePath.lastIndexOf(File.separator)
            if (index != -1) {
                fileName = filePath.substring(index + 1)
            }
        }
        return fileName
    }

    /**
     * 根据文件路径创建文件
     * @param filePath 文件路径
     */
    fun createFile(filePath: String?) {
        if (filePath.isNullOrEmpty()) return
        // Parent folders are made before createNewFile, which would otherwise fail for a missing
        // directory; errors from createNewFile are only printed.
        val dirPath = getDirPath(filePath)
        if (!isFileExist(dirPath)) {
            File(dirPath).mkdirs()
        }
        val file = File(filePath)
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 根据文件路径删除文件
     * @param filePath 文件路径
     * @return true 删除成功 false删除失败
     */
    fun deleteFile(filePath: String?): Boolean {
        // Returns false for null or empty input and when isFileExist reports nothing there;
        // otherwise returns the result of File.delete.
        return if (!filePath.isNullOrEmpty()) {
            if (isFileExist(filePath)) {
                File(filePath).delete()
            } else {
                false
            }
        } else false
    }

    /**
     * 删除指定文件
     */
    fun deleteFile(file: File?) {
        if (file == null)
            return
        try {
            // Directories are removed recursively through commons-io, while other files use
            // deleteQuietly. IOException and NoSuchMethodError are swallowed, so the caller gets
            // no signal of failure.
            if (file.isDirectory) {
                org.apache.commons.io.FileUtils.deleteDirectory(file)
            } else {
                org.apache.commons.io.FileUtils.deleteQuietly(file)
            }
        } catch (e: IOException) {

        } catch (e: NoSuchMethodError) {

        }
    }

    /**
     * 判断文件是否存在
     */
    fun isFileExist(filePath: String?): Boolean {
        if (!filePath.isNullOrEmpty()) {
            val file = File(filePath)
            if (file.isValid()) {
                return true
            }
            // The File check failed, so the string is tried as a content Uri. A non-null
            // descriptor counts as existing and is closed at once; FileNotFoundException falls
            // through to false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    val uri = Uri.parse(filePath)
                    val pfd =
                            App.application.contentResolver.openAssetFileDescriptor(uri, "r")
                                    ?: return false
                    try {
                        pfd.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    return true
                } catch (fne: FileNotFoundException) {

                }
            }
        }
        return false
    }

    /**
     * 根据文件路径获取文件大小
     */
    fun getFileSize(filePath: String?): Long {
        // Returns 0L for a null, empty or missing path and for any exception. Otherwise it returns
        // available() from a freshly opened stream, and the stream is closed in finally.
        var fis: FileInputStream? = null
        try {
            if (filePath.isNullOrEmpty()) return 0L
            val file = File(filePath)
            if (!file.exists()) return 0L
            fis = FileInputStream(file)
            return fis.available().toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return 0L
    }

    /**
     * 从url中下载文件到指定目录
     * @param url 文件地址
     * @param saveFilePath 保存的文件名称包含全路径(disk +path+name)
     */
    @JvmStatic
    fun downloadToFilePath(url: String, saveFilePath: File): String? {
        // Returns "success" only when a 2xx response body is fully written to saveFilePath. An
        // empty url, a non-2xx code or any Throwable gives null, using a 5 s connect and 15 s read
        // timeout.
        if (url.isEmpty()) return null
        var result = false
        var conn: HttpURLConnection? = null
        var fos: FileOutputStream? = null
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.readTimeout = 15000
            conn.connectTimeout = 5000
            conn.requestMethod = "GET"

            val responseCode = conn.responseCode
            log { "downloadToFilePath: saveFilePath -> $saveFilePath" }
            log { "downloadToFilePath: responseCode -> $responseCode" }
            if (responseCode in 200..299) {
                val inStream = conn.inputStream
                // The whole body is buffered in memory before the output file is opened, so a
                // failed read leaves no file created by this call.
                val data = readInputStream(inStream)
                fos = FileOutputStream(saveFilePath)
                fos.write(data)
                result = true
            } else {
                fos = null
            }
            fos?.close()
        } catch (e: Throwable) {

        } finally {
            fos?.close()
            conn?.disconnect()
        }
        log { "downloadToFilePath: url -> $url" }
        log { "downloadToFilePath: result -> $result" }
        return if (result) "success" else null
    }

    @Throws(IOException::class)
    private fun readInputStream(inStream: InputStream): ByteArray {
        // Copies the stream in fixed-size chunks until read returns -1, writing only the len bytes
        // actually read on each pass.
        val buff = ByteArray(1004)
        val byteArrayOutputStream = ByteArrayOutputStream()
        var len = -1
        while (inStream.read(buff).also { len = it } != -1) {
            byteArrayOutputStream.write(buff, 0, len)
        }
        byteArrayOutputStream.close()
        return byteArrayOutputStream.toByteArray()
    }
}
