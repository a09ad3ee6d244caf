/*
 * Dialog that lets the user pick one of four note list sort orders, stored as a string in shared
 * preferences. initView reads the saved value and checks the matching radio button. The positive
 * button maps the checked button back to a string and saves it, posting UpdateNotesEvent only when
 * the value changed. Builder only constructs the dialog.
 */
package com.fenvaro.note_page_component.weight.dialog

import android.view.Gravity

import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.base.BaseDialogFragment
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note_page_component.R
import com.fenvaro.note_page_component.databinding.DialogNoteSortBinding

import org.greenrobot.eventbus.EventBus

class NoteSortDialog() : BaseDialogFragment<DialogNoteSortBinding>() {
    /**
     * Set through the Builder constructor; a dialog created through the no-argument
     * constructor, as on recreation, uses a default Builder.
     */
    private var builder: Builder = Builder()

    constructor(builder: Builder) : this() {
        this.builder = builder
    }

    override fun getChildLayoutId(): Int {
        return R.layout.dialog_note_sort
    }

    override fun initView(binding: DialogNoteSortBinding) {
        builder.apply {
            setTitleVisible(false)
            setPositiveTextEnable(true)
            // A missing key defaults to last_modification; App.sharedPreferences must already be
            // set, or the !! throws here.
            val string = App.sharedPreferences!!.getString(
                Constants.NOTE_LIST_SORT_STATE,
                "last_modification"
            )
            // An unrecognised stored value falls back to checking the last-modification button,
            // matching the default.
            when (string) {
                "last_modification" -> binding.updateTimeRb.isChecked = true
                "creation" -> binding.createTimeRb.isChecked = true
                "title" -> binding.titleRb.isChecked = true
                "alarm" -> binding.remindTimeRb.isChecked = true
                else -> binding.updateTimeRb.isChecked = true
            }
            setPositiveListener {
                val checkedRadioButtonId: Int = binding.noteSortLayout.checkedRadioButtonId
                // Any other id, including -1 when nothing is checked, maps to last_modification,
                // so a valid string is always chosen.
                val s1: String =
                    if (checkedRadioButtonId == R.id.create_time_rb) {
                        "creation"
                    } else if (checkedRadioButtonId == R.id.remind_time_rb) {
                        "alarm"
                    } else if (checkedRadioButtonId == R.id.title_rb) {
                        "title"
                    } else {
                        "last_modification"
                    }
                // Comparing with the value read at open skips the write and the refresh event when
                // the choice is unchanged; for example, opening on title and confirming title only
                // dismisses.
                if (s1 != string) {
                    App.sharedPreferences!!.edit()
                        .putString(Constants.NOTE_LIST_SORT_STATE, s1)
                        .apply()
                    EventBus.getDefault().post(UpdateNotesEvent())
                }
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
        fun build(): NoteSortDialog {
            return NoteSortDialog(this)
        }
    }


}
