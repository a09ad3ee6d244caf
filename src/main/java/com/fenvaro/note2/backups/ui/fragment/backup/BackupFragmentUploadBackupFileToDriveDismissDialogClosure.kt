/*
 * Runnable that closes the fragment's progress dialog when it is not null.
 */
package com.fenvaro.note2.backups.ui.fragment.backup

class BackupFragmentUploadBackupFileToDriveDismissDialogClosure(private val fragment: BackupFragment) : Runnable {
    override fun run() {
        fragment.progressDialog?.dismiss()
    }
}
