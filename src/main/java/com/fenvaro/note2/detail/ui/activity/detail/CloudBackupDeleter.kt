/*
 * Removes the given note from the cloud backup through the app-wide BackupRepository instance.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.data.bean.Note

class CloudBackupDeleter(private val activity: NoteDetailActivity, private val note: Note) {
    suspend operator fun invoke() {
        BackupRepository.getInstance(activity.application).deleteNote(note)
    }
}
