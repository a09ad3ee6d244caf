/*
 * Runnable that shows a short toast with the backup success string, passed as a resource id; the
 * fragment must be attached.
 */
package com.fenvaro.note2.backups.ui.fragment.backup

import android.widget.Toast
import com.fenvaro.strings4note2.R

class BackupFragmentUploadBackupFileToDriveSuccessToastClosure(private val fragment: BackupFragment) : Runnable {
    override fun run() {
        Toast.makeText(
            fragment.requireContext(),
            R.string.fenvaro_note_backup_success,
            Toast.LENGTH_SHORT
        ).show()
    }
}
