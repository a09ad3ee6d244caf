/*
 * Runnable that closes the progress dialog, if any, and shows the backup failure message through
 * the fragment's toast helper.
 */
package com.fenvaro.note2.backups.ui.fragment.backup

import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.strings4note2.R

class BackupFragmentUploadBackupFileToDriveFailureClosure(private val fragment: BackupFragment) : Runnable {
    override fun run() {
        fragment.progressDialog?.dismiss()
        fragment.toast(toResString(R.string.fenvaro_note_backup_failure))
    }
}
