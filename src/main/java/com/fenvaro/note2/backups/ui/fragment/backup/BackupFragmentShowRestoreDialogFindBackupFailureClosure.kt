/*
 * Runnable for a failed backup lookup: closes the cloud dialog if one exists and toasts the
 * restore failure string.
 */
package com.fenvaro.note2.backups.ui.fragment.backup

import android.widget.Toast
import com.fenvaro.strings4note2.R

class BackupFragmentShowRestoreDialogFindBackupFailureClosure(private val fragment: BackupFragment) : Runnable {
    override fun run() {
        fragment.mCloudDialog?.dismiss()
        Toast.makeText(
            fragment.requireContext(),
            fragment.getString(R.string.fenvaro_note_restore_failure),
            Toast.LENGTH_SHORT
        ).show()
    }
}
