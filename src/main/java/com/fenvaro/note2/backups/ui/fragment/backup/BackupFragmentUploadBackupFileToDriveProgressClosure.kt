/*
 * Runnable that turns a raw upload progress into the value shown in the progress dialog, scaling
 * it when cloudInitProgress is nonzero.
 */
package com.fenvaro.note2.backups.ui.fragment.backup

import com.fenvaro.note2.backups.utils.CalculateProgressUtils

class BackupFragmentUploadBackupFileToDriveProgressClosure(
    private val cloudInitProgress: Int,
    private val progress: Double,
    private val fragment: BackupFragment
) : Runnable {
    override fun run() {
        // Example: cloudInitProgress 40, progress 50.0, currentProgress 60 gives 50 * 0.4 + 60 =
        // 80; with cloudInitProgress 0 the raw 50 is used.
        val progressInt = if (cloudInitProgress == 0) {
            progress.toInt()
        } else {
            // Scale the upload progress by cloudInitProgress and add the progress reached so far.
            (progress * (cloudInitProgress.toDouble() / 100f) + CalculateProgressUtils.currentProgress).toInt()
        }
        fragment.progressDialog?.updateProgress(progressInt)
    }
}
