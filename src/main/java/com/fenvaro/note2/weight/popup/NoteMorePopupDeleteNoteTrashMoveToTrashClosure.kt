/*
 * Moves a note to the trash by setting its trash flag, leaving its row and attachments in place.
 * It then posts the same "delete" popup event and notes update event that permanent deletion
 * posts.
 */
package com.fenvaro.note2.weight.popup

import com.fenvaro.note2.bus.NoteMorePopupEvent
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Note
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

/**
 * Move note to trash
 */
class NoteMorePopupDeleteNoteTrashMoveToTrashClosure(
    private val note: Note,
    private val popup: NoteMorePopup
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        DatabaseManager.getInstance().noteDao.updateNoteTrash(note.noteId, true)

        EventBus.getDefault().post(NoteMorePopupEvent(type = popup.popupType, operatorType = "delete", noteId = note.noteId, position = popup.position))
        EventBus.getDefault().post(UpdateNotesEvent(noteMorePopupType = popup.popupType))
    }
}
