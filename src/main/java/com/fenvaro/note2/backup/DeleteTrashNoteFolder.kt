/*
 * Trashes the first folder whose name suffix after "_" equals noteId and does nothing when none
 * matches.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.backup.extension.getLastPartAfterByChar
import com.fenvaro.tools.drive.core.model.DriveFile

internal suspend fun GoogleCloudBackup.deleteTrashNoteFolder(
    noteTrashDirectoryFiles: List<DriveFile>,
    noteId: Long,
) {
    noteTrashDirectoryFiles.find {
        // Compared as strings, so noteId 42 matches suffix "42".
        getLastPartAfterByChar(it.name, "_") == noteId.toString()
    }?.let {
        googleDrivePresenter.trashFile(
            context = application,
            fileId = it.id
        )
    }
}
