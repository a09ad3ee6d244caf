/*
 * Shows a title and an optional message with cancel and confirm buttons, set up through a Builder
 * passed to the private constructor. Cancel dismisses the dialog. Confirm only calls
 * positiveClickListener with the dialog, so the dialog stays open unless that callback dismisses
 * it.
 */
package com.fenvaro.note2.common.weight.dialog

import android.view.Gravity
import android.view.View
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.base.BaseDialogFragment
import com.fenvaro.note2.common.databinding.DialogNoteTextBinding

/**
 * Like EditTextDialog, this depends on mBuilder from the private constructor; the no-arg path
 * leaves it uninitialised, so a re-created instance closes itself in initView.
 */
class TextDialog() : BaseDialogFragment<DialogNoteTextBinding>() {
    override fun getChildLayoutId(): Int = R.layout.dialog_note_text

    private lateinit var mBuilder: Builder

    private constructor(builder: Builder) : this() {
        mBuilder = builder
    }

    override fun initView(binding: DialogNoteTextBinding) {
        if (!::mBuilder.isInitialized) {
            dismissAllowingStateLoss()
            return
        }

        with(mBuilder) {
            // A null title becomes an empty string.
            setTitle(title?:"")
            // Null or empty content sets the message view to GONE, so it takes no space in the
            // layout.
            if (content.isNullOrEmpty()){
                binding.contentTv.visibility = View.GONE
            }else{
                binding.contentTv.text = content
            }


            setNegativeListener {
                dismiss()
            }

            setPositiveListener {
                positiveClickListener?.invoke(this@TextDialog)
            }


        }
    }

    override fun onStart() {
        super.onStart()
        setDialogPadding()
    }

    override fun getGravity(): Int = Gravity.CENTER

    open class Builder {
        var title: String? = null
        var content: String? = null
        var positiveClickListener: ((dialog: TextDialog) -> Unit)? = null

        fun build(): TextDialog {
            return TextDialog(this)
        }
    }


}
