/*
 * Calls DoodleRepository.initDoodleUse for the note only when isLinesUpdate is true; otherwise it
 * does nothing.
 */
package com.fenvaro.note2.detail.ui.activity

import com.fenvaro.note.doodle.repository.DoodleRepository
import com.fenvaro.note2.data.bean.Note

suspend fun initDoodleUseIfLinesUpdated(isLinesUpdate: Boolean, currentNote: Note) {
    if (isLinesUpdate) {
        DoodleRepository.initDoodleUse(currentNote.noteId)
    }
}
