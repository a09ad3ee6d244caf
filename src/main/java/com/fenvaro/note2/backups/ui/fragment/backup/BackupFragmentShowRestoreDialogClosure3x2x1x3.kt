package com.fenvaro.note2.backups.ui.fragment.backup

import android.widget.Toast

class BackupFragmentShowRestoreDialogClosure3x2x1x3(private val fragment: BackupFragment) : (String) -> Unit {
    override fun invoke(message: String) {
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
