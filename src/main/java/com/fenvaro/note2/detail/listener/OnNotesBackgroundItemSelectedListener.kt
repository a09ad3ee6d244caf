/*
 * Callback for when a note background is chosen, passing both the background table row and the
 * item picked from it.
 */
package com.fenvaro.note2.detail.listener

import com.fenvaro.notes.background.model.NotesBackgroundItem
import com.fenvaro.notes.background.model.entity.BackgroundTableEntity

interface OnNotesBackgroundItemSelectedListener {
    fun onNotesBackgroundItemSelected(backgroundTableEntity: BackgroundTableEntity,notesBackgroundItem: NotesBackgroundItem)
}
