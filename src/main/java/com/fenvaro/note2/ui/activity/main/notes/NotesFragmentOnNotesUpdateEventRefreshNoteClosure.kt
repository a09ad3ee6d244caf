/*
 * Given a freshly loaded note, refreshes its cloud-backup state and redraws the adapter row
 * holding the note with the event's id. It does nothing when the adapter has no models or no row
 * matches.
 */
package com.fenvaro.note2.ui.activity.main.notes

import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.recyclerview.extension.bindingAdapter

internal class NotesFragmentOnNotesUpdateEventRefreshNoteClosure(
    private val fragment: NotesFragment,
    private val event: UpdateNotesEvent
) : suspend (Note) -> Unit {
    override suspend fun invoke(it: Note) {
        val adapterData = fragment.binding.noteListView.bindingAdapter.models
        if (!adapterData.isNullOrEmpty()) {
            // Rows are matched by noteId rather than identity, and models that are not notes are
            // skipped.
            val updateNote = adapterData.find { it is Note && it.noteId == event.updateNoteId }
            if (updateNote != null) {
                // The flags are set on the received note, not on the old model found in the
                // adapter.
                it.noteCloudBackupSuccess = event.noteCloudSuccess
                it.noteCloudBackupTaskExist = BackupRepository.getInstance(fragment.requireActivity().application)
                    .isNoteCloudBackupTaskExist(it.noteId)
                it.noteCloudBackupWaitTaskExist =
                    BackupRepository.getInstance(fragment.requireActivity().application)
                        .isNoteCloudBackupWaitTaskExist(it.noteId)

                // The row's position comes from the old model, and that position is where the
                // received note is handed to notifyItem.
                val position = adapterData.indexOf(updateNote)
                fragment.binding.noteListView.bindingAdapter.notifyItem(it, position)
            }
        }
    }
}
