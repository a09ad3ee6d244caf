package com.fenvaro.note2.backups.ui.fragment.backup

import android.widget.Toast
import com.fenvaro.strings4note2.R

class BackupFragmentUploadBackupFileToDriveClosure1x2x2(private val fragment: BackupFragment) : Runnable {
    override fun run() {
        Toast.makeText(
            fragment.requireContext(),
            R.string.fenvaro_note_backup_success,
            Toast.LENGTH_SHORT
        ).show()
    }
}
