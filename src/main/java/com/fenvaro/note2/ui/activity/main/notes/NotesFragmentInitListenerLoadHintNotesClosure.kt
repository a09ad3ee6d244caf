/*
 * Collects the notes for one hint item's id and, for each emitted list, posts an event saying
 * whether the list is empty, then gives the list to the fragment to show.
 */
package com.fenvaro.note2.ui.activity.main.notes

import com.fenvaro.note2.data.bean.HintItem
import com.fenvaro.note_page_component.bus.MainNoteTipEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import org.greenrobot.eventbus.EventBus

internal class NotesFragmentInitListenerLoadHintNotesClosure(
    private val fragment: NotesFragment,
    private val hintItem: HintItem
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // With collectLatest, handling of an older emission is cancelled if a newer list arrives
        // before it finishes.
        fragment.viewModel.loadNotes(hintItem.id).collectLatest { notes ->
            EventBus.getDefault().post(MainNoteTipEvent(notes.isEmpty()))
            fragment.setNoteListData(notes)
        }
    }
}
