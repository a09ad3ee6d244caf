/*
 * Handles a permission request result on the backup screen. When the first denied permission is
 * marked as permanently denied, it builds a tip dialog and shows it on the activity. The dialog
 * says notification permission is needed for cloud backup, and its positive button leads to the
 * app settings page.
 */
package com.fenvaro.note2.backup.ui.backup

import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.permission.DeniedPermission
import com.fenvaro.note2.common.permission.gotoAppSettingsPage
import com.fenvaro.note2.common.weight.dialog.TextTipDialog
import com.fenvaro.strings4note2.R
import com.fenvaro.tools.dialog.extension.show

class BackupActivityOnClickNotificationPermissionTipClosure(
    private val activity: BackupActivity
) : (Int, List<DeniedPermission>) -> Unit {
    override fun invoke(requestCode: Int, deniedPermissions: List<DeniedPermission>) {
        // Only the first denied permission decides whether the tip is shown
        val firstDenied = deniedPermissions.firstOrNull()
        // An empty list, or a first entry that is not permanently denied, returns without showing
        // anything. The requestCode is never checked.
        if (firstDenied != null && firstDenied.isDeniedPermanently) {
            val tipDialog = TextTipDialog.Builder().build()
            // The title, the content and the positive listener are all applied inside the block
            // passed to show for this activity.
            tipDialog.show(activity) {
                tipDialog.setTitleText(R.string.fenvaro_note_permission_not_granted.toResString())
                // The title uses the imported shared strings R, but this content string lives in
                // the backup module's R, so it is written fully qualified.
                tipDialog.setContentText(
                    com.fenvaro.note2.backup.R.string.fenvaro_note_cloud_backup_enable_notifications_permission.toResString()
                )
                tipDialog.setOnPositiveListener {
                    gotoAppSettingsPage(tipDialog.requireActivity())
                    tipDialog.dismiss()
                }
            }
        }
    }
}
