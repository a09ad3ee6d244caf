/*
 * Thin suspend wrapper that passes a note, its backup folder and progress details unchanged to
 * createNoteBackupFiles.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.drive.core.model.DriveFile

suspend fun GoogleCloudBackup.createNoteBackupFilesStep(
    note: Note,
    backupDirectory: DriveFile,
    position: Int,
    max: Int,
    progressResult: ((
        progress: String,
        max: Int,
        position: Int
    ) -> Unit)?
) {
    // Arguments keep their order, and no checks happen here.
    createNoteBackupFiles(
        note,
        backupDirectory,
        position,
        max,
        progressResult
    )
}
