/*
 * Sets up a note editor screen and routes editor events into it. initView wires the rich text
 * editor, the doodle layer, the font-size and text-background-colour option lists and the bottom
 * banner. The private handlers then act on that same editor view: onJsonRead rebuilds saved
 * attachments from database records, onAttachmentInserted adds new ones by type, and
 * onBackgroundGridType switches the ruled-line style. The state shared across calls is the
 * selected text background colour, which the colour list reads on every bind, and the guide tip
 * view built on request.
 */
package com.fenvaro.note2.detail.ui.activity

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note.doodle.data.enums.Doodle
import com.fenvaro.note.editor.view.extension.dp
import com.fenvaro.note.editor.view.file.util.getFileName
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.base.BaseAppCompatActivity
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.extension.createFirstCollapsibleBanner
import com.fenvaro.note2.common.extension.horizontal
import com.fenvaro.note2.common.extension.setData
import com.fenvaro.note2.common.extension.showAdaptiveBanner
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.databinding.ActivityNoteEditorBinding
import com.fenvaro.note2.detail.weight.RichEditorMenuLayout
import com.fenvaro.note2.detail.weight.TextBgColorView
import com.fenvaro.note2.detail.weight.dialog.UnlockNotesBackgroundTipDialog
import com.fenvaro.note2.detail.weight.popup.adapter.FontSizeListAdapter
import com.fenvaro.notes.background.model.BackgroundSourceGrid
import com.fenvaro.notes.background.model.entity.BackgroundItemEntity
import com.fenvaro.notes.background.weight.NotesBackgroundView
import com.fenvaro.text.editor.model.Attachment
import com.fenvaro.text.editor.v2.style.SpanAttributes
import com.fenvaro.tools.dialog.extension.show
import com.fenvaro.tools.guide.GuideTipView
import com.fenvaro.tools.guide.GuideTipViewBuild
import com.fenvaro.tools.guide.GuideViewDismissType
import kotlinx.coroutines.launch

class NoteEditorActivity : BaseAppCompatActivity<ActivityNoteEditorBinding>(), View.OnClickListener {

    companion object {
        /**
         * Palette for the text background colour list, in display order. Every entry except the
         * first uses the alpha byte B2 (178 of 255, about 70 percent) in Color.parseColor's
         * #AARRGGBB form. Because selection is matched by colour value, any two equal entries show
         * as selected together.
         */
        @JvmField
        val textBgColors: List<Int> = listOf(
            Color.TRANSPARENT,
            Color.parseColor("#B2ffffff"),
            Color.parseColor("#B2edcac8"),
            Color.parseColor("#B2ff6060"),
            Color.parseColor("#B2ea5486"),
            Color.parseColor("#B2e5a9a3"),
            Color.parseColor("#B2999101"),
            Color.parseColor("#B2ffd401"),
            Color.parseColor("#B275daad"),
            Color.parseColor("#B253ead0"),
            Color.parseColor("#B229cce7"),
            Color.parseColor("#B200bfdd"),
            Color.parseColor("#B235cdee"),
            Color.parseColor("#B200e0ff"),
            Color.parseColor("#B200bfdd"),
            Color.parseColor("#B2acc9f7"),
            Color.parseColor("#B23c5efe"),
            Color.parseColor("#B2694ecc"),
            Color.parseColor("#B2a45fcd"),
            Color.parseColor("#B2e10083")
        )
    }

    /**
     * Holds the most recently built guide tip. Each request replaces it, so only the latest tip
     * stays reachable from this field.
     */
    @JvmField
    var guideTipView: GuideTipView? = null

    /**
     * Records which bottom banner path initView took: true for the adaptive banner, false for the
     * collapsible one.
     */
    @JvmField
    var isShowAdaptiveBanner = false

    /**
     * Colour compared against each palette entry when the list binds. Its default of 0 equals
     * Color.TRANSPARENT, so the first, transparent entry starts out selected.
     */
    @JvmField
    var currentSelectedTextBgColor = 0

    override fun initView() {
        super.initView()
        // Undo and redo start dimmed because a freshly opened editor has no history yet.
        binding.editorUndoIv.alpha = 0.33f
        binding.editorRedoIv.alpha = 0.33f
        binding.richEditorLayout.initialize(lifecycle)

        binding.doodleLayout.setDoodle(Doodle.DRAW)
        // Ties the doodle layer to the editor's scrolling so drawings move with the text beneath
        // them.
        binding.doodleLayout.bindScrollView(binding.richEditorLayout)
        binding.doodleMenuLayout.setDoodleLayout(binding.doodleLayout)

        paragraphOptionScaleAlphaAnimator.initAnimator()
        colorOptionScaleAlphaAnimator.initAnimator()
        characterOptionScaleAlphaAnimator.initAnimator()

        binding.characterOptionLayout.fontSizeList.apply {
            layoutManager = horizontal()
            // A size picked here is applied to the editor text first. refreshTextSize then updates
            // the rest of the screen to match.
            adapter = FontSizeListAdapter { fontSize ->
                binding.richEditorText.updateTextSize(fontSize)
                this@NoteEditorActivity.refreshTextSize(fontSize)
            }
        }

        binding.colorOptionLayout.textBgColorListView.apply {
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // With stackFromEnd off, the list fills from the start, so the transparent entry sits
            // at the left edge.
            layoutManager.stackFromEnd = false
            this.layoutManager = layoutManager
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                inner class InnerHolder internal constructor(itemView: View) :
                    RecyclerView.ViewHolder(itemView) {
                    val colorView: TextBgColorView = itemView.findViewById(R.id.color_view)
                }

                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int,
                ): RecyclerView.ViewHolder {
                    return InnerHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_text_bg_color, parent, false)
                    )
                }

                override fun getItemCount(): Int {
                    return textBgColors.size
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val color: Int = textBgColors[position]
                    val innerHolder: InnerHolder = holder as InnerHolder
                    val colorView: TextBgColorView = innerHolder.colorView
                    colorView.setColor(color)
                    // Selection is recomputed on every bind from the activity field. The highlight
                    // is only correct after the list rebinds following a change to
                    // currentSelectedTextBgColor.
                    colorView.isSelected = (this@NoteEditorActivity.currentSelectedTextBgColor == color)
                    // A click applies the colour to the editor text, then calls
                    // refreshTextBackgroundColor for the rest of the screen.
                    colorView.setOnClickListener {
                        binding.richEditorText.updateTextBackgroundColor(color)
                        this@NoteEditorActivity.refreshTextBackgroundColor(color)
                    }
                }
            }
            addItemDecoration(TextBgColorItemDecoration())
        }.setData(textBgColors)

        // Exactly one banner style is requested. Both paths call showBottomAdBanner from their
        // callback, and the flag records which path ran.
        if (App.hasShowAlwaysCollapsibleBanner()) {
            isShowAdaptiveBanner = false
            lifecycle.createFirstCollapsibleBanner(binding.adBottomLayout){
                showBottomAdBanner()
            }
        }else{
            isShowAdaptiveBanner = true
            binding.adBottomLayout.showAdaptiveBanner {
                showBottomAdBanner()
            }
        }
    }


    /**
     * Picks the ruled-line style for the editor text from the background's grid settings. The dash
     * and point styles are mutually exclusive. Each branch hides the other style before
     * configuring and showing its own. Any other grid type hides both.
     */
    private fun onBackgroundGridType(
        grid: BackgroundSourceGrid?,
        gridType: NotesBackgroundView.BackgroundGridType,
    ) {
        when (gridType) {
            NotesBackgroundView.BackgroundGridType.EDITOR_TEXT_UNDERLINE_DASH -> {
                // With a null grid, the dash branch changes nothing, so whatever line style was
                // shown before stays on screen.
                grid?.let {
                    binding.richEditorText.showTextLinePoint(false)
                    // The alpha is stored as a percentage and converted to 0–255 by truncation.
                    // For example, 40 gives 0.4 × 255 = 102, and 50 gives 127.5, which truncates
                    // to 127. Widths are converted from dp.
                    binding.richEditorText.updateTextLinePaint(
                        Color.parseColor(it.gridLineColor),
                        (it.gridLineAlpha / 100f * 255f).toInt(),
                        it.gridLineWidth.dp
                    )
                    binding.richEditorText.showTextLine(true)
                }
            }

            NotesBackgroundView.BackgroundGridType.EDITOR_TEXT_UNDERLINE_POINT -> {
                grid?.let {
                    binding.richEditorText.showTextLine(false)
                    // Same percentage-to-alpha conversion as the dash style. gridSize is passed in
                    // dp as well.
                    binding.richEditorText.updateTextLinePointPaint(
                        Color.parseColor(it.gridLineColor),
                        (it.gridLineAlpha / 100f * 255f).toInt(),
                        it.gridLineWidth.dp,
                        it.gridSize.dp
                    )
                    binding.richEditorText.showTextLinePoint(true)
                }
            }

            else -> {
                binding.richEditorText.showTextLine(false)
                binding.richEditorText.showTextLinePoint(false)
            }
        }

    }


    /**
     * Rebuilds the editor content from saved JSON. The lambda runs once for each attachment span,
     * with its type, id, span range and optional size metadata.
     */
    private fun onJsonRead(jsonStr: String) {
        // The attachment id is parsed with toLong, so an id that is not numeric throws
        // NumberFormatException before any lookup.
        binding.richEditorLayout.readJson(jsonStr) { type, attachmentId, start, end, attachment ->
            val attachmentEntity =
                DatabaseManager.getInstance().attachmentDao.getAttachmentsByAttachmentId(
                    attachmentId.toLong()
                )
            // A span with no matching database record, or a record with a null path, is skipped.
            // Its text range gets no attachment restored.
            if (attachmentEntity != null) {
                "attachmentResult: attachmentEntity -> $attachmentEntity"
                when (type) {
                    Attachment.IMAGE -> {
                        attachmentEntity.path?.let {
                            // Missing size metadata is passed as 0 for width and height.
                            binding.richEditorText.recoverImage(
                                attachmentId,
                                it,
                                attachmentEntity.name,
                                width = attachment?.width ?: 0,
                                height = attachment?.height ?: 0,
                                start = start,
                                end = end
                            )
                        }
                    }
                    Attachment.VIDEO -> {
                        attachmentEntity.path?.let {
                            // Video, audio, recording and file spans carry their details as
                            // SpanAttributes. The type is stored as the lowercased enum name, for
                            // example "video". onAttachmentInserted uppercases that name to get
                            // the enum back.
                            val sa = SpanAttributes().apply {
                                setValue("attachmentId", attachmentId)
                                setValue("attachmentFilePath", it)
                                setValue("attachmentFileName", attachmentEntity.name)
                                setValue("attachmentType", Attachment.VIDEO.name.lowercase())
                            }
                            binding.richEditorText.recoverVideo(
                                attachment?.width ?: 0,
                                attachment?.height ?: 0,
                                sa, start, end
                            )
                        }
                    }
                    Attachment.AUDIO -> {
                        attachmentEntity.path?.let {
                            val sa = SpanAttributes().apply {
                                setValue("attachmentId", attachmentId)
                                setValue("attachmentFilePath", it)
                                setValue("attachmentFileName", attachmentEntity.name)
                                setValue("attachmentType", Attachment.AUDIO.name.lowercase())
                            }
                            binding.richEditorText.recoverAudio(sa, start, end)
                        }
                    }
                    Attachment.AUDIO_RECORD -> {
                        attachmentEntity.path?.let {
                            val sa = SpanAttributes().apply {
                                setValue("attachmentId", attachmentId)
                                setValue("attachmentFilePath", it)
                                setValue("attachmentFileName", attachmentEntity.name)
                                setValue("attachmentType", Attachment.AUDIO_RECORD.name.lowercase())
                            }
                            binding.richEditorText.recoverAudioRecorder(sa, start, end)
                        }
                    }
                    Attachment.OTHER_FILE -> {
                        attachmentEntity.path?.let {
                            val sa = SpanAttributes().apply {
                                setValue("attachmentId", attachmentId)
                                setValue("attachmentFilePath", it)
                                // A file with an empty stored name falls back to the name derived
                                // from its path.
                                setValue(
                                    "attachmentFileName",
                                    attachmentEntity.name.ifEmpty { it.getFileName() }
                                )
                                setValue("attachmentType", Attachment.OTHER_FILE.name.lowercase())
                            }
                            binding.richEditorText.recoverFile(sa, start, end)
                        }
                    }
                    Attachment.GRAFFITI -> {
                        attachmentEntity.path?.let {
                            // Graffiti is restored through the image path, with its type passed so
                            // it stays distinct from plain images.
                            binding.richEditorText.recoverImage(
                                attachmentId,
                                it,
                                attachmentEntity.name,
                                Attachment.GRAFFITI,
                                attachment?.width ?: 0,
                                attachment?.height ?: 0,
                                start,
                                end
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a guide tip anchored to the menu layout and hosted in the container layout. The
     * custom layout is offset 80dp horizontally and −140dp vertically. The tip does not dismiss on
     * its own; a tap anywhere dismisses it, and the dismissal goes to GuideDismissListener.
     */
    private fun onGuideTipRequested(menuLayout: RichEditorMenuLayout, guideName: String) {
        guideTipView =
            GuideTipViewBuild(this@NoteEditorActivity, menuLayout).setGuideName(guideName)
                .setAutoDismiss(false).setShowDashPath(false).setMaskBgColorStr("#70000000")
                .setContainerForGuide(binding.containerLayout)
                .setClickDismissType(GuideViewDismissType.DISMISS_IN_ALL_AREA)
                .setGuideCustomLayoutAndLocation(
                    80f.dp,
                    -140f.dp,
                    LayoutInflater.from(this@NoteEditorActivity)
                        .inflate(R.layout.layout_guide_color_bg_tip, null),
                ).openDebug(true).setOnDismissListener(
                    GuideDismissListener(this@NoteEditorActivity)
                ).build()
        guideTipView?.show(250)
    }


    /**
     * Inserts a newly created attachment according to the type stored in its attributes. Image,
     * video and graffiti use the drawable. Audio, recording and file use only the attributes.
     */
    private fun onAttachmentInserted(attachment: Pair<Drawable, SpanAttributes>) {
        val type = attachment.second.getValue("attachmentType")
        // A missing type fails at the `!!` with a NullPointerException. A type that matches no
        // Attachment name makes valueOf throw IllegalArgumentException. The lowercase stored form,
        // such as "audio_record", maps back by uppercasing.
        when (Attachment.valueOf(type!!.uppercase())) {
            Attachment.IMAGE -> {
                binding.richEditorText.insertImage(attachment.first, attachment.second)
            }
            Attachment.VIDEO -> {
                binding.richEditorText.insertVideo(attachment.first, attachment.second)
            }
            Attachment.AUDIO -> {
                binding.richEditorText.insertAudio(attachment.second)
            }
            Attachment.AUDIO_RECORD -> {
                binding.richEditorText.insertAudioRecord(attachment.second)
            }
            Attachment.OTHER_FILE -> {
                binding.richEditorText.insertFile(attachment.second)
            }
            Attachment.GRAFFITI -> {
                binding.richEditorText.insertImage(attachment.first, attachment.second)
            }
        }
    }

    private fun onBackgroundItemSelected(itemEntity: BackgroundItemEntity) {
        // The coroutine runs in lifecycleScope, so applying the background is cancelled if the
        // activity is destroyed first.
        lifecycleScope.launch {
            itemEntity.applyBackgroundEntity(this@NoteEditorActivity)
        }
    }

    /**
     * Does nothing when showInterstitial is false. Otherwise it shows the unlock tip dialog, and
     * the notes background is bound through the view model only once that dialog is dismissed.
     */
    private fun onUnlockNotesRequested(showInterstitial: Boolean) {
        if (showInterstitial) {
            val tipDialog = UnlockNotesBackgroundTipDialog().apply {
                setOnDismissListener {
                    viewModel.bindNotesBackground()
                }
            }
            tipDialog.show(this@NoteEditorActivity)
        }
    }
}
