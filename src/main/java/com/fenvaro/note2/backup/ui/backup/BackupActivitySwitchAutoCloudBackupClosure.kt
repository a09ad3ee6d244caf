/*
 * A coroutine body that deletes every cloud backup success record and then every failure record.
 * It then posts an UpdateNotesEvent on the default EventBus.
 */
package com.fenvaro.note2.backup.ui.backup

import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

class BackupActivitySwitchAutoCloudBackupClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        NoteBackupDatabaseManager.getInstance().noteCloudBackupSuccessDao.deleteAll()
        NoteBackupDatabaseManager.getInstance().noteCloudBackupFailureDao.deleteAll()
        // The event is posted only after both deletes return, so subscribers that refresh notes
        // see the emptied tables.
        EventBus.getDefault().post(UpdateNotesEvent())
    }
}
