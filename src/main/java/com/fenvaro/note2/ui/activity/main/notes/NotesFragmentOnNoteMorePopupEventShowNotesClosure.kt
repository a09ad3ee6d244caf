/*
 * Passes each received note list straight to setNoteListData, with no empty check or diffing.
 */
package com.fenvaro.note2.ui.activity.main.notes

import com.fenvaro.note2.data.bean.Note

internal class NotesFragmentOnNoteMorePopupEventShowNotesClosure(private val fragment: NotesFragment) :
    suspend (List<Note>) -> Unit {
    override suspend fun invoke(noteList: List<Note>) {
        fragment.setNoteListData(noteList)
    }
}
