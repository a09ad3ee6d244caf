/*
 * Refreshes one row of the reminders list after a more-popup action by handing the given note and
 * the event's position to the adapter.
 */
package com.fenvaro.note2.ui.activity.main.notes

import com.fenvaro.note2.bus.NoteMorePopupEvent
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.recyclerview.extension.getBindingAdapter

/**
 * description: 笔记更多弹窗事件，刷新对应位置的笔记项
 */
internal class RemindersFragmentOnNoteMorePopupEvent(
    private val fragment: RemindersFragment,
    private val event: NoteMorePopupEvent
) {
    /**
     * The position is used as the event gives it and is not checked against the list.
     */
    suspend operator fun invoke(note: Note) {
        fragment.getNoteListView().getBindingAdapter()
            .notifyItem(note, event.position)
    }
}
