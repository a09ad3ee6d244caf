package com.fenvaro.note2.backups.ui.fragment.backup

/**
 * Forwards each progress value to the fragment's progress dialog by posting it to the UI thread;
 * nothing updates while the dialog is null.
 */
class BackupFragmentCloudBackupClosure(private val fragment: BackupFragment) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        fragment.requireActivity().runOnUiThread {
            fragment.progressDialog?.updateProgress(progress)
        }
    }
}
