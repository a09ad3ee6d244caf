/*
 * After a Google login succeeds, rebinds the account and shows the last cloud update only when the
 * stored cloud init state is already true.
 */
package com.fenvaro.note2.backups.ui.fragment.backup

import com.fenvaro.note2.common.utils.SpUtils

class BackupFragmentInitGoogleAccountLoginSuccessClosure(private val fragment: BackupFragment) : Runnable {
    override fun run() {
        fragment.bindGoogleAccount()
        if (SpUtils.getNoteCloudInitState()) {
            fragment.bindLastCloudUpdateFile()
        }
        // The flag is set after the check, so a login that finds it false skips the last-update
        // lookup.
        SpUtils.setNoteCloudInitState(true)
    }
}
