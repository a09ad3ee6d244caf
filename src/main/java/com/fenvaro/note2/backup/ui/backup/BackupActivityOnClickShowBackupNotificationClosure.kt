/*
 * Starts the cloud backup service with an intent that asks it to show the backup notification,
 * then dismisses the progress dialog. The Int argument is not used.
 */
package com.fenvaro.note2.backup.ui.backup

import android.os.Build
import com.fenvaro.note2.backup.service.CloudBackupService
import com.fenvaro.note2.backup.weight.dialog.BackupProgressDialog

class BackupActivityOnClickShowBackupNotificationClosure(
    private val activity: BackupActivity,
    private val dialog: BackupProgressDialog
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        val backupIntent = CloudBackupService.buildShowCloudBackupNoteNotificationIntent(activity)
        // From Android O (API 26), a service that must run as foreground is started with
        // startForegroundService. Older versions use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(backupIntent)
        } else {
            activity.startService(backupIntent)
        }
        dialog.dismiss()
    }
}
