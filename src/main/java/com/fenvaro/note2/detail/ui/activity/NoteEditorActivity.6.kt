/*
 * Hosts the note editor screen: it loads a note from intent extras, routes toolbar clicks to the
 * rich text editor, the doodle layout or the view model, and saves the note whenever the screen
 * pauses. onClick and the companion's onEditorToolClick both dispatch purely by view id, so an id
 * that matches no branch is silently ignored. Doodle edits are wrapped as DoodleChangeOperation
 * objects and handed, together with editorDoodleLayout, to the view model, which is the same
 * layout that undo and redo receive. Teardown in onDestroy unregisters the EventBus subscriber,
 * location and keyboard listeners and the bottom banner.
 */
package com.fenvaro.note2.detail.ui.activity

import android.os.Handler
import android.text.Layout
import android.view.View
import com.fenvaro.location.LocationGetter
import com.fenvaro.location.LocationGetterListener
import com.fenvaro.location.OverallLocationObserver
import com.fenvaro.note.doodle.data.BgPen
import com.fenvaro.note.doodle.data.CopyLine
import com.fenvaro.note.doodle.data.Line
import com.fenvaro.note.doodle.data.LinePen
import com.fenvaro.note.editor.utils.KeyboardUtils
import com.fenvaro.note.editor.view.file.FileOperator
import com.fenvaro.note2.common.base.BaseAppCompatActivity
import com.fenvaro.note2.common.extension.destroyAdaptiveBanner
import com.fenvaro.note2.common.extension.destroyFirstCollapsibleBanner
import com.fenvaro.note2.common.extension.showToast
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.bus.LabelSelectorOpenEvent
import com.fenvaro.note2.detail.config.RichEditColor
import com.fenvaro.note2.detail.databinding.ActivityNoteEditorBinding
import com.fenvaro.note2.detail.manager.operation.DoodleChangeOperation
import com.fenvaro.note2.detail.weight.popup.NoteEditorMorePopup
import com.fenvaro.text.editor.v2.RichTextEditorStyle
import com.fenvaro.tools.listener.softkeyboard.SoftKeyboard
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also a View.OnClickListener, so one onClick method serves every clickable control wired to this
 * activity.
 */
class NoteEditorActivity : BaseAppCompatActivity<ActivityNoteEditorBinding>(),
    View.OnClickListener {

    /**
     * These lateinit fields must be assigned before onDestroy runs, because onDestroy reads
     * locationGetterListener and onSoftKeyboardListener, and reading an unassigned lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onSoftKeyboardListener: SoftKeyboard.SoftKeyboardListener
    lateinit var handler: Handler
    lateinit var scrollRunnable: Runnable
    lateinit var locationGetterListener: LocationGetterListener
    /**
     * Chooses which banner teardown onDestroy performs: true calls destroyAdaptiveBanner, false
     * calls destroyFirstCollapsibleBanner.
     */
    var isShowAdaptiveBanner = false

    /**
     * FileOperator is initialised with the application context before the note is loaded.
     */
    override fun initData() {
        super.initData()
        FileOperator.init(application)

        // With no "note_id" extra, id is -1L, and the creation time falls back to the current
        // clock time; both are passed unchanged to loadNote.
        val id = intent.getLongExtra("note_id", -1L)
        val creationTime = intent.getLongExtra(
            "intent_creation_time",
            Calendar.getInstance().timeInMillis
        )
        viewModel.loadNote(id, creationTime)
    }

    /**
     * A null view gives a null id, which matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_layout -> onBackPressedDispatcher.onBackPressed()
            R.id.editor_undo_layout -> viewModel.undo(binding.editorDoodleLayout)
            R.id.editor_redo_layout -> viewModel.redo(binding.editorDoodleLayout)
            R.id.more_layout -> showMenuMoreDialog()
            R.id.category_selected_view -> showCategoryDialog()
            R.id.cloud_upload_layout -> {
                // The icon's tag is compared with drawable resource ids, so it must hold one of
                // these four ids for a toast to appear; any other tag, including null, shows
                // nothing.
                when (binding.cloudUploadIv.tag) {
                    com.fenvaro.note2.common.R.drawable.ic_backup_uploading -> showToast(
                        getString(com.fenvaro.note2.common.R.string.fenvaro_note_cloud_backup_uploading_desc)
                    )

                    com.fenvaro.note2.common.R.drawable.ic_backup_upload_load -> showToast(
                        getString(com.fenvaro.note2.common.R.string.fenvaro_note_cloud_backup_wait_upload_desc)
                    )

                    com.fenvaro.note2.common.R.drawable.ic_backup_upload_failed -> showToast(
                        getString(com.fenvaro.note2.common.R.string.fenvaro_note_cloud_backup_upload_failed_desc)
                    )

                    com.fenvaro.note2.common.R.drawable.ic_backup_upload_sync_tips ->
                        showToast(
                            getString(com.fenvaro.note2.common.R.string.fenvaro_note_notes_not_synchronised)
                        )
                }
            }

            R.id.character_close_iv -> hideCharacterOptionLayout()
            // updateTextStyle's return value is passed straight to the matching refresh method, so
            // the button's look follows whatever the editor reports after the toggle.
            R.id.text_bold_iv -> refreshBoldView(binding.richEditorText.updateTextStyle(RichTextEditorStyle.TEXT_BOLD))
            R.id.text_italic_iv -> refreshItalicView(binding.richEditorText.updateTextStyle(RichTextEditorStyle.TEXT_ITALIC))
            R.id.text_underline_iv -> refreshUnderlineView(binding.richEditorText.updateTextStyle(RichTextEditorStyle.TEXT_UNDERLINE))
            R.id.text_strike_through_iv -> refreshStrikeThroughView(binding.richEditorText.updateTextStyle(RichTextEditorStyle.TEXT_STRIKETHROUGH))
            // Superscript and subscript are shown as mutually exclusive: after toggling one, the
            // other button is always refreshed as off.
            R.id.text_superscript_iv -> {
                refreshSuperscriptView(binding.richEditorText.updateTextStyle(RichTextEditorStyle.TEXT_SUPERSCRIPT))
                refreshSubscriptView(false)
            }

            R.id.text_subscript_iv -> {
                refreshSubscriptView(binding.richEditorText.updateTextStyle(RichTextEditorStyle.TEXT_SUBSCRIPT))
                refreshSuperscriptView(false)
            }

            R.id.color_close_iv -> hideColorOptionLayout()
            // Each swatch passes its own image view plus its RichEditColor value, converted with
            // toInt, so setTextColor gets both the view and the colour to apply.
            R.id.text_color_1_iv -> setTextColor(
                binding.colorOptionLayout.textColor1Iv,
                RichEditColor.BLACK.colorInt.toInt()
            )

            R.id.text_color_2_iv -> setTextColor(
                binding.colorOptionLayout.textColor2Iv,
                RichEditColor.FBBD0A.colorInt.toInt()
            )

            R.id.text_color_3_iv -> setTextColor(
                binding.colorOptionLayout.textColor3Iv,
                RichEditColor.E84026.colorInt.toInt()
            )

            R.id.text_color_4_iv -> setTextColor(
                binding.colorOptionLayout.textColor4Iv,
                RichEditColor.C4FB546.colorInt.toInt()
            )

            R.id.text_color_5_iv -> setTextColor(
                binding.colorOptionLayout.textColor5Iv,
                RichEditColor.C34AADF.colorInt.toInt()
            )

            R.id.text_color_6_iv -> setTextColor(
                binding.colorOptionLayout.textColor6Iv,
                RichEditColor.C564AF6.colorInt.toInt()
            )

            R.id.text_color_7_iv -> setTextColor(
                binding.colorOptionLayout.textColor7Iv,
                RichEditColor.A034EF.colorInt.toInt()
            )

            R.id.text_color_8_iv -> setTextColor(
                binding.colorOptionLayout.textColor8Iv,
                RichEditColor.WHITE.colorInt.toInt()
            )

            R.id.paragraph_close_iv -> hideParagraphOptionLayout()
            // List, indent and split-line actions act on the editor directly and refresh no
            // toolbar view here.
            R.id.list_number_iv -> binding.richEditorText.toggleListNumber()
            R.id.list_bullet_iv -> binding.richEditorText.toggleListBullet()
            R.id.indentation_right_iv -> binding.richEditorText.indent()
            R.id.indentation_left_iv -> binding.richEditorText.outdent()
            R.id.split_line_iv -> binding.richEditorText.insertSplitLine()
            R.id.align_left_iv -> {
                binding.richEditorText.setAlignment(Layout.Alignment.ALIGN_NORMAL)
                binding.richEditorText.checkStyle()
            }

            R.id.align_center_iv -> {
                binding.richEditorText.setAlignment(Layout.Alignment.ALIGN_CENTER)
                binding.richEditorText.checkStyle()
            }

            R.id.align_right_iv -> {
                binding.richEditorText.setAlignment(Layout.Alignment.ALIGN_OPPOSITE)
                binding.richEditorText.checkStyle()
            }
        }
    }

    /**
     * Saves on every pause, not only on exit, passing the editor's plain text, JSON content,
     * attachments and whether it contains a task list.
     */
    override fun onPause() {
        super.onPause()
        viewModel.saveNote(
            binding.richEditorText.contentText,
            binding.richEditorText.contentJson,
            binding.richEditorText.attachment,
            binding.richEditorText.hasTaskList()
        )
    }

    /**
     * The banner destroyed must match the one shown, which is what isShowAdaptiveBanner records.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        OverallLocationObserver.removeListener(locationGetterListener)
        LocationGetter.getInstance().clear()
        SoftKeyboard.removeSoftKeyboardListener(onSoftKeyboardListener)
        if (isShowAdaptiveBanner) {
            binding.adBottomLayout.destroyAdaptiveBanner()
        } else {
            binding.adBottomLayout.destroyFirstCollapsibleBanner()
        }
    }

    override fun onSkinStateChangeListener(skinName: String, isDarkTheme: Boolean) {
        super.onSkinStateChangeListener(skinName, isDarkTheme)
        binding.richEditorText.checkStyle()
    }

    /**
     * ThreadMode.ASYNC delivers the event on a background thread, never the main thread, so
     * loadedAllLabels is called off the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onLabelSelectorOpenEvent(event: LabelSelectorOpenEvent) {
        viewModel.loadedAllLabels()
    }

    /**
     * Guards against posting scrollRunnable twice: calling startScrolling twice in a row posts it
     * once, and the flag stays true until stopScrolling removes the callbacks and resets it.
     */
    var isScrolling = false
    fun startScrolling() {
        if (isScrolling.not()) {
            handler.post(scrollRunnable)
            isScrolling = true
        }
    }

    fun stopScrolling() {
        handler.removeCallbacks(scrollRunnable)
        isScrolling = false
    }

    /**
     * Backup state is worked out from the editor's current JSON content, not from what was last
     * saved.
     */
    fun refreshCloudBackupState() {
        viewModel.loadCloudBackupState(contentJson = binding.richEditorText.contentJson)
    }

    /**
     * Focus is cleared, any touched span is unselected and the keyboard is hidden before the popup
     * is queued. The popup is then shown 50 ms later through moreLayout's message queue rather
     * than at once.
     */
    fun showMenuMoreDialog() {
        val morePopup = NoteEditorMorePopup(this) { onMoreMenuItemClick(it) }

        binding.richEditorLayout.clearFocus()
        binding.richEditorLayout.onSpanTouchUnSelected()
        KeyboardUtils.hideKeyBoard(this)
        binding.moreLayout.postDelayed({ showMoreMenuPopup(morePopup) }, 50)
    }

    /**
     * These are extension functions declared inside the companion, so they can only be called
     * where the companion's scope is available, such as inside this class, with a
     * NoteEditorActivity as receiver.
     */
    companion object {

        /**
         * Second click dispatcher for the editor tool bar; tools open a layout or popup, except
         * checklist, which toggles a task list in the editor at once.
         */
        fun NoteEditorActivity.onEditorToolClick(view: View) {
            when (view.id) {
                R.id.draw_iv -> showDoodleMenuLayout()
                R.id.checklist_iv -> binding.richEditorText.toggleListTask()
                R.id.paragraph_iv -> showParagraphOptionLayout(view)
                R.id.font_color_iv -> showColorOptionLayout(view)
                R.id.font_style_iv -> showCharacterOptionLayout(view)
                R.id.note_bg_iv -> showMenuBackgroundPopup()
                R.id.emoji_iv -> showEmojiPopup()
                R.id.recorder_iv -> showAudioRecordPopup()
                R.id.more_attachment_iv -> showNoteAddFilePopup()
            }
        }

        /**
         * The ten arguments go into DoodleChangeOperation in the same order they are received, so
         * callers must keep the pairs of before and after values (line, pen, background) in their
         * matching slots. The operation is executed against editorDoodleLayout, the same layout
         * later passed to undo and redo.
         */
        fun NoteEditorActivity.onDoodleChanged(
            operationType: String,
            drawingMode: Int,
            preBackgroundColorInt: Long,
            preLine: Line?,
            currentLine: Line?,
            preLastPen: LinePen?,
            lastPen: LinePen?,
            clearPreBackground: List<Line>?,
            currentClearBackground: List<Pair<Line, BgPen>>?,
            copyLine: CopyLine?
        ) {
            val operation = DoodleChangeOperation(
                operationType, drawingMode, preBackgroundColorInt, preLine, currentLine,
                preLastPen, lastPen, clearPreBackground, currentClearBackground, copyLine
            )
            viewModel.executedOperation(binding.editorDoodleLayout, operation)
        }
    }
}
