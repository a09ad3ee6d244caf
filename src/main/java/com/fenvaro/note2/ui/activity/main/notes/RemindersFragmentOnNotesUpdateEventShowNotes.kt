/*
 * Replaces the reminders list with new notes. An empty list goes through the fragment's
 * setNoteListData; otherwise the adapter diffs in the notes and the list returns to the top.
 */
package com.fenvaro.note2.ui.activity.main.notes

import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.recyclerview.extension.getBindingAdapter

/**
 * description: 更新笔记项事件
 */
internal class RemindersFragmentOnNotesUpdateEventShowNotes(
    private val fragment: RemindersFragment
) {
    suspend operator fun invoke(notes: List<Note>) {
        if (notes.isEmpty()) {
            fragment.setNoteListData(notes)
        } else {
            fragment.binding.noteListView.getBindingAdapter().setDifferModels(notes)
            // Posting runs the scroll after the view has handled the new models.
            fragment.binding.noteListView.post {
                fragment.binding.noteListView.scrollToPosition(0)
            }
        }
    }
}
