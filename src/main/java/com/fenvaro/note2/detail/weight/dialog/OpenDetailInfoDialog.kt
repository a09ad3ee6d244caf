package com.fenvaro.note2.detail.weight.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.detail.R
import com.fenvaro.strings4note2.R as StringsR
import com.fenvaro.tools.dialog.BaseMenuDialogFragment

/**
 * Shows a note's dates and the counts the editor worked out for it: characters, attachments,
 * task items, and whether it has a drawing. All of it is kept in the arguments, so a dialog the
 * framework re-creates (after a rotation, say) shows the same figures and layout.
 */
class OpenDetailInfoDialog : BaseMenuDialogFragment(R.layout.dialog_open_detail_info) {

    private val attachmentCount get() = arguments?.getInt("attachmentCount") ?: 0
    private val taskCount get() = arguments?.getInt("taskCount") ?: 0
    private val doodleYn get() = arguments?.getBoolean("doodleYn") ?: false
    private val contentCount get() = arguments?.getInt("contentCount") ?: 0
    private val isFullscreen get() = arguments?.getBoolean("isFullscreen") ?: false

    override fun initData() {
        super.initData()
        val view = containerView ?: return
        arguments?.takeIf { it.containsKey("creationTime") }?.let {
            view.findViewById<TextView>(R.id.info_update_time_tv).text =
                getString(StringsR.string.fenvaro_note_last_update) + " " + TimeUtils.format_YYYY_MM_DD_HH_MM(it.getLong("lastUpdatedTime"))
            view.findViewById<TextView>(R.id.info_create_time_tv).text =
                getString(StringsR.string.fenvaro_note_creation) + " " + TimeUtils.format_YYYY_MM_DD_HH_MM(it.getLong("creationTime"))
        }
        view.findViewById<TextView>(R.id.info_content_count_tv).text =
            getString(StringsR.string.fenvaro_note_info_characters, contentCount)
        view.findViewById<TextView>(R.id.info_attachment_count_tv).text =
            getString(StringsR.string.fenvaro_note_info_attachments, attachmentCount)
        view.findViewById<TextView>(R.id.info_task_count_tv).text =
            getString(StringsR.string.fenvaro_note_info_tasks, taskCount)
        view.findViewById<View>(R.id.info_doodle_tv).visibility = if (doodleYn) View.VISIBLE else View.GONE
    }

    override fun onStart() {
        super.onStart()
        if (isFullscreen) {
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    fun show(activity: AppCompatActivity, isFullscreen: Boolean): OpenDetailInfoDialog {
        arguments = (arguments ?: Bundle()).apply { putBoolean("isFullscreen", isFullscreen) }
        show(activity.supportFragmentManager, javaClass.name)
        return this
    }

    class Builder {
        private val dialog = OpenDetailInfoDialog()

        fun setInfoText(note: Note, attachmentCount: Int, taskCount: Int, doodleYn: Boolean, contentCount: Int) = apply {
            // Only the two dates shown are kept, not the whole note, whose text could outgrow the
            // saved state.
            dialog.arguments = bundleOf(
                "lastUpdatedTime" to note.lastUpdatedTime, "creationTime" to note.creationTime,
                "attachmentCount" to attachmentCount, "taskCount" to taskCount,
                "doodleYn" to doodleYn, "contentCount" to contentCount
            )
        }

        fun build(): OpenDetailInfoDialog = dialog
    }
}
