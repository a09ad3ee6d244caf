/*
 * Downloads a Drive JSON file on the IO dispatcher and decodes it as UTF-8. It saves the text in
 * the per-account preview cache for the note directory and returns it.
 */
package com.fenvaro.notes.detail.preview.repository

import com.fenvaro.tools.drive.core.model.DriveFile
import java.io.ByteArrayOutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun downloadCloudNoteJsonFile(driveJsonFile:DriveFile,noteDirectoryId:String):String? = withContext(Dispatchers.IO) {
    val it = NotesDetailPreviewRepository.cloudDriveManager.downloadFile(NotesDetailPreviewRepository.application, driveJsonFile.id) {
        // Both the failure callback and a null download result abort the call with a
        // CancellationException, so this function never returns null.
        throw CancellationException(it)
    } ?: throw CancellationException("下载 ${driveJsonFile.name} 文件内容失败！")
    val fileDataJson = withContext(Dispatchers.IO) { (it as ByteArrayOutputStream).toString("UTF-8") }
    saveNotesDirectoryJsonToCacheFile(noteDirectoryId, driveJsonFile.name!!, fileDataJson)
    fileDataJson
}
