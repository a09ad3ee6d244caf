/*
 * Lets the user choose between sharing the note's text and sharing its attachments, then shares
 * the builder's note in that mode when the positive button is pressed. The chosen mode is kept in
 * currentSelectedShareType. updateSelectedShareItem writes it, the row clicks call that method,
 * and the positive listener reads the value at click time. initView preselects text sharing, and
 * initListener wires the positive button and the two option rows.
 */
package com.fenvaro.note2.detail.weight.dialog

import android.view.View
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.utils.ShareUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.detail.R as DetailR
import com.fenvaro.note2.detail.databinding.DialogNoteShareBinding
import com.fenvaro.tools.dialog.BaseMenuDialogFragment

/**
 * The positive button shares the builder's note in the chosen mode and then closes the dialog.
 * The framework re-creates the dialog without a builder; with no note to share, it closes itself.
 */
class NoteShareDialog(private val builder: Builder? = null) :
    BaseMenuDialogFragment(DetailR.layout.dialog_note_share), View.OnClickListener {
    /**
     * Stays null when the builder is missing, and in that case the option rows get no click
     * listeners.
     */
    private var binding: DialogNoteShareBinding? = null
    // 1 = share as text, 2 = share attachments
    var currentSelectedShareType = 1

    override fun initView() {
        super.initView()
        if (builder == null) {
            dismissAllowingStateLoss()
            return
        }
        val contentView = containerView
        if (contentView != null) {
            binding = DialogNoteShareBinding.bind(contentView)
        }
        // Preselects text sharing so the radio icons match the stored mode before the user taps
        // anything.
        updateSelectedShareItem(1)
    }

    override fun initListener() {
        super.initListener()
        // Reads the mode when the button is pressed. Any value other than 1 or 2 shares nothing,
        // but the dialog is still dismissed.
        setOnPositiveListener {
            when (currentSelectedShareType) {
                1 -> {
                    ShareUtils.shareNoteText(requireContext(), builder?.note)
                }
                2 -> {
                    ShareUtils.shareNoteAttachment(requireContext(), builder?.note)
                }
            }
            dismiss()
        }

        // The row clicks are routed to this dialog's onClick, which tells the two rows apart by
        // their view id.
        binding?.apply {
            shareTextLayout.setOnClickListener(this@NoteShareDialog)
            shareAttachmentLayout.setOnClickListener(this@NoteShareDialog)
        }

    }


    override fun onClick(v: View?) {
        // Clicks from any view other than the two rows are ignored.
        when (v?.id) {
            DetailR.id.share_text_layout -> {
                updateSelectedShareItem(1)
            }
            DetailR.id.share_attachment_layout -> {
                updateSelectedShareItem(2)
            }
        }
    }

    /**
     * Sets both icons to "off" and then turns on only the chosen one, so at most one row appears
     * selected. A type other than 1 or 2 leaves both off but is still stored.
     */
    private fun updateSelectedShareItem(type: Int) {
        binding?.apply {
            shareTextIv?.applyImageResource(R.drawable.ic_operation_btn_radiobtn)
            shareAttachmentIv?.applyImageResource(R.drawable.ic_operation_btn_radiobtn)
            when (type) {
                1 -> {
                    shareTextIv?.applyImageResource(R.drawable.ic_operation_btn_radiobtn_on)
                }
                2 -> {
                    shareAttachmentIv?.applyImageResource(R.drawable.ic_operation_btn_radiobtn_on)
                }
            }
        }
        // The mode is stored even when the binding is null, so the positive button still uses the
        // latest choice.
        currentSelectedShareType = type
    }

    /**
     * The note must be set before build, because the dialog reads it only through this builder
     * when sharing.
     */
    class Builder {
        var note: Note? = null
        fun build(): NoteShareDialog {
            return NoteShareDialog(this)
        }
    }
}
