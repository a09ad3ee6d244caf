/*
 * Posts whether the new list is empty, then shows it. A full set is used when the fragment's list
 * or the new list is empty; otherwise the list is diffed into the adapter and scrolled to the top.
 */
package com.fenvaro.note2.ui.activity.main.notes

import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note_page_component.bus.MainNoteTipEvent
import com.fenvaro.tools.recyclerview.extension.bindingAdapter
import org.greenrobot.eventbus.EventBus

internal class NotesFragmentOnNotesUpdateEventShowNotesClosure(private val fragment: NotesFragment) :
    suspend (List<Note>) -> Unit {
    override suspend fun invoke(notesList: List<Note>) {
        EventBus.getDefault().post(MainNoteTipEvent(notesList.isEmpty()))
        if (fragment.isNoteListEmpty) {
            fragment.setNoteListData(notesList)
        } else {
            // An empty result skips diffing and goes through setNoteListData like the first load.
            if (notesList.isEmpty()) {
                fragment.setNoteListData(notesList)
            } else {
                fragment.binding.noteListView.bindingAdapter.setDifferModels(notesList)
                    .also {
                        // Posting defers the scroll to a later pass of the UI thread, after
                        // setDifferModels has returned.
                        fragment.binding.noteListView.post {
                            fragment.binding.noteListView.scrollToPosition(0)
                        }
                    }
            }
        }
    }
}
