/*
 * A coroutine body that puts a local backup record's time into the local backup description
 * string. The result is handed to the view model as the new tip text.
 */
package com.fenvaro.note2.backup.ui.backup

import com.fenvaro.note2.backup.R
import com.fenvaro.note2.backup.model.LocalBackupRecord
import com.fenvaro.note2.common.utils.TimeUtils
import kotlinx.coroutines.CoroutineScope

class BackupViewModelLocalBackupClosure(
    private val viewModel: BackupViewModel,
    private val localBackupRecord: LocalBackupRecord
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The string is resolved through the application held by the view model, and the time is
        // formatted as month, day, hour and minute.
        val value = viewModel.application.getString(
            R.string.fenvaro_note_local_backup_desc,
            TimeUtils.format_MM_DD_HH_MM(localBackupRecord.backupTime)
        )
        viewModel.updateLocalBackupTimeTipText(value)
    }
}
