/*
 * Centered dialog that shows backup progress and hides its own title and buttons. Callers drive it
 * through progressPb and progressTv, which exist only after initView runs. The cancel icon shows a
 * cancel toast and closes the dialog. Every dismissal deletes the repository's private backup
 * file.
 */
package com.fenvaro.note2.backup.weight.dialog

import android.view.Gravity
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import com.fenvaro.note2.backup.R
import com.fenvaro.note2.backup.databinding.DialogBacksProgressBinding
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.common.base.BaseDialogFragment
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.strings4note2.R.string
import java.io.File

class BacksProgressDialog : BaseDialogFragment<DialogBacksProgressBinding>() {

    /**
     * Assigned in initView; reading it or progressTv earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressPb: ProgressBar
    lateinit var progressTv : AppCompatTextView

    override fun getChildLayoutId(): Int {
        return R.layout.dialog_backs_progress
    }

    override fun initView(binding: DialogBacksProgressBinding) {
        setTitleVisible(false)
        setNegativeVisible(false)
        setPositiveVisible(false)
        progressPb = binding.progressPb
        progressTv = binding.progressTv

        // The handler only dismisses; the file cleanup happens in dismiss itself.
        binding.cancelIv.setOnClickListener {
            Toast.makeText(context, string.fenvaro_note_backup_cancel.toResString(), Toast.LENGTH_SHORT).show()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        setDialogPadding()
    }

    override fun dismiss() {
        super.dismiss()
        val backupRepository = BackupRepository.getInstance(requireActivity().application)
        val privateFile = File(backupRepository.PRIVATE_BACKUP_FILE_PATH)
        // This runs on every dismissal, including from the cancel icon, so the private backup file
        // is removed whether or not the work finished.
        FileUtils.deleteFile(privateFile)
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }
}
