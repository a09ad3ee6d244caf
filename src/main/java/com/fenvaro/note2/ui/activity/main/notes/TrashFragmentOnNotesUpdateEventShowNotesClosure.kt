package com.fenvaro.note2.ui.activity.main.notes

import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.recyclerview.extension.bindingAdapter

/** Applies the updated note list to the trash list, scrolling back to the top on a diff update. */
internal class TrashFragmentOnNotesUpdateEventShowNotesClosure(
    private val fragment: TrashFragment,
) : suspend (List<Note>) -> Unit {

    override suspend fun invoke(noteList: List<Note>) {
        with(fragment) {
            if (isNoteListEmpty) {
                setNoteListData(noteList)
            } else {
                if (noteList.isEmpty()) {
                    setNoteListData(noteList)
                } else {
                    binding.noteListView.bindingAdapter.setDifferModels(noteList)
                    binding.noteListView.post { binding.noteListView.scrollToPosition(0) }
                }
            }
        }
    }
}
