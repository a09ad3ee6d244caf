/*
 * Path and Uri helpers of the editor's attachments. Each helper that is called both as a function
 * and as an extension has both forms; the extension forms carry their own JVM names.
 */
package com.fenvaro.note.editor.view.file.util

import android.content.ComponentName
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.fenvaro.note.editor.view.file.FileOperator
import com.fenvaro.note.editor.view.file.FileProvider
import java.io.File
import java.util.Locale

/**
 * A content Uri of this module's FileProvider for the file at path, or null when there is no
 * path or the provider cannot share it.
 */
fun getUriByPath(path: String?): Uri? {
    if (path.isNullOrEmpty()) return null
    return try {
        val application = FileOperator.application
        val authority = application.packageManager
            .getProviderInfo(ComponentName(application, FileProvider::class.java), 0).authority
        androidx.core.content.FileProvider.getUriForFile(application, authority, File(path))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

@JvmName("uriByPath")
fun String?.getUriByPath(): Uri? = getUriByPath(this)

fun getFileName(path: String?): String = path?.let { File(it).name } ?: ""

@JvmName("fileNameOfPath")
fun String.getFileName(): String = getFileName(this)

/**
 * The display name the content provider gives, else the last segment of the Uri.
 */
fun getFileName(uri: Uri): String {
    if (uri.scheme == "content") {
        try {
            FileOperator.application.contentResolver.query(
                uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    cursor.getString(0)?.let { return it }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return uri.lastPathSegment?.substringAfterLast('/') ?: ""
}

@JvmName("fileNameOfUri")
fun Uri.getFileName(): String = getFileName(this)

fun String.getFileNameNoExtension(): String = getFileName(this).substringBeforeLast('.')

fun getDirPath(path: String): String = File(path).parent ?: ""

@JvmName("dirPathOf")
fun String.getDirPath(): String = getDirPath(this)

fun getFolderName(path: String): String = File(path).name

fun isFileExists(path: String): Boolean = File(path).exists()

fun createDirectory(path: String): Boolean = File(path).mkdirs()

fun createFile(dirPath: String, fileName: String): Boolean {
    val dir = File(dirPath)
    if (!dir.exists()) dir.mkdirs()
    return File(dir, fileName).createNewFile()
}

/**
 * The size in bytes the content provider gives, or the length of a file Uri; null when unknown.
 */
fun getFileSize(uri: Uri): Long? {
    if (uri.scheme == "file") {
        return uri.path?.let { File(it) }?.takeIf { it.exists() }?.length()
    }
    return try {
        FileOperator.application.contentResolver.query(
            uri, arrayOf(OpenableColumns.SIZE), null, null, null
        )?.use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Bytes in the largest unit that keeps the number at 1 or more, e.g. 1536 gives "1.5 KB".
 */
fun Long.formatFileSize(): String {
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    var size = toDouble()
    var unit = 0
    while (size >= 1024 && unit < units.size - 1) {
        size /= 1024
        unit++
    }
    return if (unit == 0) "$this B" else String.format(Locale.getDefault(), "%.1f %s", size, units[unit])
}

/**
 * The extension of the file's name, or the one its MIME type maps to; "" when neither is known.
 */
fun Uri.getExtension(): String {
    val name = getFileName(this)
    if (name.contains('.')) return name.substringAfterLast('.')
    val mimeType = if (scheme == "content") FileOperator.application.contentResolver.getType(this) else null
    return mimeType?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) } ?: ""
}
