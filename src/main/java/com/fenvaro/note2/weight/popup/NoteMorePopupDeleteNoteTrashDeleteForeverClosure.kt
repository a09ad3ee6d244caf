/*
 * Permanently deletes a note. If auto cloud backup is on, it removes the backup copy, then deletes
 * attachment files and rows, the note row and its doodle data. It then refreshes app widgets and
 * posts events so the list can drop the item at the popup's position.
 */
package com.fenvaro.note2.weight.popup

import com.fenvaro.note.doodle.helper.DoodleHelper
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.bus.NoteMorePopupEvent
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 删除
 */
class NoteMorePopupDeleteNoteTrashDeleteForeverClosure(
    private val popup: NoteMorePopup,
    private val note: Note
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (BackupRepository.getInstance(popup.activity.application).autoCloudBackup) {
            // The backup deletion is launched in the passed scope and not awaited, so local
            // deletion goes ahead at once and may finish first.
            scope.launch(Dispatchers.IO) {
                BackupRepository.getInstance(popup.activity.application).deleteNote(note)
            }
        }

        // Attachment paths are read before deleteByNoteId removes the rows; swapping these steps
        // would lose the paths and leave the files on disk.
        val entityList = DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(note.noteId)
        for (e in entityList) {
            FileUtils.deleteFile(e.path)
        }
        DatabaseManager.getInstance().attachmentDao.deleteByNoteId(note.noteId)

        DatabaseManager.getInstance().noteDao
            .deleteByNoteId(note.noteId)

        DoodleHelper.deleteDoodleId(note.noteId)

        AppWidgetUtils.notifyAppWidgets()

        // Uses the same "delete" operator type as moving to trash, so listeners cannot tell the
        // two apart from this event.
        EventBus.getDefault()
            .post(NoteMorePopupEvent(type = popup.popupType, operatorType = "delete", noteId = note.noteId, position = popup.position))
        EventBus.getDefault().post(UpdateNotesEvent(noteMorePopupType = popup.popupType))
    }
}
