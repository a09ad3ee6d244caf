/*
 * Thin suspend wrapper that passes a note, its backup folder and progress details unchanged to
 * updateNoteBackupFiles.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.drive.core.model.DriveFile

suspend fun GoogleCloudBackup.updateNoteBackupFilesStep(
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
    updateNoteBackupFiles(
        note,
        backupDirectory,
        position,
        max,
        progressResult
    )
}
