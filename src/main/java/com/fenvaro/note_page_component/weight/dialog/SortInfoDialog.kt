/*
 * Dialog for choosing which parts of each note the list shows (content, attachments, category) and
 * whether the list is linear or grid. initView loads the three flags, each defaulting to true, and
 * the layout int, defaulting to grid, into the checkboxes and radio buttons. The positive button
 * writes back only the flags that changed. It always rewrites the layout state, applies the edit
 * and posts NotifyNoteListLayoutEvent, even when nothing changed.
 */
package com.fenvaro.note_page_component.weight.dialog

import android.content.SharedPreferences
import android.view.Gravity

import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.base.BaseDialogFragment
import com.fenvaro.note2.common.bus.NotifyNoteListLayoutEvent
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note_page_component.R
import com.fenvaro.note_page_component.databinding.DialogSortInfoBinding

import org.greenrobot.eventbus.EventBus

class SortInfoDialog() : BaseDialogFragment<DialogSortInfoBinding>() {
    /**
     * Set through the Builder constructor; a dialog created through the no-argument
     * constructor, as on recreation, uses a default Builder.
     */
    private var builder: Builder = Builder()

    constructor(builder: Builder) : this() {
        this.builder = builder
    }

    override fun getChildLayoutId(): Int {
        return R.layout.dialog_sort_info
    }

    override fun initView(binding: DialogSortInfoBinding) {
        builder.apply {
            setTitleVisible(false)
            setPositiveTextEnable(true)
            val showContent: Boolean = App.sharedPreferences!!.getBoolean(
                Constants.NOTE_CONTENT_SHOW, true
            )
            val showAttachment: Boolean = App.sharedPreferences!!.getBoolean(
                Constants.NOTE_ATTACHMENT_SHOW, true
            )
            val showCategory: Boolean = App.sharedPreferences!!.getBoolean(
                Constants.NOTE_CATEGORY_SHOW, true
            )
            binding.noteContentCb.isChecked = showContent
            binding.noteAttachmentCb.isChecked = showAttachment
            binding.noteCategoryCb.isChecked = showCategory

            // Declared var because the positive listener may overwrite it; when the layout choice
            // is unchanged, it still holds the stored value.
            var listState: Int = App.sharedPreferences!!
                .getInt(
                    Constants.NOTE_LIST_LAYOUT_STATE,
                    Constants.NOTE_LIST_GRID_LAYOUT
                )
            // Any stored value other than the linear constant, including an unknown one, is shown
            // as grid.
            val isLinearLayout = listState == Constants.NOTE_LIST_LINEAR_LAYOUT
            binding.noteShowGrid.isChecked = !isLinearLayout
            binding.noteShowLinearRb.isChecked = isLinearLayout

            // The show flags and isLinearLayout were captured at open, so each comparison below
            // detects only changes made in this dialog.
            setPositiveListener {
                val editor: SharedPreferences.Editor = App.sharedPreferences!!.edit()
                if (showContent != binding.noteContentCb.isChecked) {
                    editor.putBoolean(
                        Constants.NOTE_CONTENT_SHOW, binding.noteContentCb.isChecked
                    )
                }
                if (showAttachment != binding.noteAttachmentCb.isChecked) {
                    editor.putBoolean(
                        Constants.NOTE_ATTACHMENT_SHOW, binding.noteAttachmentCb.isChecked
                    )
                }
                if (showCategory != binding.noteCategoryCb.isChecked) {
                    editor.putBoolean(
                        Constants.NOTE_CATEGORY_SHOW, binding.noteCategoryCb.isChecked
                    )
                }
                // Switching to linear sets the linear constant; for example, a list opened on grid
                // and confirmed with linear checked gets NOTE_LIST_LINEAR_LAYOUT.
                if (binding.noteShowLinearRb.isChecked != isLinearLayout) {
                    if (binding.noteShowLinearRb.isChecked) {
                        listState = Constants.NOTE_LIST_LINEAR_LAYOUT
                    }
                }
                // Switching to grid sets the grid constant; if neither choice changed, listState
                // keeps the stored value and is written back as is.
                if (binding.noteShowGrid.isChecked != !isLinearLayout) {
                    if (binding.noteShowGrid.isChecked) {
                        listState = Constants.NOTE_LIST_GRID_LAYOUT
                    }
                }

                editor.putInt(Constants.NOTE_LIST_LAYOUT_STATE, listState)
                editor.apply()
                // Posted on every confirm, even when no preference changed, so subscribers are
                // notified each time.
                EventBus.getDefault().post(NotifyNoteListLayoutEvent())
                dismiss()
            }
            setNegativeListener {
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        setDialogPadding()
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    open class Builder {
        fun build(): SortInfoDialog {
            return SortInfoDialog(this)
        }
    }
}
