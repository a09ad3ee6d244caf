/*
 * Download progress callback that shows the download in the restore dialog's label and bar, both
 * updated on the UI thread.
 */
package com.fenvaro.note2.backups.ui.fragment.backup

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.fenvaro.note2.backups.R

class BackupFragmentShowRestoreDialogDownloadProgressClosure(
    private val fragment: BackupFragment,
    private val dialogView: View
) : (Double) -> Unit {
    override fun invoke(progress: Double) {
        fragment.requireActivity().runOnUiThread {
            // Download progress is scaled to the first half of the restore.
            val progressInt = (progress / 2).toInt()
            // For 73.0, 73.0 / 2 = 36.5 truncates to 36 and shows "36%"; 100.0 gives 50, the value
            // the success callback also sets.
            dialogView.findViewById<TextView>(R.id.progress_tv).text = "$progressInt%"
            dialogView.findViewById<ProgressBar>(R.id.progress_pb).progress = progressInt
        }
    }
}
