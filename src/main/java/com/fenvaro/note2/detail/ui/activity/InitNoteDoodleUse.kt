/*
 * Starts doodle use in DoodleRepository for the current note, which must not be null.
 */
package com.fenvaro.note2.detail.ui.activity

import com.fenvaro.note.doodle.repository.DoodleRepository

suspend fun initNoteDoodleUse(model: NoteEditorViewModel) {
    DoodleRepository.initDoodleUse(model.currentNote!!.noteId)
}
