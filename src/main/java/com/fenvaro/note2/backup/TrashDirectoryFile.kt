/*
 * Passes the Drive file's id and the application context to googleDrivePresenter.trashFile.
 */
package com.fenvaro.note2.backup

import com.fenvaro.tools.drive.core.model.DriveFile

internal suspend fun GoogleCloudBackup.trashDirectoryFile(file: DriveFile) {
    googleDrivePresenter.trashFile(
        context = application,
        fileId = file.id
    )
}
