/*
 * Refreshes one row of the archive note list after a note update event. It finds the listed note
 * whose id equals the event's updateNoteId, not the passed note's id, and copies the event's cloud
 * success flag onto the passed note. It then asks BackupRepository whether backup and waiting
 * tasks exist for it, and rebinds that adapter position with the updated note.
 */
package com.fenvaro.note2.ui.activity.main.notes

import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.recyclerview.extension.getBindingAdapter

internal class ArchiveFragmentOnNotesUpdateEventRefreshNoteClosure(
    private val fragment: ArchiveFragment,
    private val event: UpdateNotesEvent
) : suspend (Note) -> Unit {
    // Refreshes the cloud backup state of the updated note if it is currently listed
    override suspend fun invoke(note: Note) {
        // Exits when models is null or empty, which makes the later !! calls on models succeed.
        if (fragment.binding.noteListView.getBindingAdapter().models.isNullOrEmpty()) return
        val oldNote = fragment.binding.noteListView.getBindingAdapter().models!!.firstOrNull { model ->
            model is Note && model.noteId == event.updateNoteId
        } ?: return
        note.noteCloudBackupSuccess = event.noteCloudSuccess
        note.noteCloudBackupTaskExist = BackupRepository.getInstance(fragment.requireActivity().application)
            .isNoteCloudBackupTaskExist(note.noteId)
        note.noteCloudBackupWaitTaskExist = BackupRepository.getInstance(fragment.requireActivity().application)
            .isNoteCloudBackupWaitTaskExist(note.noteId)
        // The index comes from the old note found above, so the new note object replaces it at
        // that same row.
        val index = fragment.binding.noteListView.getBindingAdapter().models!!.indexOf(oldNote)
        fragment.binding.noteListView.getBindingAdapter().notifyItem(note, index)
    }
}
