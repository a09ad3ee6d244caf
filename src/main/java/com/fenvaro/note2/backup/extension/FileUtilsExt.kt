/*
 * Finds a backed-up attachment's file on this device.
 */
package com.fenvaro.note2.backup.extension

import android.content.Context
import com.fenvaro.note2.common.utils.FileUtils
import java.io.File

/**
 * The stored path while its file exists; else (a path written by another install) the same
 * "attachment" sub-path under this app's files directory.
 */
fun FileUtils.getBackupFileRealDir(context: Context, path: String?): String {
    if (path.isNullOrEmpty() || File(path).exists()) return path.orEmpty()
    val index = path.indexOf(File.separator + "attachment" + File.separator)
    return if (index < 0) path else context.filesDir.absolutePath + path.substring(index)
}
