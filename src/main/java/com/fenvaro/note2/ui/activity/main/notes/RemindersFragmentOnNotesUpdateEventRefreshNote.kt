/*
 * Applies a note-update event to the reminders list. It finds the shown note whose ID matches the
 * event, copies cloud-backup status onto the incoming note, and then redraws that row at the
 * position it found.
 */
package com.fenvaro.note2.ui.activity.main.notes

import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.recyclerview.extension.getBindingAdapter

/**
 * description: 更新笔记项事件
 */
internal class RemindersFragmentOnNotesUpdateEventRefreshNote(
    private val fragment: RemindersFragment,
    private val event: UpdateNotesEvent
) {
    suspend operator fun invoke(note: Note) {

        // When the adapter's models are null or empty, nothing happens and the update is dropped.
        if (fragment.binding.noteListView.getBindingAdapter().models?.isNotEmpty() == true) {
            val models = fragment.binding.noteListView.getBindingAdapter().models
            var noteFind: Note? = null
            // The loop skips models that are not Notes and stops at the first Note whose ID
            // matches.
            for (data in models!!) {
                if (data is Note && data.noteId == event.updateNoteId) {
                    noteFind = data
                    break
                }
            }
            // If no shown note matches the event's ID, the list is left unchanged.
            if (noteFind != null) {

                note.apply {
                    noteCloudBackupSuccess = event.noteCloudSuccess
                    // The backup-task flags are looked up in BackupRepository by the incoming
                    // note's own ID, not by the event's ID.
                    noteCloudBackupTaskExist =
                        BackupRepository.getInstance(fragment.requireActivity().application)
                            .isNoteCloudBackupTaskExist(noteId)
                    noteCloudBackupWaitTaskExist =
                        BackupRepository.getInstance(fragment.requireActivity().application)
                            .isNoteCloudBackupWaitTaskExist(noteId)
                }

                // The position is the index of the matched model, so a match in the third slot
                // gives position 2.
                val position = fragment.binding.noteListView.getBindingAdapter()
                    .models!!.indexOf(noteFind)

                fragment.binding.noteListView.getBindingAdapter()
                    .notifyItem(note, position)

            }
        }

    }
}
