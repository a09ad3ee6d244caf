/*
 * Handles a suspend callback that receives a Note. It finds the trash-list item whose noteId
 * matches the event's updateNoteId, copies the backup result from the event and both
 * task-existence flags from BackupRepository onto the received note, then refreshes that row.
 */
package com.fenvaro.note2.ui.activity.main.notes

import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.recyclerview.extension.bindingAdapter

/** Refreshes the cloud backup state of the updated note in the trash list. */
internal class TrashFragmentOnNotesUpdateEventRefreshNoteClosure(
    private val fragment: TrashFragment,
    private val updateNotesEvent: UpdateNotesEvent,
) : suspend (Note) -> Unit {

    override suspend fun invoke(data: Note) {
        with(fragment) {
            // Skips null or empty models, so the later !! calls only run on a non-empty list.
            if (binding.noteListView.bindingAdapter.models?.isNotEmpty() == true) {
                for (o in binding.noteListView.bindingAdapter.models!!) {
                    if (o is Note && o.noteId == updateNotesEvent.updateNoteId) {
                        data.noteCloudBackupSuccess = updateNotesEvent.noteCloudSuccess
                        data.noteCloudBackupTaskExist =
                            BackupRepository.getInstance(requireActivity().application)
                                .isNoteCloudBackupTaskExist(data.noteId)

                        data.noteCloudBackupWaitTaskExist =
                            BackupRepository.getInstance(requireActivity().application)
                                .isNoteCloudBackupWaitTaskExist(data.noteId)

                        // indexOf locates o's row, and notifyItem is passed the received data with
                        // that position rather than o.
                        val position = binding.noteListView.bindingAdapter.models!!.indexOf(o)
                        binding.noteListView.bindingAdapter.notifyItem(data, position)
                        // Stops at the first match, so later items with the same id are left
                        // untouched.
                        break
                    }
                }
            }
        }
    }
}
