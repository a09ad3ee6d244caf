/*
 * Passes one note's backup update, with its notes folder and progress position, unchanged to
 * updateNoteBackupFiles, keeping progressResult optional.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.drive.core.model.DriveFile

internal suspend fun GoogleCloudBackup.runUpdateNoteBackupFiles(
    note: Note,
    notesDirectoryFile: DriveFile,
    currentIndex: Int,
    totalIndex: Int,
    progressResult: ((String, Int, Int) -> Unit)?
) {
    updateNoteBackupFiles(
        note = note,
        directory = notesDirectoryFile,
        currentIndex = currentIndex,
        totalIndex = totalIndex,
        progressResult = progressResult,
    )
}
