/*
 * Download failure callback that, on the UI thread, dismisses the cloud dialog if one exists and
 * toasts the given message.
 */
package com.fenvaro.note2.backups.ui.fragment.backup

import android.widget.Toast

class BackupFragmentShowRestoreDialogDownloadFailureClosure(private val fragment: BackupFragment) : (String) -> Unit {
    override fun invoke(message: String) {
        // Exceptions raised while posting, such as requireActivity on a detached fragment, are
        // caught and printed; ones inside the posted block are not.
        try {
            fragment.requireActivity().runOnUiThread {
                fragment.mCloudDialog?.dismiss()
                Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
