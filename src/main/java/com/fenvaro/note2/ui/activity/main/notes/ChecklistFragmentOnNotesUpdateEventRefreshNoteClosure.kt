/*
 * Refreshes one checklist row after a notes update event by finding the row whose note id matches
 * the event, copying the event's cloud success flag and the repository's backup task and wait-task
 * states onto the supplied note, and redrawing that row; it returns early when the adapter has no
 * models or no row matches.
 */
package com.fenvaro.note2.ui.activity.main.notes

import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.recyclerview.extension.getBindingAdapter

/**
 * Applies the cloud backup state from [updateNotesEvent] to the given note and refreshes
 * the list row of the note whose id matches the event.
 */
internal class ChecklistFragmentOnNotesUpdateEventRefreshNoteClosure(
    private val fragment: ChecklistFragment,
    private val updateNotesEvent: UpdateNotesEvent
) : suspend (Note) -> Unit {

    override suspend fun invoke(selectNoteRemarkBackup: Note) {
        if (fragment.binding.noteListView.getBindingAdapter().models.isNullOrEmpty()) return
        // Models that are not notes are skipped, and only the first match counts.
        val oldNote = fragment.binding.noteListView.getBindingAdapter().models!!.firstOrNull {
            it is Note && it.noteId == updateNotesEvent.updateNoteId
        } ?: return
        // The supplied note is changed in place and then shown in the old note's row.
        val newNote = selectNoteRemarkBackup.also {
            it.noteCloudBackupSuccess = updateNotesEvent.noteCloudSuccess
            it.noteCloudBackupTaskExist = BackupRepository.getInstance(fragment.requireActivity().application)
                .isNoteCloudBackupTaskExist(it.noteId)
            it.noteCloudBackupWaitTaskExist =
                BackupRepository.getInstance(fragment.requireActivity().application)
                    .isNoteCloudBackupWaitTaskExist(it.noteId)
        }
        // The position comes from the old note found above, not from the supplied note.
        fragment.binding.noteListView.getBindingAdapter().notifyItem(
            newNote, fragment.binding.noteListView.getBindingAdapter().models!!.indexOf(
                oldNote
            ))
    }
}
