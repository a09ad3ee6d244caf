/*
 * Deletes the open note everywhere and closes the screen. With automatic cloud backup on, the
 * remote copy is removed in a separate IO coroutine that runs alongside the local steps. Locally,
 * the attachment files and rows, the note row and its doodle data are removed in that order. Then
 * widgets and note lists are told to refresh, a toast confirms, and the activity finishes on the
 * main thread.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import com.fenvaro.note.doodle.helper.DoodleHelper
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import com.fenvaro.strings4note2.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class NoteDeleteHandler(private val activity: NoteDetailActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val note = activity.viewModel.note
        note?.let {
            if (BackupRepository.getInstance(activity.application).autoCloudBackup){
                // Launched, not awaited, so local deletion goes ahead without waiting for the
                // cloud delete.
                scope.launch(Dispatchers.IO) {
                    CloudBackupDeleter(activity, it).invoke()
                }
            }
            // Remove attachment files before dropping their database rows
            DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(it.noteId)
                .forEach { attachment -> FileUtils.deleteFile(attachment.path) }
            DatabaseManager.getInstance().attachmentDao.deleteByNoteId(it.noteId)
            DatabaseManager.getInstance().noteDao.deleteByNoteId(it.noteId)
            DoodleHelper.deleteDoodleId(it.noteId)
        }
        // These steps run even when no note is loaded.
        AppWidgetUtils.notifyAppWidgets()
        EventBus.getDefault().post(UpdateNotesEvent())
        activity.toast(R.string.fenvaro_note_stats_trashed_notes.toResString())
        scope.launch(Dispatchers.Main) {
            ActivityFinisher(activity).invoke()
        }
    }
}
