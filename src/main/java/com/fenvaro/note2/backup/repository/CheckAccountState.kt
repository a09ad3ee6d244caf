/*
 * Runs the cloud backup's Google state check on the IO dispatcher.
 */
package com.fenvaro.note2.backup.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun checkAccountState() = withContext(Dispatchers.IO) {
    BackupsRepository.googleCloudBackup.checkGoogleState()
}
