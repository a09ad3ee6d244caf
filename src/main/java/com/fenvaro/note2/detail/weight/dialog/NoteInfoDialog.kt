/*
 * Shows a read-only summary of the note held by the detail screen: its last update and creation
 * times, category, tags, character and word counts, and counts of images, videos, audio recordings
 * and sketches. initView binds the inflated layout, and initData reads the note from the shared
 * view model and writes each value into the binding. initView must have run before initData,
 * because every write goes through the binding and is skipped while it is null. Optional rows are
 * hidden when their value is missing or zero.
 */
package com.fenvaro.note2.detail.weight.dialog

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.helper.NoteHelper
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.databinding.DialogNoteInfoBinding
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailViewModel
import com.fenvaro.strings4note2.R as StringsR
import com.fenvaro.tools.dialog.BaseMenuDialogFragment

class NoteInfoDialog : BaseMenuDialogFragment(R.layout.dialog_note_info) {

    /**
     * Stays null until initView binds containerView, and every later use goes through ?., so a
     * missing content view leaves the fields unfilled without an error.
     */
    private var binding: DialogNoteInfoBinding? = null
    /**
     * Created on first use, which is in initData. It is scoped to the hosting activity, so the
     * dialog reads the same view model instance, and the same note, as the detail screen. The cast
     * throws if the dialog is hosted by any other activity.
     */
    private val noteDetailViewModel by lazy {
        val activity = requireActivity() as NoteDetailActivity
        ViewModelProvider(activity).get(NoteDetailViewModel::class.java)
    }

    override fun initView() {
        super.initView()
        val contentView = containerView
        if (contentView != null) {
            binding = DialogNoteInfoBinding.bind(contentView)
        }
        setNegativeText("")
    }

    override fun initData() {
        super.initData()
        // With no note, nothing is written and the layout keeps its default contents.
        noteDetailViewModel.note?.let { note ->
            NoteHelper.getNoteInfos(note).apply {
                val lastUpdateTimeFormat = getLastUpdateTimeFormat()
                // The time rows are only filled, never hidden, so an empty formatted time leaves
                // that row's text as the layout defines it.
                if (!TextUtils.isEmpty(lastUpdateTimeFormat)) {
                    val updateLabel = toResString(StringsR.string.fenvaro_note_last_update)
                    binding?.apply {
                        // Removes every colon from the label, so a label such as "Last update:" is
                        // shown as "Last update" next to the value.
                        updateTimeTitleTv?.text = updateLabel.replace(Regex(":"), "")
                        updateTimeTv?.text = lastUpdateTimeFormat
                    }
                }
                val createTimeFormat = getCreateTimeFormat()
                if (!TextUtils.isEmpty(createTimeFormat)) {
                    val createLabel = toResString(StringsR.string.fenvaro_note_creation)
                    binding?.apply {
                        createTimeTitleTv?.text = createLabel.replace(Regex(":"), "")
                        createTimeTv?.text = createTimeFormat
                    }
                }

                // The category row is shown with the category's name, or removed from the layout
                // with GONE when the note has none.
                val category = getCategory()
                if (category != null) {
                    binding?.apply {
                        categoryTv?.text = category.name
                        categoryLayout?.visibility = View.VISIBLE
                    }
                } else {
                    binding?.categoryLayout?.visibility = View.GONE
                }

                val tags = getTags()
                // TextUtils.isEmpty is true for both null and empty text, and either case hides
                // the tag row.
                if (!TextUtils.isEmpty(tags)) {
                    binding?.apply {
                        labelTv?.text = tags
                        labelLayout?.visibility = View.VISIBLE
                    }
                } else {
                    binding?.labelLayout?.visibility = View.GONE
                }

                // The character and word counts are always shown, even when they are 0.
                val chars = getChars()
                binding?.charCountTv?.text = chars.toString()

                val words = getWords()
                binding?.wordsTv?.text = words.toString()

                val images = getImages()
                // Each media row appears only when its count is not 0. For example, 3 images shows
                // "3" in the image row, while 0 hides the row. Videos, audio recordings and
                // sketches below follow the same rule.
                if (images != 0) {
                    binding?.apply {
                        imageTv?.text = images.toString()
                        imageLayout?.visibility = View.VISIBLE
                    }
                } else {
                    binding?.imageLayout?.visibility = View.GONE
                }

                val videos = getVideos()
                if (videos != 0) {
                    binding?.apply {
                        videoTv?.text = videos.toString()
                        videoLayout?.visibility = View.VISIBLE
                    }
                } else {
                    binding?.videoLayout?.visibility = View.GONE
                }
                val audioRecordings = getAudioRecordings()
                if (audioRecordings != 0) {
                    binding?.apply {
                        recorderTv?.text = audioRecordings.toString()
                        recorderLayout?.visibility = View.VISIBLE
                    }
                } else {
                    binding?.recorderLayout?.visibility = View.GONE
                }
                val sketches = this.getSketches()
                if (sketches != 0) {
                    binding?.apply {
                        sketchTv?.text = sketches.toString()
                        sketchLayout?.visibility = View.VISIBLE
                    }
                } else {
                    binding?.sketchLayout?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Takes no settings, because the note comes from the activity's view model rather than from
     * the builder.
     */
    class Builder {
        fun build(): NoteInfoDialog {
            return NoteInfoDialog()
        }
    }
}
