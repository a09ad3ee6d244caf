package com.fenvaro.note2.backups.ui.fragment.backup

import com.fenvaro.note2.common.utils.SpUtils

class BackupFragmentInitGoogleAccountClosure1x1x1(private val fragment: BackupFragment) : Runnable {
    override fun run() {
        fragment.bindGoogleAccount()
        if (SpUtils.getNoteCloudInitState()) {
            fragment.bindLastCloudUpdateFile()
        }
        SpUtils.setNoteCloudInitState(true)
    }
}
