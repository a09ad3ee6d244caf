package com.fenvaro.note2.ui.activity.main.notes

import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.recyclerview.extension.getBindingAdapter

/**
 * Shows the updated note list; a non-empty list on a filled view is diffed in and the
 * list is scrolled back to the top.
 */
internal class ChecklistFragmentOnNotesUpdateEventShowNotesClosure(
    private val fragment: ChecklistFragment
) : suspend (List<Note>) -> Unit {

    override suspend fun invoke(list: List<Note>) {
        if (fragment.isNoteListEmpty) {
            fragment.setNoteListData(list)
        } else if (list.isEmpty()) {
            fragment.setNoteListData(list)
        } else {
            fragment.binding.noteListView.getBindingAdapter()
                .setDifferModels(list)
            fragment.binding.noteListView.post { fragment.binding.noteListView.scrollToPosition(0) }
            return
        }
    }
}
