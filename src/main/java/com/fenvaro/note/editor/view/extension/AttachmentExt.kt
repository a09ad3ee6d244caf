/*
 * Copies content behind a Uri into app-private storage at filesDir/attachment/<category>. The
 * category comes from the content's MIME type, reduced to image, audio, video, file or empty. The
 * MIME type comes from the content resolver first, then from a lookup by the Uri's extension. The
 * target gets a millisecond-based name, and the bytes are streamed through copyFile while the
 * caller closes both streams. checkStorage separately reports whether external storage is mounted
 * read-write.
 */
package com.fenvaro.note.editor.view.extension

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import com.fenvaro.note.editor.view.file.util.getExtension
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Copies the content at uri into app-private storage under a folder named for its broad media
 * type. Returns null when the target file cannot be built or the content cannot be opened or
 * copied.
 */
internal fun Context.createAttachmentPrivateFile(uri: Uri): File? {
    // The broad category names the target folder, for example "image/png" becomes "image" and
    // "application/pdf" becomes "file".
    val mineType = getMimeTypeInternal(uri)
    val extension = uri.getExtension().lowercase()
    val file = this.createNewAttachmentFile(extension, mineType)
    var os: OutputStream? = null
    var inputStream: InputStream? = null
    try {
        inputStream = contentResolver.openInputStream(uri)
        // The non-null assertion throws when no target file was built, which the catch absorbs, so
        // the method then returns null.
        os = FileOutputStream(file!!)
        if (!copyFile(inputStream, os)) {
            return null
        }
    } catch (e: Exception) {
        // A failed open or copy yields no file
        return null
    } finally {
        inputStream?.close()
        os?.close()
    }
    return file
}

@JvmName("createAttachmentPrivateFileOf")
internal fun createAttachmentPrivateFile(context: Context, uri: Uri): File? = context.createAttachmentPrivateFile(uri)

internal fun Context.createNewAttachmentFile(extension: String?, mineType: String): File? {
    var voiceFile: File? = null
    // The path lives under filesDir, so external storage state is not consulted.
    val path = getPrivateAttachmentPath(this)
    // An empty category leaves a trailing separator, so the file lands directly in the attachment
    // folder.
    val parentPath = path + File.separator + mineType
    val file = File(parentPath)
    // Creates the category folder and any missing parents before a file is named inside it.
    if (!file.exists()) {
        file.mkdirs()
    }

    // Only a File object is built here and nothing is written to disk yet; with millis 123456 and
    // extension "jpg" the name is "123456.jpg".
    val fileName = "${System.currentTimeMillis()}.${extension}"
    voiceFile = File(file, fileName)
    return voiceFile
}

@JvmName("createNewAttachmentFileOf")
internal fun createNewAttachmentFile(context: Context, extension: String?, mineType: String): File? =
    context.createNewAttachmentFile(extension, mineType)

internal fun getPrivateAttachmentPath(context: Context): String {
    return context.filesDir.absolutePath + File.separator + "attachment"
}

internal fun Context.getMimeTypeInternal(uri: Uri): String {
    return getMimeTypeInternal(getMimeType(this, uri))
}

fun getMimeType(context: Context, uri: Uri): String? {
    // The resolver's type wins, and the string form of the Uri is used only when the resolver
    // gives null.
    return context.contentResolver.getType(uri) ?: getMimeType(uri.toString())
}

internal fun getMimeType(url: String?): String? {
    val extension = MimeTypeMap.getFileExtensionFromUrl(url)
    return if (extension != null) {
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    } else null
}

@Suppress("DEPRECATION")
internal fun getMimeTypeInternal(mimeType: String?): String {
    // Uses contains rather than a prefix test and checks image, audio and video in that order;
    // "audio/mpeg" yields "audio".
    return if (mimeType == null || mimeType.isEmpty()) {
        ""
    } else if (mimeType.contains("image/")) {
        "image"
    } else if (mimeType.contains("audio/")) {
        ("audio")
    } else if (mimeType.contains("video/")) {
        "video"
    } else {
        "file"
    }
}

/**
 * Does not close either stream, so the caller owns closing; a null stream or any read or write
 * exception yields false.
 */
internal fun copyFile(inputStream: InputStream?, os: OutputStream?): Boolean {
    if (null == inputStream || null == os) {
        return false
    }
    return try {
        val buffer = ByteArray(8192)
        var count: Int
        // Reads into the 8 KB buffer and writes just the bytes read, stopping when read returns -1
        // at end of stream.
        while (inputStream.read(buffer).also { count = it } != -1) {
            os.write(buffer, 0, count)
        }
        true
    } catch (e: Exception) {
        false
    }
}

internal fun checkStorage(): Boolean {
    val state = Environment.getExternalStorageState()
    val canRead: Boolean
    val canWrite: Boolean
    // Only a fully mounted state returns true, and a read-only mount returns false.
    if (Environment.MEDIA_MOUNTED == state) {
        canRead = true
        canWrite = canRead
    } else if (Environment.MEDIA_MOUNTED_READ_ONLY == state) {
        canRead = true
        canWrite = false
    } else {
        canRead = false
        canWrite = canRead
    }
    return canRead && canWrite
}
