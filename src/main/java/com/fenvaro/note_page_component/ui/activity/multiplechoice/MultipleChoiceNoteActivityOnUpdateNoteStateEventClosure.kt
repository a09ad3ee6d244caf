/*
 * Opens the detail screen for the event's merged note, passing its noteId under the note_id extra.
 */
package com.fenvaro.note_page_component.ui.activity.multiplechoice

import android.content.Intent

import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import com.fenvaro.note2.ui.activity.multiplechoice.MultipleChoiceNoteActivity
import com.fenvaro.note_page_component.bus.UpdateNoteState

class MultipleChoiceNoteActivityOnUpdateNoteStateEventClosure(
    private val event: UpdateNoteState,
    private val activity: MultipleChoiceNoteActivity
) : Function0<Unit> {
    override fun invoke() {
        // When mergerNote is null nothing happens and no activity is started.
        event.mergerNote?.let {
            activity.startActivity(Intent(activity, NoteDetailActivity::class.java).apply {
                putExtra("note_id", it.noteId)
            })
        }
    }
}
