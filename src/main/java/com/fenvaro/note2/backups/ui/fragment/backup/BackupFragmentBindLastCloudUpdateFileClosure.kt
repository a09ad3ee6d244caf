/*
 * Runnable that puts the given last-time text into the fragment's cloud backup tip view and makes
 * that view visible.
 */
package com.fenvaro.note2.backups.ui.fragment.backup

import android.view.View

class BackupFragmentBindLastCloudUpdateFileClosure(
    private val fragment: BackupFragment,
    private val lastTime: String
) : Runnable {
    override fun run() {
        fragment.dataBinding.backupCloudBackTipTv.text = lastTime
        fragment.dataBinding.backupCloudBackTipTv.visibility = View.VISIBLE
    }

}
