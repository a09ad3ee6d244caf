/*
 * Shows a dialog with an optional title and a single text field, built on the base dialog
 * fragment's card container and button wiring. The settings are held in a Builder that initView
 * copies into the views. The listeners added in initListener keep the confirm button's color and
 * enabled state, and the clear icon's visibility, in step with whether the field is empty.
 * Confirming hands the field's current text to the builder's confirm callback, and cancelling
 * dismisses the dialog.
 */
package com.fenvaro.note.dialog

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenvaro.note.dialog.base.BaseDialogFragment
import com.fenvaro.note.dialog.databinding.DialogEditTextBinding

class EditTextDialog : BaseDialogFragment<DialogEditTextBinding>() {

    private val viewBinding: DialogEditTextBinding by lazy {
        DialogEditTextBinding.inflate(layoutInflater)
    }

    private var builder: Builder = Builder()

    override fun getBinding(): DialogEditTextBinding {
        return viewBinding
    }

    override fun initView() {
        super.initView()
        viewBinding.run {
            titleTv.run {
                text = builder.title
                textSize = builder.titleTextSize
                setTextColor(builder.titleTextColor)

                visibility = if (builder.isTitleVisible) View.VISIBLE else View.GONE
            }

            editText.hint = builder.hintMsg
            editText.setText(builder.editMsg)

            // This runs once for the initial text, because setText above happens before the
            // watcher is added in initListener. Coming after super.initView, its gray or main
            // color also overrides the color the base set on the confirm button.
            updateConfirmColor(editText.text.isNullOrEmpty())

            editText.run {
                val typedValue = TypedValue()
                val theme = context.theme
                // This resolves the theme's colorPrimary so that selected text is highlighted in
                // that color, and the final true follows references through to the actual value.
                theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
                highlightColor = typedValue.data
            }
        }
    }

    override fun initListener() {
        super.initListener()
        viewBinding.run {
            cleanIv.setOnClickListener {
                // Clearing the text fires the watcher, which greys out and disables confirm and
                // hides this icon.
                editText.setText("")
            }

            editText.addTextChangedListener(object : TextWatcher {

                    override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        // This runs on every edit: an empty field disables confirm and hides the
                        // clear icon, and typing any character shows both again.
                        updateConfirmColor(s.isNullOrEmpty())
                        viewBinding.cleanIv.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun afterTextChanged(p0: Editable?) {
                    }

                })

        }
    }

    override fun initData() {
        super.initData()
        // The base runs this after initView and initListener, so the title is set a second time
        // from the same builder value.
        viewBinding.titleTv.text = builder.title
    }

    override fun dismiss() {
        super.dismiss()
        // The builder's callback fires after the base dismiss, including when cancel is pressed,
        // since cancel routes through this method.
        builder.onDismissListener?.invoke()
    }

    override fun onClickDialogConfirmButton() {
        // This sends the text as it stands at click time, and the base calls it before its own
        // confirm listener. This override does not dismiss the dialog.
        builder.onConfirmListener?.invoke(viewBinding.editText.text.toString())
    }

    override fun onClickDialogCancelButton() {
        dismiss()
    }

    fun updateConfirmColor(isEmpty: Boolean) {
        // The layout must contain a view with this id, otherwise the following calls fail.
        val positiveButton = viewBinding.root.findViewById<TextView>(R.id.dialog_ok_bt)

        positiveButton.setTextColor(
            if (isEmpty) Color.GRAY else
              ContextCompat.getColor(requireContext(), R.color.main_color)
        )

        // Disabling the button stops an empty text from being confirmed at all, not just shown in
        // gray.
        positiveButton.isEnabled = !isEmpty
    }

    /**
     * This is a plain holder of settings read in initView. It defaults to a visible black 18-unit
     * title, no hint or starting text, and no callbacks.
     */
    class Builder {
        var title: String? = null
        var isTitleVisible = true
        var titleTextColor: Int = Color.BLACK
        var titleTextSize: Float = 18f
        var hintMsg: String? = null
        var editMsg: String? = null
        var onConfirmListener: ((String) -> Unit)? = null
        var onDismissListener: (() -> Unit)? = null
    }
}
