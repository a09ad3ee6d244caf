/*
 * Shows backup progress in a centered dialog with no title or buttons, only a bar, a percent label
 * and a cancel icon. initView hides the standard dialog parts and keeps the bar and label.
 * updateProgress then writes a value to both while the dialog is showing. The cancel icon sets the
 * upload-cancel flag, stops the Google Drive upload stream, shows a toast and dismisses. Every
 * dismiss, from cancel or elsewhere, also deletes the private backup file.
 */
package com.fenvaro.note2.backups.weight.dialog

import android.view.Gravity
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import com.fenvaro.note2.backups.R
import com.fenvaro.note2.backups.config.BackupsConfig
import com.fenvaro.note2.backup.databinding.DialogBacksProgressBinding
import com.fenvaro.note2.backups.ui.fragment.backup.BackupFragment
import com.fenvaro.note2.common.base.BaseDialogFragment
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.google_drive.util.GoogleDriveUtils
import java.io.File

class BacksProgressDialog : BaseDialogFragment<DialogBacksProgressBinding> {
    constructor() {
        // The no-argument constructor gives builder a default Builder, so it is set before
        // initView runs.
        this.builder = Builder()
    }

    constructor(builder: Builder) {
        this.builder = builder
    }

    /**
     * Both views stay null until initView runs, and updateProgress's safe calls skip them until
     * then.
     */
    private var progressPb: ProgressBar? = null
    private var progressTv: AppCompatTextView? = null
    lateinit var builder: Builder

    override fun getChildLayoutId(): Int {
        return R.layout.dialog_backs_progress
    }

    override fun initView(binding: DialogBacksProgressBinding) {
        builder.apply {
            setTitleVisible(false)
            setNegativeVisible(false)
            setPositiveVisible(false)
            progressPb = binding.progressPb
            progressTv = binding.progressTv
            binding.cancelIv.setOnClickListener {

                // The flag and the stream cancel are set before dismiss(), so the upload is told
                // to stop before the backup file is deleted.
                BackupFragment.isUploadCancel = true
                GoogleDriveUtils.cancelUploadFileStream()

                Toast.makeText(context, com.fenvaro.strings4note2.R.string.fenvaro_note_backup_cancel.toResString(), Toast.LENGTH_SHORT).show()
                dismiss()

            }
        }


    }

    override fun onStart() {
        super.onStart()
        setDialogPadding()
    }

    override fun dismiss() {
        super.dismiss()
        // The file is deleted after super.dismiss(), so the dialog is already closing when the
        // file goes.
        FileUtils.deleteFile(File(BackupsConfig.PRIVATE_BACKUP_FILE_PATH))
    }

    override fun getGravity(): Int {
        return Gravity.CENTER;
    }

    class Builder {
        fun build(): BacksProgressDialog {
            return BacksProgressDialog(this)
        }
    }


    fun updateProgress(progress: Int) {
        // Progress is only written while showsDialog is true. For example, 42 sets the bar to 42
        // and the label to "42%".
        if (showsDialog) {
            progressPb?.progress = progress
            progressTv?.text = progress.toString() + "%"
        }
    }
}
