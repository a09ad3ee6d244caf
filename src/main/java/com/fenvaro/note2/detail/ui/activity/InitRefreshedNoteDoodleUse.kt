/*
 * Calls DoodleRepository.initDoodleUse with the current note's id and throws if currentNote is
 * null.
 */
package com.fenvaro.note2.detail.ui.activity

import com.fenvaro.note.doodle.repository.DoodleRepository

suspend fun initRefreshedNoteDoodleUse(viewModel: NoteEditorViewModel) {
    DoodleRepository.initDoodleUse(viewModel.currentNote!!.noteId)
}
