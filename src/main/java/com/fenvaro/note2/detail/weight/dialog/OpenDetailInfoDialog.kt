package com.fenvaro.note2.detail.weight.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.detail.R
import com.fenvaro.strings4note2.R as StringsR
import com.fenvaro.tools.dialog.BaseMenuDialogFragment

/**
 * Shows a note's dates and the counts the editor worked out for it: characters, attachments,
 * task items, and whether it has a drawing.
 */
class OpenDetailInfoDialog : BaseMenuDialogFragment(R.layout.dialog_open_detail_info) {

    private var note: Note? = null
    private var attachmentCount = 0
    private var taskCount = 0
    private var doodleYn = false
    private var contentCount = 0
    private var isFullscreen = false

    override fun initData() {
        super.initData()
        val view = containerView ?: return
        note?.let {
            view.findViewById<TextView>(R.id.info_update_time_tv).text =
                getString(StringsR.string.fenvaro_note_last_update) + " " + TimeUtils.format_YYYY_MM_DD_HH_MM(it.lastUpdatedTime)
            view.findViewById<TextView>(R.id.info_create_time_tv).text =
                getString(StringsR.string.fenvaro_note_creation) + " " + TimeUtils.format_YYYY_MM_DD_HH_MM(it.creationTime)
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
        this.isFullscreen = isFullscreen
        show(activity.supportFragmentManager, javaClass.name)
        return this
    }

    class Builder {
        private val dialog = OpenDetailInfoDialog()

        fun setInfoText(note: Note, attachmentCount: Int, taskCount: Int, doodleYn: Boolean, contentCount: Int) = apply {
            dialog.note = note
            dialog.attachmentCount = attachmentCount
            dialog.taskCount = taskCount
            dialog.doodleYn = doodleYn
            dialog.contentCount = contentCount
        }

        fun build(): OpenDetailInfoDialog = dialog
    }
}
