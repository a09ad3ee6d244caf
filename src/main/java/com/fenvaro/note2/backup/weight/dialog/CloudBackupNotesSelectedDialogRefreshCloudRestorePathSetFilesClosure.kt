/*
 * Suspending function object that, on invoke, passes its stored non-null list of Drive files to
 * the dialog's setCloudRestoreFiles.
 */
package com.fenvaro.note2.backup.weight.dialog

import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import kotlinx.coroutines.CoroutineScope

class CloudBackupNotesSelectedDialogRefreshCloudRestorePathSetFilesClosure(
    private val dialog: CloudBackupNotesSelectedDialog,
    private val files: MutableList<GoogleDriveFile>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        dialog.setCloudRestoreFiles(files)
    }
}
