/*
 * Runnable for an empty cloud: toasts the no-backup tip, then closes the cloud dialog if one
 * exists.
 */
package com.fenvaro.note2.backups.ui.fragment.backup

import android.widget.Toast
import com.fenvaro.strings4note2.R

class BackupFragmentShowRestoreDialogNoCloudBackupClosure(private val fragment: BackupFragment) : Runnable {
    override fun run() {
        Toast.makeText(
            fragment.requireContext(),
            fragment.getString(R.string.fenvaro_note_restore_cloud_empty_tip),
            Toast.LENGTH_SHORT
        ).show()
        fragment.mCloudDialog?.dismiss()
    }
}
