package com.fenvaro.note2.backups.ui.fragment.backup

import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.strings4note2.R

class BackupFragmentUploadBackupFileToDriveClosure1x3x1(private val fragment: BackupFragment) : Runnable {
    override fun run() {
        fragment.progressDialog?.dismiss()
        fragment.toast(toResString(R.string.fenvaro_note_backup_failure))
    }
}
