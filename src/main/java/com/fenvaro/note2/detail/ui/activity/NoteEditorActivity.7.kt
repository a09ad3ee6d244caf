/*
 * Handles the note editor's secondary actions. It launches activities for a result, reacts to
 * encryption and decryption, and builds the confirm dialogs for permanent deletion and trashing.
 * The reminder, label, location and category dialogs read the note in viewModel.currentNote, write
 * the user's choice back onto it, and update binding.totalLayout or totalLocationLayout to match.
 * Nearly every path ends in refreshCloudBackupState, so that state is recomputed after the note
 * changes. The cloud backup callbacks post their toasts through runOnUiThread, so they can be
 * called from any thread.
 */
package com.fenvaro.note2.detail.ui.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.fenvaro.note2.backup.repository.BackupsRepository
import com.fenvaro.note2.backup.ui.backup.BackupActivity
import com.fenvaro.note2.common.base.BaseAppCompatActivity
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.extension.showToast
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.google_drive.util.ActivityResultUtils
import com.fenvaro.note2.common.weight.dialog.EditTextDialog
import com.fenvaro.note2.common.weight.dialog.TextTipDialog
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.detail.databinding.ActivityNoteEditorBinding
import com.fenvaro.note2.detail.weight.dialog.DetailCategorySelectorDialog
import com.fenvaro.note2.detail.weight.dialog.DetailLabelSelectorDialog
import com.fenvaro.note2.detail.weight.dialog.DetailRemindDialog
import com.fenvaro.note2.detail.weight.dialog.NoteLocationDialog
import com.fenvaro.note2.detail.weight.popup.NoteEditorMorePopup
import com.fenvaro.strings4note2.R
import com.fenvaro.note2.common.R as CommonR
import com.fenvaro.tools.dialog.extension.show
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.xpopup.XPopup
import com.fenvaro.tools.xpopup.core.BasePopupView
import com.fenvaro.tools.xpopup.interfaces.SimpleCallback
import kotlinx.coroutines.launch

// This file shows part of the class NoteEditorActivity. This part holds the more-menu handlers,
// the reminder, label, location and category dialogs, plus the archive and trash helpers.
// Members used here and declared in other parts of the class:
//   fun bindLocation()
//   val viewModel: NoteEditorViewModel
//   fun refreshCloudBackupState()
//   fun onAddCategoryClick()
//   fun onCategoryPositive(dialog: DetailCategorySelectorDialog, category: Category)
//   fun onCategoryNeutral(dialog: DetailCategorySelectorDialog)
//   fun onCategoryDismiss()
class NoteEditorActivity : BaseAppCompatActivity<ActivityNoteEditorBinding>(), View.OnClickListener {

    /**
     * Created as a property initializer, so the launcher exists from construction on.
     * onActivityResultFinish starts every intent through it.
     */
    val registerActivityForResult = ActivityResultUtils.registerActivityForResult(this)

    /**
     * Starts the intent and reports whether it finished with RESULT_OK
     */
    private fun onActivityResultFinish(intent: Intent, complete: (isFinish: Boolean) -> Unit) {
        registerActivityForResult.launch(intent) {
            // Only RESULT_OK gives true. A cancel or any other result code gives false.
            complete.invoke(it.resultCode == RESULT_OK)
        }
    }

    /**
     * Marks the note as locked after encryption
     */
    private fun onNoteEncrypted() {
        // The locked flag is updated before refreshCloudBackupState, so the refresh sees the new
        // state. onNoteDecrypted follows the same order.
        viewModel.updateNoteLocked(true)
        showToast(toResString(R.string.encryption_success))
        refreshCloudBackupState()
    }

    /**
     * Marks the note as unlocked after decryption
     */
    private fun onNoteDecrypted() {
        viewModel.updateNoteLocked(false)
        showToast(toResString(R.string.decode))
        refreshCloudBackupState()
    }

    /**
     * Sets up the dialog that deletes the note permanently
     */
    private fun initMenuDelDialog(dialog: TextTipDialog) {
        dialog.setTitleText(getString(CommonR.string.fenvaro_note_delete_notes))
        // The description is chosen by BackupsRepository.autoCloudBackup: when it is on, the cloud
        // variant of the text is shown.
        if (BackupsRepository.autoCloudBackup) {
            dialog.setContentText(getString(CommonR.string.fenvaro_note_trashed_delete_note_cloud_desc))
        } else {
            dialog.setContentText(getString(CommonR.string.fenvaro_note_trashed_delete_note_desc))
        }
        dialog.setPositiveText(getString(CommonR.string.fenvaro_note_permanent_deletion))
        dialog.setOnPositiveListener {
            // Deletion runs in lifecycleScope, and dialog.dismiss below runs at once without
            // waiting for it. The let only guards against a null current note; the note itself is
            // not passed.
            lifecycleScope.launch {
                viewModel.currentNote?.let {
                    deleteNotePermanently(this@NoteEditorActivity)
                }
            }
            dialog.dismiss()
        }
    }

    /**
     * Sets up the dialog that moves the note to the trash
     */
    private fun initMenuTrashDialog(dialog: TextTipDialog) {
        dialog.setTitleText(getString(CommonR.string.fenvaro_note_delete_notes))
        dialog.setContentText(getString(CommonR.string.fenvaro_note_delete_notes_cloud_desc))
        // Confirming reuses setNoteTrash(true), which also shows a toast and finishes the
        // activity.
        dialog.setOnPositiveListener {
            setNoteTrash(true)
            dialog.dismiss()
        }
    }

    private fun onCloudBackupResult(isSuccess: Boolean) {
        // Success and failure each map to one upload toast, always shown on the main thread.
        runOnUiThread {
            if (isSuccess) {
                showToast(getString(CommonR.string.fenvaro_note_cloud_backup_upload_success_desc))
            } else {
                showToast(getString(CommonR.string.fenvaro_note_cloud_backup_upload_failed_desc))
            }
        }
    }

    private fun onCloudBackupUploading() {
        runOnUiThread {
            showToast(getString(CommonR.string.fenvaro_note_cloud_backup_uploading_desc))
        }
    }

    private fun onCloudBackupWaitUpload() {
        runOnUiThread {
            showToast(getString(CommonR.string.fenvaro_note_cloud_backup_wait_upload_desc))
        }
    }

    /**
     * 跳转云备份的界面
     */
    private fun jumpBackup() {
        // Opens the backup screen first, then shows the login tip on top of it.
        runOnUiThread {
            startActivity(Intent(this, BackupActivity::class.java))
            showToast(getString(CommonR.string.fenvaro_note_please_login_account_tips))
        }
    }

    private fun showMorePopup(popup: NoteEditorMorePopup) {
        XPopup.Builder(this)
            .isDarkTheme(false)
            .hasShadowBg(true)
            .isCoverSoftInput(false)
            .setPopupCallback(object : SimpleCallback() {
                // Runs on every dismissal, whichever menu item was chosen or none, so the backup
                // state is refreshed after any change the popup made.
                override fun onDismiss(popupView: BasePopupView?) {
                    refreshCloudBackupState()
                }
            })
            .asCustom(popup)
            .show()
    }

    /**
     * 跳转提醒设置界列表
     */
    fun showMenuRemindDialog() {
        DetailRemindDialog.Builder().also {
            it.setNote(viewModel.currentNote)
            // Here it is the builder, and the listener's argument is ignored. The time is read
            // from the builder's note; a missing note or time becomes 0L. The toast shows only
            // when the note's time is exactly 0L, so a null note gives no toast.
            it.setOnRemindRemoveListener { _ ->
                viewModel.currentNote?.alertTime = it.note?.alertTime ?: 0L
                binding.totalLayout.bindAlarmTime(it.note?.alertTime ?: 0L)
                refreshCloudBackupState()
                if (it.note?.alertTime == 0L) showToast(toResString(R.string.remove_reminders))
            }
            // The listener receives the chosen time; 0L means the reminder was cleared, e.g. 0L
            // stores 0 and shows the removal toast.
            it.setOnPositiveClickListener {
                viewModel.currentNote?.alertTime = it
                binding.totalLayout.bindAlarmTime(it)
                refreshCloudBackupState()
                if (it == 0L) showToast(toResString(R.string.remove_reminders))
            }
            // Empty on purpose of nothing to do; the listeners above already refresh the state.
            it.setOnDialogDismiss { }
        }.build().show(this)
    }

    /**
     * 跳转标签编辑弹窗
     */
    fun showLabelDialog() {
        DetailLabelSelectorDialog.Builder().also {
            it.setLabels(viewModel.currentNote?.labels)
            it.setOnAddCategoryClickListener {
                EditTextDialog.Builder().also { editBuilder ->
                    editBuilder.setTitle(toResString(R.string.fenvaro_note_add_tag))
                    // An existing name triggers a toast and the return, which leaves the edit
                    // dialog open for another try. Otherwise the current time is passed twice to
                    // Label before the label is added through the view model.
                    editBuilder.setPositiveClickListener { dialog, newName ->
                        if (DatabaseManager.instance.getLabelDao().labelExist(newName)) {
                            showToast(toResString(R.string.fenvaro_note_music_eq_name_already_exists))
                            return@setPositiveClickListener
                        }
                        val label =
                            Label(System.currentTimeMillis(), newName, System.currentTimeMillis(), true)
                        viewModel.addLabelData(label)
                        dialog.dismiss()
                    }
                    // Closing the edit dialog, whether confirmed or not, reopens the label
                    // selector. The user therefore returns to the list, with the new label if one
                    // was added.
                    editBuilder.setOnDialogDismiss { showLabelDialog() }
                }.build().show(this)
            }
            // The note's list is reused: it is created when null, then cleared and refilled with
            // selectLabels. The view is not rebuilt; only the added and deleted labels are applied
            // to it, by name.
            it.setOnPositiveClickListener { selectLabels, addLabels, deleteLabels ->
                if (viewModel.currentNote?.labels == null) {
                    viewModel.currentNote?.labels = ArrayList()
                }
                viewModel.currentNote?.labels?.clear()
                viewModel.currentNote?.labels?.addAll(selectLabels)
                addLabels.forEach { label -> binding.totalLayout.addLabel(label.name) }
                deleteLabels.forEach { label -> binding.totalLayout.removeLabel(label.name) }
            }
            // Refreshes after any close, confirmed or cancelled.
            it.setOnDialogDismiss { refreshCloudBackupState() }
        }.build().show(this)
    }

    /**
     * 跳转设置地点
     */
    fun showLocationDialog() {
        // setDialogBackground is applied only when show returns a dialog, because of the safe call
        // after show.
        NoteLocationDialog.Builder().also {
            it.setNote(viewModel.currentNote)
        }.build().show(this) { dialog ->
            dialog.setOnNeutralListener {
                viewModel.currentNote?.removeAddress()
                binding.totalLocationLayout.bindAddress(viewModel.currentNote?.address)
                dialog.dismiss()
            }
            dialog.setOnPositiveListener {
                // Confirming defers to bindLocation to show the chosen location.
                bindLocation()
                dialog.dismiss()
            }
            dialog.setOnDismissListener { refreshCloudBackupState() }
        }?.setDialogBackground(SkinResourcesManager.getColor(this, CommonR.color.dialog_bg))
    }

    /**
     * With a null current note nothing is changed, yet the toast still shows and the activity
     * still finishes.
     */
    fun setNoteArchive(isArchive: Boolean) {
        viewModel.currentNote?.let {
            it.isArchived = isArchive
        }
        if (isArchive) {
            showToast(toResString(R.string.fenvaro_note_note_archived))
        } else {
            showToast(toResString(R.string.fenvaro_note_note_unarchived))
        }
        finish()
    }

    /**
     * Works like setNoteArchive: it sets the flag if a note exists, shows the matching toast, and
     * closes the editor in every case.
     */
    fun setNoteTrash(isTrash: Boolean) {
        viewModel.currentNote?.isTrash = isTrash
        if (isTrash) {
            showToast(toResString(R.string.fenvaro_note_note_trashed))
        } else {
            showToast(toResString(R.string.fenvaro_note_note_untrashed))
        }
        finish()
    }

    private fun showCategoryDialog() {
        // Every dialog action is passed to its own handler (onAddCategoryClick,
        // onCategoryPositive, onCategoryNeutral, onCategoryDismiss), seeded with the note's
        // current category.
        DetailCategorySelectorDialog.Builder().also {
            it.setLeftTv(toResString(R.string.fenvaro_note_clear_selected))
            it.setCategory(viewModel.currentNote?.category)
            it.setOnAddCategoryClickListener { onAddCategoryClick() }
            it.setOnPositiveClickListener { dialog, category -> onCategoryPositive(dialog, category) }
            it.setOnNeutralClickListener { dialog -> onCategoryNeutral(dialog) }
            it.setOnDialogDismiss { onCategoryDismiss() }
        }.build().show(this)
    }

    companion object
}
