package com.fenvaro.note2.backups.ui.fragment.backup

class BackupFragmentUploadBackupFileToDriveClosure1x2x1(private val fragment: BackupFragment) : Runnable {
    override fun run() {
        fragment.progressDialog?.dismiss()
    }
}
