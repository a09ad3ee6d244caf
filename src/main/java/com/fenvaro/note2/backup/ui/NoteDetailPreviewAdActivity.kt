/*
 * Adds two things to the note preview screen: a bottom banner with a placeholder that matches its
 * height, and a cloud restore of the previewed note shown in a progress dialog. onMenuCloudRestore
 * opens a BackupProgressDialog and starts an IO coroutine that runs
 * BackupsRepository.cloudRestoreNotes. Progress and results are posted as
 * NotifyCloudBackupProgress events on the default EventBus. onNotifyCloudBackupProgress receives
 * them on the main thread and updates the dialog. The dialog, the restore job and the
 * isRestoreCancel flag are fields shared by the start, cancel and progress paths. The EventBus is
 * registered in initListener and unregistered in onDestroy.
 */
package com.fenvaro.note2.backup.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.lifecycleScope
import com.fenvaro.note2.backup.GoogleCloudBackup
import com.fenvaro.note2.backup.R
import com.fenvaro.note2.backup.bus.NotifyCloudBackupProgress
import com.fenvaro.note2.backup.repository.BackupsRepository
import com.fenvaro.note2.backup.weight.dialog.BackupProgressDialog
import com.fenvaro.note2.common.bus.UpdateHintEvent
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.extension.createAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.destroyAlwaysCollapsibleBanner
import com.fenvaro.notes.detail.preview.model.PreviewNote
import com.fenvaro.notes.detail.preview.ui.activity.NoteDetailPreviewActivity
import com.fenvaro.tools.dialog.extension.show
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NoteDetailPreviewAdActivity : NoteDetailPreviewActivity() {

    /**
     * Holds the dialog so that progress events can reach it. Each restore replaces it, and nothing
     * here sets it back to null.
     */
    private var backupProgressDialog: BackupProgressDialog? = null

    companion object {
        /**
         * The Drive folder id travels under the extra key "notes_directory_file_id".
         */
        fun start(activity: Activity, notesDirectoryFileId: String) {
            val starter = Intent(activity, NoteDetailPreviewAdActivity::class.java)
                .apply {
                    putExtra("notes_directory_file_id", notesDirectoryFileId)
                }
            activity.startActivity(starter)
        }
    }

    override fun initView() {
        super.initView()

        lifecycle.createAlwaysCollapsibleBanner(binding.adBottomLayout) {
            binding.adBottomLayout.apply {
                val adLayout = this
                val emptyAdLayout = binding.adBottomEmptyLayout
                // The placeholder is shown as soon as the banner callback runs. Its height changes
                // below only if the banner is taller than 60dp.
                emptyAdLayout.visibility = View.VISIBLE
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself first, so the height check runs on one
                        // layout pass only. Later changes in the banner's size do not reach the
                        // placeholder.
                        adLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Let the placeholder follow the banner height once it grows beyond 60dp
                        if (binding.adBottomLayout.height > TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                60f,
                                Resources.getSystem().displayMetrics
                            )
                        ) {
                            // Example: at density 3.0, 60dp is 180px. A 250px banner sets the
                            // placeholder to 250px, while a 150px banner leaves it as it was.
                            binding.adBottomEmptyLayout.layoutParams.height = binding.adBottomLayout.height
                            binding.adBottomEmptyLayout.requestLayout()
                        }
                    }
                })
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // The check stops a repeated initListener call from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        binding.adBottomLayout.destroyAlwaysCollapsibleBanner()
    }

    override fun onMenuCloudRestore(directoryDriveId: String?, note: PreviewNote?) {
        super.onMenuCloudRestore(directoryDriveId, note)
        // If the folder id is null or empty, or the note is null, only the superclass handling
        // runs.
        if (!directoryDriveId.isNullOrEmpty() && note != null) {
            val dialogBuilder = BackupProgressDialog.Builder().apply {
                title = getString(R.string.fenvaro_note_cloud_restore)
            }

            val backupProgressDialog = dialogBuilder.build()

            // The restore starts inside show's callback. The dialog's negative button is wired to
            // cancelCloudRestoreSelectedNotes.
            backupProgressDialog.show(this) {
                backupProgressDialog.setOnNegativeListener {
                    cancelCloudRestoreSelectedNotes()
                }
                // The restore target is a single Drive folder named title_noteId. For example,
                // title "Shop" and id 7 give "Shop_7".
                cloudRestoreSelectedNotes(
                    arrayListOf(
                        GoogleDriveFile(
                            directoryDriveId,
                            "${note.title}_${note.noteId}",
                            "application/vnd.google-apps.folder"
                        )
                    )
                )
            }
            this.backupProgressDialog = backupProgressDialog
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyCloudBackupProgress(event: NotifyCloudBackupProgress) {
        val backupProgressDialog = this.backupProgressDialog
        // Events that arrive while the dialog is not added or not visible are dropped.
        if (backupProgressDialog != null && backupProgressDialog.isAdded && backupProgressDialog.isVisible) {
            // The fraction is scaled to a whole percent: 0.25 becomes 25, and the -1f cancel value
            // becomes -100.
            backupProgressDialog.updateProgress(
                (event.progress * 100).toInt(),
                event.description
            )
        }
    }

    private var cloudRestoreSelectedNotesJob: Job? = null

    /**
     * The cancel path sets this flag, and each restore clears it when it starts. The restore
     * callbacks read it on the IO thread.
     */
    @Volatile
    private var isRestoreCancel = false

    fun cancelCloudRestoreSelectedNotes() {
        isRestoreCancel = true
        val state = BackupsRepository.cancelCloudRestoreNotes()
        // In the RESTORE_FILE state the job is not cancelled; only a "please wait" message is
        // posted. The completion callback then posts the cancel message, because the flag is
        // already set. In any other state the coroutine is cancelled and the cancel message is
        // posted at once.
        if (state != GoogleCloudBackup.CloudRestoreState.RESTORE_FILE) {
            cloudRestoreSelectedNotesJob?.cancel()
            EventBus.getDefault().post(
                NotifyCloudBackupProgress(
                    -1f,
                    application.getString(R.string.fenvaro_note_restore_cancel)
                )
            )
        } else {
            EventBus.getDefault().post(
                NotifyCloudBackupProgress(
                    0f,
                    application.getString(R.string.fenvaro_note_canceling_wait)
                )
            )
        }
    }

    fun cloudRestoreSelectedNotes(notesDirectoryFiles: List<DriveFile>) {
        cloudRestoreSelectedNotesJob = lifecycleScope.launch(Dispatchers.IO) {
            // The flag is cleared inside the coroutine, not before launch.
            isRestoreCancel = false
            val isSuccess = try {
                BackupsRepository.cloudRestoreNotes(
                    null,
                    notesDirectoryFiles,
                    { desc: String, count: Int, total: Int ->
                        if (!isRestoreCancel) {
                            // Progress is count over total: 3 of 12 posts 0.25. Nothing is posted
                            // once a cancel has been requested.
                            EventBus.getDefault().post(
                                NotifyCloudBackupProgress(
                                    (count.toFloat() / total),
                                    desc
                                )
                            )
                        }
                    },
                    {
                        // This is the completion path for a cancel made in the RESTORE_FILE state.
                        if (isRestoreCancel) {
                            EventBus.getDefault().post(
                                NotifyCloudBackupProgress(
                                    -1f,
                                    application.getString(R.string.fenvaro_note_restore_cancel)
                                )
                            )
                        }
                    })
            } catch (e: CancellationException) {
                // A cancellation the user did not request reports the exception's message. A user
                // cancel has already posted its own message.
                if (!isRestoreCancel) {
                    EventBus.getDefault().post(
                        NotifyCloudBackupProgress(
                            -1f,
                            e.message.toString()
                        )
                    )
                }
                // Returning here skips both the completion message and the two refresh events.
                return@launch
            }

            // A failed restore posts no completion message, but still triggers the refreshes
            // below.
            if (isSuccess) {
                EventBus.getDefault().post(
                    NotifyCloudBackupProgress(
                        1f,
                        application.getString(R.string.fenvaro_note_cloud_restore_notes_completed_tip)
                    )
                )
            }
            // Both refresh events are posted after every restore that was not cancelled, whether
            // it succeeded or failed.
            EventBus.getDefault().post(UpdateHintEvent())
            EventBus.getDefault().post(UpdateNotesEvent())
        }
    }

}
