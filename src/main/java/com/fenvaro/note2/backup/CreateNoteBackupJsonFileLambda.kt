/*
 * Uploads a note's JSON text as an application/json file into the given Drive folder and returns
 * the created DriveFile. Success is reported through progressResult unless the backup has been
 * cancelled. Both the error callback and a null result end in CancellationException, so the
 * function never actually returns null.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.drive.core.model.DriveFile
import com.google.api.client.http.ByteArrayContent
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

internal class CreateNoteBackupJsonFileLambda(
    private val jsonContent: String,
    private val backup: GoogleCloudBackup,
    private val directory: DriveFile,
    private val jsonFileName: String,
    private val progressResult: ((String, Int, Int) -> Unit)?,
    private val note: Note,
    private val currentIndex: Int,
    private val totalIndex: Int
) : suspend (CoroutineScope) -> DriveFile {

    /**
     * coroutineScope is not used; the upload runs in the caller's coroutine.
     */
    override suspend operator fun invoke(coroutineScope: CoroutineScope): DriveFile {
        val mediaContent: ByteArrayContent = ByteArrayContent.fromString(
            "application/json",
            jsonContent
        )
        return backup.cloudDriveManager.createFile(
            backup.application,
            jsonFileName,
            "application/json",
            directory.id,
            mediaContent
        ) {
            throw CancellationException(it)
        }?.also {
            // The progress message is skipped once isCancelBackupNote is set, but the created file
            // is still returned.
            if (!backup.isCancelBackupNote) {
                progressResult?.invoke(
                    "${note.noteId}: ${
                        String.format(
                            backup.application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_file_success_des),
                            jsonFileName
                        )
                    }", currentIndex, totalIndex
                )
            }
        } ?: throw CancellationException("创建 $jsonFileName 文件失败")
    }

}
