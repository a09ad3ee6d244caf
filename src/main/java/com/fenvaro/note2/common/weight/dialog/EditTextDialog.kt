/*
 * Shows a text input dialog whose confirm button is enabled, and drawn in the main colour, only
 * while the trimmed input is non-empty and differs from the starting name. Callers fill a Builder
 * and call build(), which hands it to the private constructor. initView then uses it to set the
 * title, a text watcher, the keyboard and both buttons. Confirm hides the keyboard and passes the
 * text to the callback 200 ms later, and every dismissal hides the keyboard again.
 */
package com.fenvaro.note2.common.weight.dialog

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.base.BaseDialogFragment
import com.fenvaro.note2.common.databinding.DialogNoteEditTextBinding
import com.fenvaro.note2.common.extension.toResColor
import com.fenvaro.note.editor.utils.KeyboardUtils

/**
 * The public no-arg constructor is there for framework re-creation, but mBuilder is only set by
 * the private constructor, so a re-created instance has no title, name or callbacks and closes
 * itself in initView.
 */
class EditTextDialog() : BaseDialogFragment<DialogNoteEditTextBinding>() {
    override fun getChildLayoutId(): Int = R.layout.dialog_note_edit_text

    private lateinit var mBuilder: Builder

    private constructor(builder: Builder) : this() {
        mBuilder = builder
    }

    override fun initView(binding: DialogNoteEditTextBinding) {
        if (!::mBuilder.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        // Confirm starts grey and disabled; the watcher and the preset-name branch below are what
        // switch it on.
        setPositiveTextColor(R.color.text_color6.toResColor())

        setPositiveTextEnable(false)
        with(mBuilder) {

            title?.let {
                setTitle(title!!)
            }
            binding.nameEt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // The name check uses the untrimmed text, but the emptiness check uses the trimmed
                // text. With name "Work", typing "Work" or "  " keeps confirm off, while "Work "
                // turns it on.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    setPositiveTextEnable(s.trim().isNotEmpty())
                    if (s.toString() != name && s.trim().isNotEmpty()) {
                        setPositiveTextColor(R.color.main_color.toResColor())
                        setPositiveTextEnable(true)
                    } else {
                        setPositiveTextColor(R.color.text_color6.toResColor())
                        setPositiveTextEnable(false)
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })

            // setText fires the watcher already added above, which sees text equal to name and
            // disables confirm, so these lines turn it back on; a preset name can therefore be
            // confirmed unchanged.
            if (!name.isNullOrEmpty()) {
                binding.nameEt.setText(name)
                setPositiveTextColor(R.color.main_color.toResColor())
                setPositiveTextEnable(true)
            }

            // Places the caret after any preset text, or at 0 when the text is null.
            KeyboardUtils.showKeyboard(requireContext(), binding.nameEt, binding.nameEt.text?.length ?: 0)

            setNegativeListener {
                dismiss()
            }

            setPositiveListener {
                with(requireActivity()){
                    KeyboardUtils.hideKeyBoard(this)
                }
                // The text is read when the delayed action runs, 200 ms after the keyboard is
                // hidden, not at the moment of the click.
                binding.nameEt.postDelayed({
                    positiveClickListener?.invoke(this@EditTextDialog,binding.nameEt.text.toString())
                },200)
            }

            mOnDialogDismiss = onDialogDismiss

        }
    }

    override fun onStart() {
        super.onStart()
        setDialogPadding()
    }

    override fun getGravity(): Int = Gravity.CENTER

    open class Builder {
        var title: String? = null
        var name: String? = null
        var positiveClickListener: ((dialog: EditTextDialog,name:String) -> Unit)? = null
        var onDialogDismiss: (() -> Unit)? = null

        fun build(): EditTextDialog {
            return EditTextDialog(this)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        with(requireActivity()){
            KeyboardUtils.hideKeyBoard(this)
        }
    }
}
