/*
 * Deletes the current note's row at once on the calling thread, then launches independent
 * coroutines on the given scope for the cloud trash task and for attachment and doodle cleanup.
 * Widgets and note lists are notified without waiting for those coroutines.
 */
package com.fenvaro.note2.detail.ui.activity

import com.fenvaro.note.doodle.helper.DoodleHelper
import com.fenvaro.note2.backup.repository.BackupsRepository
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.extension.showToast
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import com.fenvaro.strings4note2.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Deletes the current note together with its attachments and doodle, then closes the editor.
 */
internal fun NoteEditorActivity.deleteCurrentNote(scope: CoroutineScope) {
    // With no current note, nothing is deleted and the editor stays open.
    val note=viewModel.currentNote?:return
    DatabaseManager.getInstance().noteDao.deleteByNoteId(note.noteId)
    scope.launch {
        BackupsRepository.addCloudDeleteTrashNoteTask(longArrayOf(note.noteId))
    }
    scope.launch{
        // File paths are read before the attachment rows are deleted, since the paths come from
        // those rows.
        val attachments=DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(note.noteId)
        for (attachment in attachments) {
            FileUtils.deleteFile(attachment.path)
        }
        DatabaseManager.getInstance().attachmentDao.deleteByNoteId(note.noteId)
        DoodleHelper.deleteDoodleId(note.noteId)
    }
    AppWidgetUtils.notifyAppWidgets()
    EventBus.getDefault().post(UpdateNotesEvent())
    // The toast and finish run on the main dispatcher whatever dispatcher the scope uses.
    scope.launch(Dispatchers.Main) {
        showToast(R.string.fenvaro_note_stats_trashed_notes.toResString())
        finish()
    }
}
