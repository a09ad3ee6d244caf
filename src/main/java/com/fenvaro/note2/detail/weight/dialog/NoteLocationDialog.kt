/*
 * Shows the note's address in a dialog with a red delete button in the neutral slot and a refresh
 * button in the positive slot. initView closes the dialog when no builder is present; otherwise it
 * binds the layout and styles the buttons. initData then writes the location label followed by the
 * address taken from the builder's note.
 */
package com.fenvaro.note2.detail.weight.dialog

import android.content.res.ColorStateList
import android.graphics.Color
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.databinding.DialogNoteLocationBinding
import com.fenvaro.strings4note2.R as StringsR
import com.fenvaro.tools.dialog.BaseMenuDialogFragment

/**
 * Reads the note from the builder, so the builder's note must be set before the dialog is shown.
 * The framework re-creates the dialog without a builder or its button listeners, so it closes
 * itself.
 */
class NoteLocationDialog(private val builder: Builder? = null) :
    BaseMenuDialogFragment(R.layout.dialog_note_location) {

    /**
     * Stays null when the builder is missing, so initData writes nothing after the early dismiss.
     */
    private var binding: DialogNoteLocationBinding? = null
    override fun initView() {
        super.initView()
        if (builder == null) {
            dismissAllowingStateLoss()
            // Returning here skips the binding and the button setup, so the dismissed dialog is
            // never filled in.
            return
        }
        val contentView = containerView
        if (contentView != null) {
            binding = DialogNoteLocationBinding.bind(contentView)
        }
        setNeutralText(requireContext().getString(StringsR.string.fenvaro_note_delete))
        // The delete action is drawn in red to mark it as destructive.
        setNeutralTextColor(Color.parseColor("#EE3131"))
        // Uses the same red with an alpha byte of 0x35, so the press ripple is a translucent tint
        // of the text colour.
        val rippleColor = ColorStateList.valueOf(Color.parseColor("#35EE3131"))
        setNeutralRippleColor(rippleColor)
        setPositiveText(requireContext().getString(StringsR.string.refresh))
    }

    override fun initData() {
        super.initData()
        binding?.detailLocationDialogContent?.apply {
            val locationContentLabel = toResString(StringsR.string.music_eq_s_location)
            // A missing builder, note or address falls back to nothing, so only the label is
            // shown.
            val locationContent = builder?.note?.address ?: ""
            // The label and the address are joined with no separator, so any spacing or colon has
            // to be part of the string resource.
            text = "$locationContentLabel$locationContent"
        }
    }


    class Builder {
        var note: Note? = null

        fun build(): NoteLocationDialog {
            return NoteLocationDialog(this)
        }
    }
}
