/*
 * Deletes a file only when no attachment row still references its absolute path. This keeps files
 * that another note's attachment points to.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.FileUtils
import java.io.File

suspend fun deleteAttachmentFileIfUnused(fileDirFile: File) {
    val hasAttachment : Boolean = DatabaseManager.instance.attachmentDao.hasAttachmentByFilePath(fileDirFile.absolutePath) != null
    if (!hasAttachment) FileUtils.deleteFile(fileDirFile)
}
