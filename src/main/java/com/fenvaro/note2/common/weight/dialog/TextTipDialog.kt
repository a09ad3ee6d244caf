/*
 * Binds the tip layout once the base menu dialog supplies containerView, then lets callers set the
 * title and content text through that binding. Builder.build only returns a fresh instance with
 * nothing set.
 */
package com.fenvaro.note2.common.weight.dialog

import android.view.View
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.databinding.DialogTextTipBinding
import com.fenvaro.tools.dialog.BaseMenuDialogFragment

class TextTipDialog : BaseMenuDialogFragment(R.layout.dialog_text_tip) {
    /**
     * Stays null until initView runs with a containerView, so the setters do nothing before then.
     */
    private var binding: DialogTextTipBinding? = null

    override fun initView() {
        super.initView()
        containerView?.let {
            binding = DialogTextTipBinding.bind(it)
        }
    }

    fun setTitleText(text: String?) {

        if (text.isNullOrEmpty()) {
            binding?.titleTv?.visibility = View.GONE
        } else {
            with(binding?.titleTv) {
                this?.text = text
            }
            with(binding?.titleTv) {
                this?.visibility = View.VISIBLE
            }
        }
    }

    fun setContentText(text: String) {
        with(binding?.contentTv) {
            this?.text = text
        }
    }

    class Builder {

        fun build(): TextTipDialog {
            return TextTipDialog()
        }
    }

}
