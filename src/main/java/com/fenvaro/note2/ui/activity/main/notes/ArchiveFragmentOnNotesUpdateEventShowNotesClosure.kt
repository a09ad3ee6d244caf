/*
 * Puts a freshly loaded note list into ArchiveFragment. It rebuilds the list through
 * setNoteListData when either the current or the new list is empty, and otherwise diffs the models
 * in and scrolls to the top.
 */
package com.fenvaro.note2.ui.activity.main.notes

import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.recyclerview.extension.getBindingAdapter

internal class ArchiveFragmentOnNotesUpdateEventShowNotesClosure(
    private val fragment: ArchiveFragment
) : suspend (List<Note>) -> Unit {
    override suspend fun invoke(newList: List<Note>) {
        // While empty, the view holds the placeholder adapter set by BaseNoteFragment, so a full
        // rebuild is needed rather than a diff.
        if (fragment.isNoteListEmpty) {
            fragment.setNoteListData(newList)
        } else {
            if (newList.isEmpty()) {
                fragment.setNoteListData(newList)
            } else {
                fragment.binding.noteListView.getBindingAdapter().setDifferModels(newList)
                // Posting defers the scroll to a later main-thread pass, after the diffed models
                // have been handed to the adapter.
                fragment.binding.noteListView.post {
                    fragment.binding.noteListView.scrollToPosition(0)
                }
            }
        }
    }
}
