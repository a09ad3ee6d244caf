/*
 * Singleton factory that builds a new BackupRepository from an Application on each call.
 */
package com.fenvaro.note2.backup.repository

import android.app.Application

object BackupRepositoryCompanionCreatorClosure : (Application) -> BackupRepository {
    override fun invoke(application: Application): BackupRepository {
        return BackupRepository(application)
    }
}
