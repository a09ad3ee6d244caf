/*
 * Reacts to a note reloaded after a popup action by either redrawing or removing the row at the
 * event's position. The choice depends on whether the note still matches the hint item the
 * fragment is filtering by.
 */
package com.fenvaro.note2.ui.activity.main.notes

import com.fenvaro.note2.bus.NoteMorePopupEvent
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.recyclerview.extension.bindingAdapter

internal class NotesFragmentOnNoteMorePopupEventRefreshNoteClosure(
    private val fragment: NotesFragment,
    private val event: NoteMorePopupEvent
) : suspend (Note) -> Unit {
    override suspend fun invoke(note: Note) {
        // When the selected filter is the all-notes item, every note still belongs, so the row is
        // only redrawn.
        if (fragment.viewModel.hintItemId == fragment.allHintItem().id) {
            fragment.binding.noteListView.bindingAdapter.notifyItem(note, event.position)
        } else {
            val category = note.category
            if (category != null && fragment.viewModel.hintItemId == category.id) {
                fragment.binding.noteListView.bindingAdapter.notifyItem(note, event.position)
            } else {
                // No category, or a different one (say the filter id is 5 and the note's category
                // is 7), means the note left this list.
                fragment.binding.noteListView.bindingAdapter.removeItem(event.position)
            }
        }
    }
}
