/*
 * Fills a tip dialog that asks for external storage permission. The positive button sends the user
 * to the app settings page and closes the dialog. The lambda's own argument is unused, and the
 * constructor's dialog is the one changed.
 */
package com.fenvaro.note2.backup.ui.backup

import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.permission.gotoAppSettingsPage
import com.fenvaro.note2.common.weight.dialog.TextTipDialog
import com.fenvaro.strings4note2.R

class BackupActivitySwitchAutoLocalBackupClosure(
    private val tipDialog: TextTipDialog
) : (TextTipDialog) -> Unit {
    override fun invoke(it: TextTipDialog) {
        tipDialog.setTitleText(R.string.fenvaro_note_permission_not_granted.toResString())
        tipDialog.setContentText(R.string.fenvaro_note_permission_external_storage.toResString())
        // Pressing positive resolves the dialog's activity at that moment, opens the settings
        // page, and then dismisses the dialog.
        tipDialog.setOnPositiveListener {
            gotoAppSettingsPage(tipDialog.requireActivity())
            tipDialog.dismiss()
        }
    }
}
