/*
 * Shows a dialog with a title and a body text, whose texts, colors and sizes come from a Builder
 * passed to the secondary constructor, usually through Builder.build. initView first checks that a
 * builder is set, then applies the optional confirm color. It reuses the body color for the cancel
 * button and fills in the title and body views. Cancelling dismisses the dialog, and confirm
 * handling is left to the base's listener.
 */
package com.fenvaro.note.dialog

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import com.fenvaro.note.dialog.base.BaseDialogFragment
import com.fenvaro.note.dialog.databinding.DialogTextBinding

class TextDialog() : BaseDialogFragment<DialogTextBinding>(){

    private val viewBinding: DialogTextBinding by lazy {
        DialogTextBinding.inflate(layoutInflater)
    }

    /**
     * This is set only by the secondary constructor, so initView checks it before any use.
     */
    lateinit var builder: Builder

    override fun getBinding(): DialogTextBinding {
        return viewBinding
    }

    constructor(builder: Builder) : this() {
        this.builder = builder
    }

    override fun initView() {
        super.initView()
        // The no-arg constructor, used when the framework re-creates the dialog, sets no builder;
        // with no texts or callbacks to show, such a dialog closes itself.
        if (!::builder.isInitialized) {
            dismissAllowingStateLoss()
            return
        }

        // positiveTextColor is null unless the caller set it, in which case the base keeps its
        // default confirm color.
        if (builder.positiveTextColor != null) {
            setPositiveButtonTextColor(builder.positiveTextColor)
        }

        // The cancel button takes the body text color, which is gray unless changed.
        setNegativeButtonTextColor(builder.contentTextColor)

        viewBinding.apply {

            // init title
            titleTv.run {
                if (builder.isTitleVisible) {
                    text = builder.title
                    setTextColor(builder.titleTextColor)
                    // Sizes are applied in sp, so they scale with the user's font setting.
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleTextSize)
                }
                visibility = if (builder.isTitleVisible) View.VISIBLE else View.GONE
            }

            // init content
            contentTv.run {
                if (builder.isContentVisible) {
                    text = builder.content
                    setTextColor(builder.contentTextColor)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize)
                }
                visibility = if (builder.isContentVisible) View.VISIBLE else View.GONE
            }

        }

    }

    override fun onClickDialogCancelButton() {
        dismiss()
    }

    class Builder {
        var title: String? = null
        /**
         * The visibility flags and both sizes are vals, so both views always show, at 18 and 15
         * sp.
         */
        val isTitleVisible = true
        var titleTextColor: Int = Color.BLACK

        val titleTextSize: Float = 18f
        var content: String? = null
        val isContentVisible = true
        var contentTextColor: Int = Color.GRAY
        val contentTextSize: Float = 15f
        var positiveTextColor: Int? = null

        /**
         * This passes the builder itself, so any later changes to its vars are seen when initView
         * runs.
         */
        fun build(): TextDialog = TextDialog(this)
    }

}
