/*
 * Dialog that shows an optional title and a body text from the dialog_text layout. Both text views
 * are looked up in initView, so the setters only take effect after initView has run.
 */
package com.fenvaro.tools.dialog

import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView

class TextDialog : BaseMenuDialogFragment() {
    @LayoutRes
    override val layoutResId = R.layout.dialog_text
    private var titleTv: AppCompatTextView? = null
    private var contentTv: AppCompatTextView? = null
    override fun initView() {
        super.initView()
        titleTv = containerView?.findViewById(R.id.title_tv)
        contentTv = containerView?.findViewById(R.id.content_tv)
    }

    fun setTitleText(string: String?) {
        // A null or empty title hides the view instead of showing a blank line.
        if (string.isNullOrEmpty()){
            titleTv?.visibility=View.GONE
        }else{
            titleTv?.text=string
            titleTv?.visibility=View.VISIBLE
        }

    }


    fun setContentText(string: String) {
        contentTv?.text=string

    }


}
