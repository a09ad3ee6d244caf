/*
 * Deletes a file from disk unless the attachment table still has a row with its absolute path, so
 * files that attachments still reference are kept.
 */
package com.fenvaro.note2.detail.ui.activity

import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.FileUtils

import java.io.File

suspend fun deleteAttachmentFileIfUnused(file: File) {
    val hasAttachment =
        DatabaseManager.getInstance().attachmentDao.hasAttachmentByFilePath(
            file.absolutePath
        ) != null
    if (!hasAttachment) {
        //file attachment is not exists.
        FileUtils.deleteFile(file.absolutePath)
    }
}
