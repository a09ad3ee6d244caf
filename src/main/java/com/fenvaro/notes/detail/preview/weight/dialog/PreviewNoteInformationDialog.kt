/*
 * Shows a note's details in a menu dialog: update and creation times, category, labels, word and
 * character counts, and how many attachments of each type it holds. initContainerView binds the
 * layout, and loadInformation then fills the bound views. If loadInformation runs before binding,
 * every view update is skipped because the binding is still null. Rows for a missing category, for
 * no labels or for a zero attachment count are hidden.
 */
package com.fenvaro.notes.detail.preview.weight.dialog

import android.view.View
import com.fenvaro.notes.detail.preview.R
import com.fenvaro.notes.detail.preview.databinding.DialogNoteInformationBinding
import com.fenvaro.notes.detail.preview.model.PreviewAttachment
import com.fenvaro.notes.detail.preview.model.PreviewCategory
import com.fenvaro.notes.detail.preview.model.PreviewLabel
import com.fenvaro.notes.detail.preview.model.PreviewNote
import com.fenvaro.notes.detail.preview.utils.TimeUtils
import com.fenvaro.notes.detail.preview.utils.count.CountFactory
import com.fenvaro.text.editor.model.Attachment
import com.fenvaro.tools.dialog.BaseMenuDialogFragment

class PreviewNoteInformationDialog : BaseMenuDialogFragment() {
    override val layoutResId: Int = R.layout.dialog_note_information

    var binding: DialogNoteInformationBinding? = null

    override fun initContainerView(containerView: View) {
        super.initContainerView(containerView)
        setNegativeText(null)
        binding = DialogNoteInformationBinding.bind(containerView)
    }

    fun loadInformation(
        note: PreviewNote?,
        category: PreviewCategory?,
        labels: List<PreviewLabel>?,
        attachments: List<PreviewAttachment>?
    ) {
        // Without a note nothing is written, so the views keep whatever they showed before.
        if (note == null) {
            return
        }
        val lastUpdateTitle = getString(R.string.fenvaro_note_last_update)
        // Every colon in the resource text is removed before it labels the separate value view.
        binding?.updateTimeTitleTv?.text = lastUpdateTitle.replace(":", "")
        // Both times use the yyyy-MM-dd HH:mm:ss pattern from TimeUtils.
        binding?.updateTimeTv?.text = TimeUtils.formatYearTime(note.lastUpdatedTime)

        val creationTitle = getString(R.string.fenvaro_note_creation)
        binding?.createTimeTitleTv?.text = creationTitle.replace(":", "")
        binding?.createTimeTv?.text = TimeUtils.formatYearTime(note.creationTime)

        if (category != null) {
            binding?.categoryTv?.text = category.name
            binding?.categoryLayout?.visibility = View.VISIBLE
        } else {
            binding?.categoryLayout?.visibility = View.GONE
        }

        if (!labels.isNullOrEmpty()) {
            val sb = StringBuilder()
            for (l in labels) {
                // Every name is followed by a semicolon, so labels A and B show as "A;B;".
                sb.append(l.name).append(";")
            }
            binding?.labelTv?.text = sb.toString()
            binding?.labelLayout?.visibility = View.VISIBLE
        } else {
            binding?.labelLayout?.visibility = View.GONE
        }

        // The counter is picked from the current locale, so one note can give different counts
        // under ja_JP and en_US.
        val words = CountFactory.getWordCounter(requireContext()).countWords(note.title, note.content)
        binding?.wordsTv?.text = words.toString()

        val charCounts = CountFactory.getWordCounter(requireContext()).countChars(note.title, note.content)
        binding?.charCountTv?.text = charCounts.toString()

        var imageCount = 0
        var videoCount = 0
        var audioCount = 0
        var recorderCount = 0
        var sketchCount = 0
        var otherFileCount = 0

        // Each type string is upper-cased and looked up by enum name, so it must name one of the
        // Attachment constants in any case; for example, "image" maps to IMAGE.
        attachments?.onEach { file ->
            when (Attachment.valueOf(file.mineType.uppercase())) {
                Attachment.IMAGE -> imageCount++
                Attachment.VIDEO -> videoCount++
                Attachment.AUDIO -> audioCount++
                Attachment.AUDIO_RECORD -> recorderCount++
                Attachment.GRAFFITI -> sketchCount++
                Attachment.OTHER_FILE -> otherFileCount++
            }
        }
        // A type's row is shown only when at least one attachment of that type exists, so a null
        // or empty list hides all six rows.
        if (imageCount != 0) {
            binding?.imageTv?.text = imageCount.toString()
            binding?.imageLayout?.visibility = View.VISIBLE
        } else {
            binding?.imageLayout?.visibility = View.GONE
        }
        if (videoCount != 0) {
            binding?.videoTv?.text = videoCount.toString()
            binding?.videoLayout?.visibility = View.VISIBLE
        } else {
            binding?.videoLayout?.visibility = View.GONE
        }
        if (audioCount != 0) {
            binding?.audioTv?.text = audioCount.toString()
            binding?.audioLayout?.visibility = View.VISIBLE
        } else {
            binding?.audioLayout?.visibility = View.GONE
        }
        if (recorderCount != 0) {
            binding?.recorderTv?.text = recorderCount.toString()
            binding?.recorderLayout?.visibility = View.VISIBLE
        } else {
            binding?.recorderLayout?.visibility = View.GONE
        }
        if (sketchCount != 0) {
            binding?.sketchTv?.text = sketchCount.toString()
            binding?.sketchLayout?.visibility = View.VISIBLE
        } else {
            binding?.sketchLayout?.visibility = View.GONE
        }
        if (otherFileCount != 0) {
            binding?.otherFileTv?.text = otherFileCount.toString()
            binding?.otherFileLayout?.visibility = View.VISIBLE
        } else {
            binding?.otherFileLayout?.visibility = View.GONE
        }
    }

}
