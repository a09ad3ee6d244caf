/*
 * A coroutine body that asks the backup repository how many cloud backup files exist. It then
 * publishes that count on the view model's LiveData.
 */
package com.fenvaro.note2.backup.ui.backup

import com.fenvaro.note2.backup.repository.BackupRepository
import kotlinx.coroutines.CoroutineScope

class BackupViewModelLoginGoogleAccountClosure(
    private val viewModel: BackupViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val backupRepository = BackupRepository.getInstance(viewModel.application)
        val filesCount = backupRepository.checkCloudBackupExist()
        // postValue can be called from a background thread, and observers receive the count on the
        // main thread.
        viewModel.checkCloudBackupExistLiveData.postValue(filesCount)
    }
}
