/*
 * Download success callback that, on the UI thread, marks the restore dialog at 50% and starts a
 * local restore in the view model.
 */
package com.fenvaro.note2.backups.ui.fragment.backup

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.fenvaro.note2.backups.R
import com.fenvaro.note2.common.utils.FileUtils

class BackupFragmentShowRestoreDialogDownloadSuccessClosure(
    private val fragment: BackupFragment,
    private val dialogView: View
) : (String?) -> Unit {
    override fun invoke(zipPath: String?) {
        fragment.requireActivity().runOnUiThread {
            dialogView.findViewById<TextView>(R.id.progress_tv).text = "50%"
            dialogView.findViewById<ProgressBar>(R.id.progress_pb).progress = 50
            // The view model gets the name FileUtils derives from zipPath, not the path itself.
            fragment.getViewModel().localRestore(FileUtils.getFileName(zipPath))
        }
    }
}
