/*
 * Non-cancelable dialog that reports backup or restore progress. A Builder supplies an optional
 * title. initView sets up an indeterminate bar at 0% and a message list. Callers then push updates
 * through updateProgress. Each update sets the bar and percentage and appends any non-empty
 * description to the list. It chooses which buttons remain from the description text or a value of
 * 100. Binding-based updates take effect only after initView has bound the layout.
 */
package com.fenvaro.note2.backup.weight.dialog

import android.annotation.SuppressLint
import androidx.core.view.isVisible
import com.fenvaro.note2.backup.R
import com.fenvaro.note2.backup.databinding.DialogBackupProgressBinding
import com.fenvaro.note2.backup.databinding.ItemBackupDescriptionBinding
import com.fenvaro.tools.dialog.BaseMenuDialogFragment
import com.fenvaro.tools.recyclerview.annotain.AnimationType
import com.fenvaro.tools.recyclerview.extension.getBindingAdapter
import com.fenvaro.tools.recyclerview.extension.linear
import com.fenvaro.tools.recyclerview.extension.setup

class BackupProgressDialog(val builder: Builder? = null) :
    BaseMenuDialogFragment(R.layout.dialog_backup_progress) {

    /**
     * Null until initView binds the container view; every use goes through safe calls, so view
     * updates before then are skipped.
     */
    var binding: DialogBackupProgressBinding? = null

    class Builder {
        fun build(): BackupProgressDialog {
            return BackupProgressDialog(this)
        }
        var title: String? = null
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        // The framework re-creates the dialog without a builder or its link to the running job, so
        // such a dialog closes itself.
        if (builder == null) {
            dismissAllowingStateLoss()
            return
        }
        // Back presses and taps outside cannot close the dialog.
        isCancelable = false
        requireDialog().setCanceledOnTouchOutside(false)
        setPositiveText("")
        containerView?.let {
            binding = DialogBackupProgressBinding.bind(it)
        }
        builder?.title?.let {
            binding?.titleTv?.text = it
        }
        // Starts indeterminate at 0% until updateProgress supplies a nonzero value.
        binding?.progressPb?.isIndeterminate = true
        binding?.progressTv?.text = "0%"
        binding?.backupTipListView?.apply {
            linear()?.setup {
                setAnimation(AnimationType.ALPHA)
                // Each list row is a plain String message shown in descriptionTv.
                addType<String> { R.layout.item_backup_description }
                onBind {
                    val binding = getBinding<ItemBackupDescriptionBinding>()
                    binding.descriptionTv.text = getModel<String>()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateProgress(progress: Int, description: String = "") {
        // Final messages leave only the OK button; while canceling, no button is shown
        when (description) {
            getString(R.string.fenvaro_note_canceling_wait) -> {
                setNeutralText("")
                setNegativeText("")
                setPositiveText("")
            }
            getString(R.string.fenvaro_note_backup_failure_tip),
            getString(R.string.fenvaro_note_backup_cancel),
            getString(R.string.fenvaro_note_restore_cancel),
            getString(R.string.fenvaro_note_cloud_restore_notes_error_reselect_tip),
            getString(R.string.fenvaro_note_cloud_restore_notes_completed_tip) -> {
                setNeutralText("")
                setNegativeText("")
                setPositiveText(getString(android.R.string.ok))
            }
            getString(R.string.fenvaro_note_cloud_restore_notes_check_reselect_tip) -> {
                setNeutralText("")
                setNegativeText("")
                setPositiveText(getString(android.R.string.ok))
            }
            else -> {
                // Any other message shows OK only once progress reaches 100; below that the
                // buttons keep their current state.
                if (progress == 100) {
                    setNeutralText("")
                    setNegativeText("")
                    setPositiveText(getString(android.R.string.ok))
                }
            }
        }
        binding?.progressPb?.apply {
            // Example: 0 makes the bar indeterminate and hides the text, -5 sets the bar to 0 and
            // shows 0%, and 40 shows 40%; ProgressBar clamps values above its maximum.
            isIndeterminate = progress == 0
            if (progress > 0) {
                setProgress(progress)
            } else if (progress < 0) {
                setProgress(0)
            }
        }
        binding?.apply {
            progressTv.isVisible = progress != 0
            // The text reads the bar's value rather than the argument, so it matches what the bar
            // shows after clamping or the negative case.
            progressTv.text = "${this.progressPb.progress}%"
        }
        if (description.isNotEmpty()) {
            binding?.backupTipListView?.apply {
                isVisible = true
                val adapter = getBindingAdapter()
                // This method only appends, so the list builds up a log of every message sent.
                adapter.addFooter(description)
                val size = this.adapter?.itemCount ?: 0
                if (size > 0) {
                    // Scrolls to the last item so the newest message stays in view.
                    smoothScrollToPosition(size - 1)
                }
            }
        }
    }

}
