/*
 * Runs the note editor screen: the companion functions take the activity as a parameter and act on
 * its view model, its view binding and its public fields. A menu id is dispatched to an action on
 * the current note. A picker result becomes attachment URIs. A loaded note is bound into the
 * title, time, category, alarm, label and address views. A location permission flow feeds the
 * location getter. Menu actions read `viewModel.currentNote`, so they act on whatever note the
 * view model holds at that moment.
 *
 * Runs the note editing screen by linking view model data to the editor, doodle layer, background,
 * location bar and cloud-backup icon, and by sending user edits back to the view model.
 * initListener is the single setup point. It registers with EventBus and the global location
 * observer, subscribes to the LiveData streams, and attaches click, focus, text and keyboard
 * listeners. Text, attachment, doodle and menu actions become operation entities handed to the
 * view model's operation manager, whose undo/redo stacks in turn enable or disable the undo and
 * redo buttons. Keyboard callbacks and a one-shot layout listener share isKeyboardOpen and
 * isAdBannerShow to hide the bottom banner while typing.
 */
package com.fenvaro.note2.detail.ui.activity

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.fenvaro.location.LocationGetter
import com.fenvaro.location.LocationGetterListener
import com.fenvaro.note2.backup.repository.BackupsRepository
import com.fenvaro.note2.common.base.BaseAppCompatActivity
import com.fenvaro.note2.common.permission.DeniedPermission
import com.fenvaro.note2.common.permission.PermissionManager
import com.fenvaro.note2.common.permission.PermissionResult
import com.fenvaro.note2.common.permission.showLocationDeniedPermissionDialog
import com.fenvaro.note2.google_drive.util.ActivityResultUtils
import com.fenvaro.note2.common.utils.ShareUtils
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.common.weight.dialog.TextTipDialog
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.config.RichEditColor
import com.fenvaro.note2.detail.databinding.ActivityNoteEditorBinding
import com.fenvaro.note2.detail.weight.dialog.NoteShareDialog
import com.fenvaro.note2.detail.weight.dialog.OpenDetailInfoDialog
import com.fenvaro.note2.detail.weight.popup.DetailAddFilePopup
import com.fenvaro.note2.detail.weight.popup.NotesBackgroundPopup
import com.fenvaro.note2.widget.provider.ui.activity.WidgetNoteThemeActivity
import com.fenvaro.notes.encryption.NotesEncryption
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.tools.dialog.extension.show
import com.fenvaro.tools.emoji.core.widget.popup.EmojiPopupView
import com.fenvaro.tools.emoji.core.EmojiManager
import com.fenvaro.tools.emoji.core.Emoji
import com.fenvaro.tools.emoji.core.extension.emojiDrawableProvider
import com.fenvaro.tools.emoji.core.listener.OnEmojiClickListener
import com.fenvaro.tools.guide.GuideTipView
import com.fenvaro.tools.listener.softkeyboard.SoftKeyboard
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import android.location.Address
import android.location.Location
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvaro.location.LocationAddress
import com.fenvaro.location.OverallLocationObserver
import com.fenvaro.note.doodle.weight.DoodleMenuLayout
import com.fenvaro.note2.common.extension.showToast
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.text.editor.export.EditorAttachment
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import com.fenvaro.strings4note2.R as StringR
import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import com.fenvaro.note.editor.view.extension.getDp
import com.fenvaro.note2.common.extension.destroyAdaptiveBanner
import com.fenvaro.note2.common.extension.destroyFirstCollapsibleBanner
import com.fenvaro.tools.xpopup.animator.ScaleAlphaAnimator
import com.fenvaro.tools.xpopup.enums.PopupAnimation
import com.gyf.immersionbar.ImmersionBar
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note.doodle.data.enums.Doodle
import com.fenvaro.note.editor.view.extension.dp
import com.fenvaro.note.editor.view.file.util.getFileName
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.extension.createFirstCollapsibleBanner
import com.fenvaro.note2.common.extension.horizontal
import com.fenvaro.note2.common.extension.setData
import com.fenvaro.note2.common.extension.showAdaptiveBanner
import com.fenvaro.note2.detail.weight.RichEditorMenuLayout
import com.fenvaro.note2.detail.weight.TextBgColorView
import com.fenvaro.note2.detail.weight.dialog.UnlockNotesBackgroundTipDialog
import com.fenvaro.note2.detail.weight.popup.adapter.FontSizeListAdapter
import com.fenvaro.notes.background.model.BackgroundSourceGrid
import com.fenvaro.notes.background.model.entity.BackgroundItemEntity
import com.fenvaro.notes.background.weight.NotesBackgroundView
import com.fenvaro.text.editor.model.Attachment
import com.fenvaro.text.editor.v2.style.SpanAttributes
import com.fenvaro.tools.guide.GuideTipViewBuild
import com.fenvaro.tools.guide.GuideViewDismissType
import android.content.Intent
import android.text.Layout
import android.text.Spannable
import com.fenvaro.note.doodle.ui.activity.GraffitiActivity
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.detail.manager.operation.EditorChangeOperation
import com.fenvaro.text.editor.v2.RichTextEditorStyle
import com.fenvaro.text.editor.v2.span.media.EditorImageSpan
import com.fenvaro.text.editor.v2.span.media.MediaSpan
import com.fenvaro.text.gallery.model.GalleryItem
import java.util.Locale
import java.util.Stack
import com.fenvaro.note.doodle.data.BgPen
import com.fenvaro.note.doodle.manager.DoodleOperationManager
import com.fenvaro.note.doodle.data.CopyLine
import com.fenvaro.note.doodle.data.Line
import com.fenvaro.note.doodle.data.LinePen
import com.fenvaro.note.editor.utils.KeyboardUtils
import com.fenvaro.note.editor.view.file.FileOperator
import com.fenvaro.note2.detail.bus.LabelSelectorOpenEvent
import com.fenvaro.note2.detail.manager.operation.DoodleChangeOperation
import com.fenvaro.note2.detail.weight.popup.NoteEditorMorePopup
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.fenvaro.note2.backup.ui.backup.BackupActivity
import com.fenvaro.note2.common.weight.dialog.EditTextDialog
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.detail.weight.dialog.DetailCategorySelectorDialog
import com.fenvaro.note2.detail.weight.dialog.DetailLabelSelectorDialog
import com.fenvaro.note2.detail.weight.dialog.DetailRemindDialog
import com.fenvaro.note2.detail.weight.dialog.NoteLocationDialog
import com.fenvaro.note2.common.R as CommonR
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.xpopup.XPopup
import com.fenvaro.tools.xpopup.core.BasePopupView
import com.fenvaro.tools.xpopup.interfaces.SimpleCallback
import android.animation.ObjectAnimator
import android.graphics.PorterDuff
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.fenvaro.note2.common.repository.ThemeRepository
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.detail.utils.SystemUtils
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.provider.MediaStore
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
import androidx.exifinterface.media.ExifInterface
import com.fenvaro.note2.common.config.AppConfig
import com.fenvaro.note2.common.helper.FileProviderHelper
import com.fenvaro.note2.detail.weight.dialog.AudioRecordDialog
import com.fenvaro.notes.background.model.NoteDetailMenuColor
import java.io.File
import java.io.FileOutputStream

/**
 * Editor host that also serves as a click listener. Scroll, popup, keyboard, ad and guide state
 * sit in public mutable fields so the companion functions can read and change them from outside
 * the instance.
 *
 * Every button that initListener passes `this` to is routed through this activity's single
 * View.OnClickListener implementation, so a new button needs both a registration there and a
 * matching branch in onClick.
 */
class NoteEditorActivity : BaseAppCompatActivity<ActivityNoteEditorBinding>(R.layout.activity_note_editor),
    View.OnClickListener {

    companion object {
        /**
         * These two hold color resource ids, not resolved color ints, so they must go through a
         * resource lookup before use as a color.
         */
        @JvmField
        val mainColor = com.fenvaro.note2.common.R.color.main_color
        @JvmField
        val enableColor = com.fenvaro.note2.common.R.color.text_color5

        /**
         * Candidate text background colors as ints. The first entry is 0, which as an ARGB value
         * is fully transparent.
         */
        @JvmField
        val textBgColors: List<Int> = listOf(
            0,
            RichEditColor.WHITE.colorInt.toInt(),
            RichEditColor.FBF3A0.colorInt.toInt(),
            RichEditColor.BDFA97.colorInt.toInt(),
            RichEditColor.C95F0FB.colorInt.toInt(),
            RichEditColor.A0C2FB.colorInt.toInt(),
            RichEditColor.AEA0FB.colorInt.toInt(),
        )

        @JvmStatic
        fun onMoreMenuItemClick(activity: NoteEditorActivity, menuId: Int) {
            when (menuId) {
                R.id.remind_layout -> {
                    // The notification permission is only requested at SDK 33 and above; on older
                    // versions the remind dialog opens directly. A denial at 33+ is silently
                    // ignored, so no dialog opens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        PermissionManager.requestPermissions(
                            activity, 1001,
                            PermissionResult().apply {
                                onGranted { activity.showMenuRemindDialog() }
                                onDenied { _, _ -> }
                            },
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                    } else {
                        activity.showMenuRemindDialog()
                    }
                }

                R.id.label_layout -> {
                    activity.showLabelDialog()
                }

                R.id.location_layout -> {
                    // A null note or a null or empty address starts the location flow. Only a note
                    // that already has an address opens the location dialog.
                    if (activity.viewModel.currentNote?.address.isNullOrEmpty()) {
                        activity.bindLocation()
                    } else {
                        activity.showLocationDialog()
                    }
                }

                R.id.top_layout -> {
                    // Pinning changes the note, so the cloud backup state is refreshed right
                    // after.
                    activity.viewModel.updateNoteTop()
                    activity.refreshCloudBackupState()
                }

                R.id.timestamp_layout -> {
                    activity.binding.richEditorText.insertTimestamp()
                }

                R.id.info_layout -> {
                    // The count query runs on the IO dispatcher through flowOn, while collection
                    // and the dialog stay on the main scope. Conflate lets a slow collector skip
                    // stale counts, but every value collected still opens its own dialog. When
                    // there is no current note, nothing is launched.
                    MainScope().launch {
                        activity.viewModel.currentNote?.let { note ->
                            activity.viewModel.getNoteCount(listOf(note))
                                .flowOn(Dispatchers.IO)
                                .conflate()
                                .collect {
                                    OpenDetailInfoDialog.Builder()
                                        .setInfoText(
                                            note,
                                            it.attachmentCount,
                                            it.taskCount,
                                            it.doodleYn,
                                            it.contentCount
                                        )
                                        .build()
                                        .show(activity, isFullscreen = true)
                                }
                        }
                    }
                }

                R.id.encrypt_layout -> {
                    // Both the encrypt and decode items call the same `encrypt` entry point. Only
                    // the encrypt path supplies the extra callback that receives an intent and a
                    // completion.
                    NotesEncryption.encrypt(
                        activity,
                        { intent, complete ->
                            activity.onActivityResultFinish(intent, complete)
                        },
                        success = {
                            activity.onNoteEncrypted()
                        }
                    )
                }

                R.id.decode_layout -> {
                    NotesEncryption.encrypt(
                        activity,
                        success = {
                            activity.onNoteDecrypted()
                        }
                    )
                }

                R.id.share_layout -> {
                    // A note with no attachments, or a null note, is shared as plain text; any
                    // attachment routes through the share dialog instead.
                    if (activity.viewModel.currentNote?.attachments.isNullOrEmpty()) {
                        ShareUtils.shareNoteText(activity, activity.viewModel.currentNote)
                    } else {
                        NoteShareDialog.Builder()
                            .apply { note = activity.viewModel.currentNote }
                            .build()
                            .show(activity)
                    }
                }

                R.id.add_to_home_layout -> {
                    // The widget theme selector only opens when a current note exists, and it is
                    // keyed by that note's id.
                    activity.viewModel.currentNote?.let {
                        WidgetNoteThemeActivity.start2x2WidgetThemeSelector(
                            activity,
                            it.noteId
                        )
                    }
                }

                R.id.archive_layout -> {
                    // Archiving refreshes the backup state, but restoring from the archive does
                    // not.
                    activity.setNoteArchive(true)
                    activity.refreshCloudBackupState()
                }

                R.id.restore_from_archive_layout -> {
                    activity.setNoteArchive(false)
                }

                R.id.trash_layout -> {
                    // Three cases. A note already in the trash gets a confirmation dialog. When
                    // auto cloud backup is on, a different confirmation is shown. Otherwise the
                    // note is moved to the trash at once.
                    val currentNote = activity.viewModel.currentNote
                    if (currentNote != null && currentNote.isTrash) {
                        TextTipDialog.Builder()
                            .build()
                            .show(activity)
                            {
                                activity.initMenuDelDialog(it)
                            }
                    } else if (BackupsRepository.autoCloudBackup) {
                        TextTipDialog.Builder()
                            .build()
                            .show(activity)
                            {
                                activity.initMenuTrashDialog(it)
                            }

                    } else {
                        activity.setNoteTrash(true)
                    }
                }

                R.id.restore_from_trash_layout -> {
                    activity.setNoteTrash(false)
                }

                R.id.cloud_backup_layout -> {
                    // The backup takes the live editor content (text, JSON, attachments, task-list
                    // flag), not the stored note, so unsaved edits are included. The four
                    // callbacks report back through separate companion lambdas.
                    activity.viewModel.addCloudBackupTask(
                        activity.binding.richEditorText.getContentText(),
                        activity.binding.richEditorText.getContentJson(),
                        activity.binding.richEditorText.getAttachment(),
                        activity.binding.richEditorText.hasTaskList(),
                        { ok: Boolean -> activity.onCloudBackupResult(ok) },
                        { activity.onCloudBackupUploading() },
                        { activity.onCloudBackupWaitUpload() },
                        { activity.jumpBackup() }
                    )
                }
            }
        }

        @JvmStatic
        fun onChoiceFileResult(activity: NoteEditorActivity, activityResult: ActivityResult) {
            // The app-open ad is suppressed before the result is checked, so a cancelled pick also
            // suppresses it for this return.
            AdsHelper.getInstance(activity.application).setAppOpenAdsDoNotShowThisTime()
            if (activityResult.resultCode == Activity.RESULT_OK && activityResult.data != null) {
                val finalUris = ArrayList<Uri>()
                // A multi-select result arrives as clip data and a single pick arrives as the data
                // URI. For example, 14 picked files yield items 0 to 9, so 10 attachments.
                if (activityResult.data?.clipData != null) {
                    val count = activityResult.data!!.clipData!!.itemCount
                    // At most 10 picked files are attached at once.
                    val max = count.coerceAtMost(10)
                    for(i in 0 until max ){
                        val uri = activityResult.data!!.clipData!!.getItemAt(i).uri
                        finalUris.add(uri)
                    }
                } else {
                    if (activityResult.data?.data != null) {
                        activityResult.data?.data?.let { uri->
                            finalUris.add(uri)
                        }
                    }
                }
                // When the result is OK but carries neither clip data nor a data URI, this runs
                // with an empty array.
                activity.viewModel.insertAttachment(*finalUris.toTypedArray())
            }
        }

        @JvmStatic
        fun onNoteLoaded(activity: NoteEditorActivity, note: Note?) {
            // A null note means there is nothing to edit, so the screen closes.
            if (note == null) {
                activity.finish()
                return
            }
            if (note.isNewNote) {
                // Only a new note opened with the `intent_check_list` extra set to true starts as
                // a task list; missing extra defaults to false.
                if (activity.intent.getBooleanExtra("intent_check_list", false)) {
                    activity.binding.richEditorText.toggleListTask()
                }
                val richEditorMenuLayout = activity.binding.richEditorMenuLayout
                activity.hasNotShowThisGuide =
                    GuideTipView.hasNotShowThisGuide(activity, "first_show_editor_menu_guide")
                // For the first-time menu guide, the title is made unfocusable so the keyboard
                // stays down, both ad areas are hidden, and scrolling starts before the guide is
                // shown.
                if (activity.hasNotShowThisGuide) {
                    activity.binding.titleEt.isFocusable = false
                    activity.binding.titleEt.isFocusableInTouchMode = false
                    activity.binding.titleEt.clearFocus()
                    activity.binding.adBottomLayout.visibility = View.GONE
                    activity.binding.adBottomEmptyLayout.visibility = View.GONE
                    activity.startScrolling()
                    // Posting defers the guide until after the next layout pass, so the menu
                    // layout has real size and position to point at.
                    activity.binding.richEditorMenuLayout.post {
                        activity.onGuideTipRequested(
                            richEditorMenuLayout,
                            "first_show_editor_menu_guide"
                        )
                    }
                }
            }
            // Everything from here on runs for every note, new or existing.
            activity.binding.doodleLayout.read(note.noteId)
            activity.binding.noteUpdateTimeTv.text =
                activity.getString(com.fenvaro.strings4note2.R.string.fenvaro_note_last_update) + " " +
                        TimeUtils.format_MM_DD_HH_MM(note.lastUpdatedTime)
            activity.binding.titleEt.setText(note.title)
            activity.binding.categorySelectedView.bindData(note.category)
            val totalLayout = activity.binding.totalLayout
            totalLayout.bindAlarmTime(note.alertTime)
            // Null labels leave the label view untouched; otherwise their names are spread as
            // varargs.
            note.labels?.let { labels ->
                totalLayout.bindLabel(*labels.map { it.name }.toTypedArray())
            }
            activity.binding.totalLocationLayout.bindAddress(note.address)
        }

        // Stores the copied audio recording as a new attachment of the current note
        private fun recordAudioAttachment(
            s: String,
            activity: NoteEditorActivity,
            newFilePath: String,
            newAttachment: AttachmentEntity
        ) {
            // The id string s must parse as a Long, or toLong throws. The type is stored as
            // "audio_record", the size as 0, and the duration is copied from the source entity.
            // Only onAttachmentInserted calls this, from a coroutine on Dispatchers.IO.
            DatabaseManager.instance.getAttachmentDao().insert(
                AttachmentEntity(
                    s.toLong(),
                    activity.viewModel.currentNote!!.noteId,
                    path = newFilePath,
                    name = newAttachment.name,
                    mineType = "AUDIO_RECORD".lowercase(Locale.ROOT),
                    fileSize = 0L,
                    mediaDuration = newAttachment.mediaDuration
                )
            )
        }

        // Launched on Dispatchers.Main by onEditorFocusChanged, so the backup state refresh
        // touches views on the main thread.
        private fun refreshEditorOnMain(activity: NoteEditorActivity) {
            activity.refreshCloudBackupState()
        }

        // The alpha update is posted with runOnUiThread, so the caller may be on any thread.
        // refreshCloudBackupState is then called directly on the calling thread, and it may run
        // before the posted alpha change.
        fun onUndoRedoStacksChanged(
            activity: NoteEditorActivity, undoStack: Stack<*>?, redoStack: Stack<*>?
        ) {
            activity.runOnUiThread {
                updateUndoRedoAlpha(
                    undoStack, redoStack, activity
                )
            }
            activity.refreshCloudBackupState()
        }

        // A null stack counts as empty. For example, an undo stack with 2 entries and an empty
        // redo stack give undo alpha 1f and redo alpha 0.33f, which dims only the redo arrow.
        private fun updateUndoRedoAlpha(
            undoStack: Stack<*>?, redoStack: Stack<*>?, activity: NoteEditorActivity
        ) {
            val isUndoEmpty = undoStack == null || undoStack.isEmpty()
            val isRedoEmpty = redoStack == null || redoStack.isEmpty()
            activity.binding.editorUndoIv.alpha = if (isUndoEmpty) 0.33f else 1f
            activity.binding.editorRedoIv.alpha = if (isRedoEmpty) 0.33f else 1f
        }

        // Forwards to richEditorLayout so that it drops whatever span the touch had selected.
        fun onSpanTouchUnselected(activity: NoteEditorActivity) {
            activity.binding.richEditorLayout.onSpanTouchUnSelected()
        }

        // Turns one style snapshot of the current selection into toolbar states. Every button is
        // refreshed on each call, so a style missing from the list always resets its button.
        fun onTextStyleChanged(
            activity: NoteEditorActivity,
            styles: MutableList<RichTextEditorStyle>,
            textColor: Int,
            textBackgroundColor: Int,
            textSize: Int,
            indentationValue: Int
        ) {
            "setOnTextStyleChangedListener: styles -> $styles, textColor -> $textColor, textBackgroundColor -> $textBackgroundColor, textSize -> $textSize, indentationValue -> $indentationValue"
            activity.binding.richEditorMenuLayout.refreshChecklist(
                styles.contains(
                    RichTextEditorStyle.LIST_TASK
                )
            )
            activity.refreshListNumberView(styles.contains(RichTextEditorStyle.LIST_NUMBER))
            activity.refreshListBulletView(styles.contains(RichTextEditorStyle.LIST_BULLET))
            // The checks run in the order left, center, right, so if several alignment styles are
            // present, left wins. Right maps to ALIGN_OPPOSITE, and an empty list falls back to
            // ALIGN_NORMAL.
            activity.refreshAlignView(
                if (styles.contains(RichTextEditorStyle.ALIGNMENT_LEFT)) Layout.Alignment.ALIGN_NORMAL else if (styles.contains(
                        RichTextEditorStyle.ALIGNMENT_CENTER
                    )
                ) Layout.Alignment.ALIGN_CENTER else if (styles.contains(
                        RichTextEditorStyle.ALIGNMENT_RIGHT
                    )
                ) Layout.Alignment.ALIGN_OPPOSITE else Layout.Alignment.ALIGN_NORMAL
            )
            // The flag passed is true only when the indentation is exactly 0.
            activity.refreshIndentationLeft(indentationValue == 0)
            // The flag passed is true once the indentation exceeds the editor's measured width
            // less 40.dp. For example, with a width of 1000 and 40.dp at 110, any value above 890
            // passes true. Before the first layout pass the measured width is 0, so any positive
            // indentation passes true.
            activity.refreshIndentationRight(
                indentationValue > activity.binding.richEditorText.measuredWidth - 40.dp
            )
            activity.refreshTextColor(textColor)
            activity.refreshTextBackgroundColor(textBackgroundColor)
            activity.refreshBoldView(styles.contains(RichTextEditorStyle.TEXT_BOLD))
            activity.refreshItalicView(styles.contains(RichTextEditorStyle.TEXT_ITALIC))
            activity.refreshUnderlineView(styles.contains(RichTextEditorStyle.TEXT_UNDERLINE))
            activity.refreshStrikeThroughView(
                styles.contains(
                    RichTextEditorStyle.TEXT_STRIKETHROUGH
                )
            )
            activity.refreshSuperscriptView(styles.contains(RichTextEditorStyle.TEXT_SUPERSCRIPT))
            activity.refreshSubscriptView(styles.contains(RichTextEditorStyle.TEXT_SUBSCRIPT))
            activity.refreshTextSize(textSize)
        }

        // Wraps one editor edit, with its old and new spannables, selections, styles and
        // attachment ids, into an EditorChangeOperation. The second constructor argument is always
        // an empty string.
        fun onTextOperation(
            activity: NoteEditorActivity,
            operationType: String,
            spannable: Spannable?,
            newSpannable: Spannable,
            oldSelectionStart: Int,
            oldSelectionEnd: Int,
            newSelectionStart: Int,
            newSelectionEnd: Int,
            oldSelectedStyles: MutableList<RichTextEditorStyle>?,
            newSelectedStyles: MutableList<RichTextEditorStyle>?,
            oldAttachmentId: String?,
            newAttachmentId: String?
        ) {
            "setOnTextOperationListener: operationType -> $operationType"
            "setOnTextOperationListener: oldSpannable -> $spannable"
            "setOnTextOperationListener: newSpannable -> $newSpannable"
            "setOnTextOperationListener: oldSelectionStart -> $oldSelectionStart"
            "setOnTextOperationListener: oldSelectionEnd -> $oldSelectionEnd"
            "setOnTextOperationListener: newSelectionStart -> $newSelectionStart"
            "setOnTextOperationListener: newSelectionEnd -> $newSelectionEnd"
            "setOnTextOperationListener: oldSelectedStyles -> $oldSelectedStyles"
            "setOnTextOperationListener: newSelectedStyles -> $newSelectedStyles"
            "setOnTextOperationListener: oldAttachmentId -> $oldAttachmentId"
            "setOnTextOperationListener: newAttachmentId -> $newAttachmentId"
            val operation = EditorChangeOperation(
                operationType,
                "",
                spannable,
                newSpannable,
                oldSelectionStart,
                oldSelectionEnd,
                newSelectionStart,
                newSelectionEnd
            )
            // The doodle layout is passed along with the operation, so the view model receives
            // both the edit and that view in a single call.
            activity.viewModel.executedOperation(
                activity.binding.editorDoodleLayout, operation
            )
        }

        // Duplicates an existing attachment at the range from start to end. It looks up the source
        // row, copies its file under a new id, rebuilds the matching span, then writes a row for
        // the new id under the current note.
        fun onAttachmentInserted(
            activity: NoteEditorActivity,
            attachmentType: Attachment,
            attachmentId: String,
            start: Int,
            end: Int,
            attachment: EditorAttachment?
        ) {
            // attachmentId must be numeric, or toLong throws before any lookup.
            val oriAttachment =
                DatabaseManager.instance.getAttachmentDao().getAttachmentsByAttachmentId(
                    attachmentId.toLong()
                )
            // A missing row or a row with a null path ends the call with nothing inserted in the
            // editor or the database.
            if (oriAttachment == null || oriAttachment.path == null) {
                return
            }
            // The new id is the current time in milliseconds as a string. The same string becomes
            // the span attribute, the name used for the file copy, and, through toLong, the
            // database key.
            val newAttachmentId = System.currentTimeMillis().toString()
            val newFilePath = activity.viewModel.copyNewAttachmentFile(
                newAttachmentId, oriAttachment.path
            )
            // If copyNewAttachmentFile returns null, no span or row is created.
            if (newFilePath == null) {
                return
            }
            when (attachmentType) {
                Attachment.IMAGE -> {
                    // When attachment is null, width and height fall back to 0. The same fallback
                    // applies to the video and graffiti branches.
                    activity.binding.richEditorText.recoverImage(
                        newAttachmentId,
                        newFilePath,
                        oriAttachment.name,
                        imageWidth = attachment?.width ?: 0,
                        imageHeight = attachment?.height ?: 0,
                        startPos = start,
                        endPos = end
                    )
                    DatabaseManager.instance.getAttachmentDao().insert(
                        AttachmentEntity(
                            newAttachmentId.toLong(),
                            activity.viewModel.currentNote!!.noteId,
                            path = newFilePath,
                            name = oriAttachment.name,
                            mineType = "IMAGE".lowercase(Locale.ROOT),
                            fileSize = 0L
                        )
                    )
                }

                Attachment.VIDEO -> {
                    // The attribute keys set here are the ones onGraffitiResult later reads back
                    // through span.attributes.getValue. The video branch and each branch below
                    // that builds SpanAttributes use the same keys.
                    val spanAttributes = SpanAttributes().apply {
                        setValue("attachmentId", newAttachmentId)
                        setValue("attachmentFilePath", newFilePath)
                        setValue("attachmentFileName", oriAttachment.name)
                        setValue("attachmentType", "VIDEO".lowercase(Locale.ROOT))
                    }
                    activity.binding.richEditorText.recoverVideo(
                        attachment?.width ?: 0,
                        attachment?.height ?: 0,
                        spanAttributes,
                        start,
                        end
                    )
                    // This insert runs on the calling thread. Only the video row copies
                    // mediaDuration from the source in this method; the audio record branch copies
                    // it inside recordAudioAttachment.
                    DatabaseManager.instance.getAttachmentDao().insert(
                        AttachmentEntity(
                            newAttachmentId.toLong(),
                            activity.viewModel.currentNote!!.noteId,
                            path = newFilePath,
                            name = oriAttachment.name,
                            mineType = "VIDEO".lowercase(Locale.ROOT),
                            fileSize = 0L,
                            mediaDuration = oriAttachment.mediaDuration
                        )
                    )
                }

                Attachment.AUDIO -> {
                    val spanAttributes = SpanAttributes().apply {
                        setValue("attachmentId", newAttachmentId)
                        setValue("attachmentFilePath", newFilePath)
                        setValue("attachmentFileName", oriAttachment.name)
                        setValue("attachmentType", "AUDIO".lowercase(Locale.ROOT))
                    }
                    activity.binding.richEditorText.recoverAudio(spanAttributes, start, end)
                    // Unlike the video branch, the audio row stores no media duration.
                    DatabaseManager.instance.getAttachmentDao().insert(
                        AttachmentEntity(
                            newAttachmentId.toLong(),
                            activity.viewModel.currentNote!!.noteId,
                            path = newFilePath,
                            name = oriAttachment.name,
                            mineType = "AUDIO".lowercase(Locale.ROOT),
                            fileSize = 0L
                        )
                    )
                }

                Attachment.AUDIO_RECORD -> {
                    val spanAttributes = SpanAttributes().apply {
                        setValue("attachmentId", newAttachmentId)
                        setValue("attachmentFilePath", newFilePath)
                        setValue("attachmentFileName", oriAttachment.name)
                        setValue("attachmentType", "AUDIO_RECORD".lowercase(Locale.ROOT))
                    }
                    activity.binding.richEditorText.recoverAudioRecorder(
                        spanAttributes, start, end
                    )
                    // Only the audio record row is written from a coroutine on Dispatchers.IO. The
                    // span is already in place before that row exists.
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        recordAudioAttachment(
                            newAttachmentId, activity, newFilePath, oriAttachment
                        )
                    }
                }

                Attachment.OTHER_FILE -> {
                    val spanAttributes = SpanAttributes().apply {
                        setValue("attachmentId", newAttachmentId)
                        setValue("attachmentFilePath", newFilePath)
                        setValue("attachmentFileName", oriAttachment.name)
                        setValue("attachmentType", "OTHER_FILE".lowercase(Locale.ROOT))
                    }
                    activity.binding.richEditorText.recoverFile(spanAttributes, start, end)
                    // Only this branch stores a real file size, measured by FileUtils on the
                    // copied path. The other branches store 0.
                    DatabaseManager.instance.getAttachmentDao().insert(
                        AttachmentEntity(
                            newAttachmentId.toLong(),
                            activity.viewModel.currentNote!!.noteId,
                            path = newFilePath,
                            name = oriAttachment.name,
                            mineType = "OTHER_FILE".lowercase(Locale.ROOT),
                            fileSize = FileUtils.getFileSize(newFilePath)
                        )
                    )
                }

                Attachment.GRAFFITI -> {
                    // This call matches the image branch, except that it passes
                    // Attachment.GRAFFITI positionally so the rebuilt span carries the graffiti
                    // type.
                    activity.binding.richEditorText.recoverImage(
                        newAttachmentId,
                        newFilePath,
                        oriAttachment.name,
                        Attachment.GRAFFITI,
                        attachment?.width ?: 0,
                        attachment?.height ?: 0,
                        start,
                        end
                    )
                    DatabaseManager.instance.getAttachmentDao().insert(
                        AttachmentEntity(
                            newAttachmentId.toLong(),
                            activity.viewModel.currentNote!!.noteId,
                            path = newFilePath,
                            name = oriAttachment.name,
                            mineType = "GRAFFITI".lowercase(Locale.ROOT),
                            fileSize = 0L
                        )
                    )
                }
            }
        }

        // Losing focus does nothing. Gaining focus refreshes the backup state on the main
        // dispatcher, tied to the activity's lifecycleScope.
        fun onEditorFocusChanged(activity: NoteEditorActivity, hasFocus: Boolean) {
            if (!hasFocus) {
                return
            }
            activity.lifecycleScope.launch(Dispatchers.Main) {
                refreshEditorOnMain(activity)
            }
        }

        // GraffitiActivity receives the image to edit and the current note's attachment folder as
        // the place to save its output. The span is captured in the callback so the result can be
        // applied to it.
        fun onGraffitiRequested(
            activity: NoteEditorActivity, editorImageSpan: EditorImageSpan, filePath: String
        ) {
            val intent = Intent(activity, GraffitiActivity::class.java)
            intent.putExtra("image_filepath", filePath)
            intent.putExtra(
                "image_save_folder_path",
                NoteConfig.getNotesAttachmentDirectoryPath(
                    activity, activity.viewModel.currentNote!!.noteId
                )
            )
            activity.registerActivityForResult.launch(intent) { result: ActivityResult ->
                onGraffitiResult(editorImageSpan, activity, result)
            }
        }

        fun onGraffitiResult(
            span: EditorImageSpan, activity: NoteEditorActivity, result: ActivityResult
        ) {
            // A cancelled result, missing intent data, or a missing saved path each return without
            // touching the database or the span.
            if (result.resultCode != Activity.RESULT_OK) {
                return
            }
            val data = result.data
            if (data == null) {
                return
            }
            val savedImagePath = data.getStringExtra("image_save_file_path") ?: return
            val newFileName = getFileName(savedImagePath)
            // This line still parses the stored attachmentId, so a non-numeric value throws here
            // even though a fresh id is used for the new row.
            val oldAttachmentId = span.attributes.getValue("attachmentId").toLong()
            // The new row takes its type from the span's own attributes. If the key is absent, the
            // !! on the insert below throws.
            val attachmentType = span.attributes.getValue("attachmentType")
            val newAttachmentId = System.currentTimeMillis()
            DatabaseManager.instance.getAttachmentDao().insert(
                AttachmentEntity(
                    newAttachmentId,
                    activity.viewModel.currentNote!!.noteId,
                    path = savedImagePath,
                    name = newFileName,
                    mineType = attachmentType!!,
                    fileSize = 0L
                )
            )
            // The row is inserted before the span switches to the new id, path and file name, so
            // the span never points at an id that has no row.
            activity.binding.richEditorText.updateImageSpan(
                newAttachmentId.toString(), savedImagePath, newFileName, span
            )
        }

        // Builds gallery entries from the pairs of type and path. Each entry's type is the enum's
        // toString lowercased, so Attachment.IMAGE becomes "image". Each id is the current time in
        // milliseconds.
        fun onMediaSelected(
            activity: NoteEditorActivity,
            mediaSpan: MediaSpan,
            filePath: String,
            mediaImageFilePaths: List<Pair<Attachment, String>>
        ) {
            val newFilePaths = mediaImageFilePaths.map {
                GalleryItem(
                    System.currentTimeMillis(),
                    it.second,
                    it.first.toString().lowercase(Locale.ROOT)
                )
            }
            // The mapped list is copied into an ArrayList before it is handed to GalleryActivity
            // together with the tapped file path.
            GalleryActivity.startActivity(
                activity,
                filePath,
                ArrayList<GalleryItem>().apply { addAll(newFilePaths) }
            )
        }


        /**
         * A tapped emoji goes into the note text as its drawable, named by its first shortcode;
         * closing the panel dismisses the popup.
         */
        fun createEmojiClickListener(popup: EmojiPopupView, activity: NoteEditorActivity) =
            object : OnEmojiClickListener {
                override fun onEmojiClick(emoji: Emoji) {
                    emojiDrawableProvider(EmojiManager).getDrawable(activity, emoji)?.let {
                        activity.binding.richEditorText.insertEmojiDrawable(
                            emoji.shortcodes.first().toString(), it, emoji.widthDp, emoji.heightDp
                        )
                    }
                }

                override fun onEmojiClose() {
                    popup.dismiss()
                }
            }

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
            clearPreBackground: MutableList<DoodleOperationManager.SelectedLine>?,
            currentClearBackground: MutableList<DoodleOperationManager.SelectedLine>?,
            copyLine: CopyLine?
        ) {
            val operation = DoodleChangeOperation(
                operationType, drawingMode, preBackgroundColorInt, preLine, currentLine,
                preLastPen, lastPen, clearPreBackground, currentClearBackground, copyLine
            )
            viewModel.executedOperation(binding.editorDoodleLayout, operation)
        }
    }

    /**
     * Stored as type-erased `Lazy<*>`, so callers must cast the value to use it.
     */
    lateinit var colorOptionScaleAlphaAnimatorDelegate: Lazy<*>
    lateinit var paragraphOptionScaleAlphaAnimatorDelegate: Lazy<*>
    lateinit var characterOptionScaleAlphaAnimatorDelegate: Lazy<*>

    var emojiPopup: EmojiPopupView? = null

    var guideTipView: GuideTipView? = null
    var hasNotShowThisGuide: Boolean = false

    var isScrolling = false

    var isAdBannerShow = false
    var isKeyboardOpen = false
    var isShowAdaptiveBanner = false
    var noteBackgroundSelectorPopup: NotesBackgroundPopup? = null
    var noteAddFilePopup: DetailAddFilePopup? = null

    var lastSelectedTextBgColorIndex = 0
    var currentSelectedTextBgColor = 0

    /**
     * Scoped to this activity through `viewModels()`, so the same instance survives configuration
     * changes and is shared by all companion functions.
     */
    val viewModel: NoteEditorViewModel by viewModels()

    /**
     * Created as a property initializer, which places the registration during construction; the
     * Activity Result API rejects registration after the activity is started.
     */
    val registerActivityForResult =
        ActivityResultUtils.registerActivityForResult(this)



    fun bindLocation() {
        // Only fine location is requested. When it is granted, the device location is requested
        // with a weak reference, so the getter does not keep the activity alive.
        PermissionManager.requestPermissions(
            this, 1001,
            PermissionResult().apply {
                onGranted { LocationGetter.getInstance().requestDeviceLocation(WeakReference(this@NoteEditorActivity)) }
                onDenied { _, deniedPermissions: List<DeniedPermission> ->
                    val hasForegroundLocationPermission = ContextCompat.checkSelfPermission(
                        this@NoteEditorActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == 0

                    val hasCoarseLocationPermission = ContextCompat.checkSelfPermission(
                        this@NoteEditorActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == 0

                    // Either grant is enough to request the device location.
                    if (hasForegroundLocationPermission || hasCoarseLocationPermission) {
                        LocationGetter.getInstance()
                            .requestDeviceLocation(WeakReference(this@NoteEditorActivity))
                    } else {
                        // Only the first denied permission decides whether the dialog is shown.
                        val firstDenied = deniedPermissions.firstOrNull()
                        // A permanently denied permission, or an empty denied list, shows no
                        // dialog, so the user gets no further prompt here.
                        if (firstDenied != null && !firstDenied.isDeniedPermanently) {
                            showLocationDeniedPermissionDialog(this@NoteEditorActivity)
                        }
                    }
                }
            },
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /*
     * Runs the note editing screen by linking view model data to the editor, doodle layer, background,
     * location bar and cloud-backup icon, and by sending user edits back to the view model.
     * initListener is the single setup point. It registers with EventBus and the global location
     * observer, subscribes to the LiveData streams, and attaches click, focus, text and keyboard
     * listeners. Text, attachment, doodle and menu actions become operation entities handed to the
     * view model's operation manager, whose undo/redo stacks in turn enable or disable the undo and
     * redo buttons. Keyboard callbacks and a one-shot layout listener share isKeyboardOpen and
     * isAdBannerShow to hide the bottom banner while typing.
     */
    /**
     * Every button that initListener passes `this` to is routed through this activity's single
     * View.OnClickListener implementation, so a new button needs both a registration there and a
     * matching branch in onClick.
     */
    /**
     * Main-looper handler, so scrollRunnable always touches the menu view on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Pixels moved per tick; with scrollDelay at 16 ms that is about 62 ticks a second, roughly
     * 875 px per second.
     */
    private var scrollAmount = 14
    private var scrollDelay: Long = 16
    /**
     * Direction is kept across ticks, so each run of scrollRunnable continues the sweep the
     * previous one started.
     */
    private var scrollingRight = true


    /**
     * Sweeps the bottom menu right, then back left, one step per tick. The right end is detected
     * by comparing the visible edge with the child's width: with a 400 px view and a 1000 px
     * child, the sweep flips once scrollX reaches 600.
     */
    private val scrollRunnable = object : Runnable {
        override fun run() {
            if (scrollingRight) {
                // 向右滚动一段距离
                binding.richEditorMenuLayout.smoothScrollBy(scrollAmount, 0)

                // 如果已经滚动到最右边，就改为向左滚动
                if (binding.richEditorMenuLayout.scrollX + binding.richEditorMenuLayout.width >= binding.richEditorMenuLayout.getChildAt(
                        0
                    ).width
                ) {
                    // Only the flag changes here, so the leftward movement starts on the next
                    // tick.
                    scrollingRight = false
                }
            } else {
                // 向左滚动一段距离
                binding.richEditorMenuLayout.smoothScrollBy(-scrollAmount, 0)

                // Reaching the left edge ends the sweep through stopScrolling.
                if (binding.richEditorMenuLayout.scrollX <= 0) {
                    stopScrolling() // 到达最左侧时停止滚动
                    return
                }
            }

            // 按固定间隔继续滚动
            handler.postDelayed(this, scrollDelay)
        }
    }

    // 定位成功后把经纬度和地址写入当前笔记
    private val locationGetterListener = object : LocationGetterListener {
        // Writes to the note only when the callback carries both an address and a location and the
        // first address line is non-empty; coordinates are stored as strings.
        override fun onLocationAddress(locationAddress: LocationAddress) {
            val address: Address = locationAddress.address ?: return
            val addressLine = address.getAddressLine(0)
            val location: Location = locationAddress.location ?: return
            if (!addressLine.isNullOrEmpty()) {
                viewModel.currentNote?.apply {
                    longitude = location.longitude.toString()
                    latitude = location.latitude.toString()
                    this.address = addressLine
                }
                // post runs the bind on the view's UI thread message queue instead of inside the
                // location callback.
                binding.totalLocationLayout.post {
                    binding.totalLocationLayout.bindAddress(addressLine)
                }
                // The note's location fields just changed, so the cloud-backup indicator is
                // recomputed.
                refreshCloudBackupState()
            }
        }

        override fun onLocationFailed() {
            showToast(StringR.string.fenvaro_note_location_not_found.toResString())
        }

        // Left empty: this screen reacts only to a resolved address or a failure.
        override fun onLocation(mLocation: Location) {
        }

        override fun onLocationFinish() {
        }

        override fun onLocationService(isEnabled: Boolean) {
        }

        override fun onLocationStart() {
        }

        override fun onPermission(isGranted: Boolean) {
        }
    }

    private val onSoftKeyboardListener = object : SoftKeyboard.SoftKeyboardListener {
        // Undoes what onOpen hid. The banner comes back only if it was showing, and the menu only
        // while the editor is enabled.
        override fun onClose() {
            isKeyboardOpen = false
            if (isAdBannerShow) {
                binding.adBottomLayout.visibility = View.VISIBLE
                binding.adBottomEmptyLayout.visibility = View.VISIBLE
            }
            if (binding.richEditorText.isEnabled) {
                if (binding.richEditorMenuLayout.visibility != View.VISIBLE) {
                    binding.richEditorMenuLayout.visibility = View.VISIBLE
                }
            }
            // Dropping focus from both fields means the next tap fires a fresh focus gain, which
            // the title field uses to refresh the purchase state.
            binding.titleEt.clearFocus()
            binding.richEditorLayout.clearFocus()
        }

        // Hides the banner and its spacer so they do not sit above the keyboard.
        override fun onOpen(keyboardHeight: Int, bottomInset: Int) {
            isKeyboardOpen = true
            if (isAdBannerShow) {
                binding.adBottomLayout.visibility = View.GONE
                binding.adBottomEmptyLayout.visibility = View.GONE
            }
        }

        override fun onHeightChanged(keyboardHeight: Int, bottomInset: Int) {
            // 导航栏跟随软键盘高度上移
            val params = binding.navigationView.layoutParams as ConstraintLayout.LayoutParams
            // Example: an 800 px keyboard with a 48 px inset gives an 848 px bottom margin.
            params.bottomMargin = keyboardHeight + bottomInset
            // The params are assigned back so the view requests a new layout with the changed
            // margin.
            binding.navigationView.layoutParams = params
        }
    }


    /*
     * Hosts the rich-text note editor. It swaps the bottom bar between the text formatting menu and a
     * doodle menu, shows animated popups for character, color and paragraph options, and controls the
     * bottom ad banner according to VIP state and keyboard state. Layout changes to the bottom menu go
     * through ConstraintSet with a delayed transition. On state restore, pending doodle operations are
     * flushed before the current note is reloaded. The status bar and navigation bar are drawn edge to
     * edge, and placeholder views are sized from the system insets.
     */
    /**
     * Only a true VIP state does anything here: it destroys the active banner and hides both ad
     * containers. A false state leaves the ads untouched.
     */
    fun onKuXunVipStateListener(isVipState: Boolean) {
        if (isVipState) {
            if (isShowAdaptiveBanner) {
                destroyAdaptiveBanner(binding.adBottomLayout)
            } else {
                destroyFirstCollapsibleBanner(binding.adBottomLayout)
            }
            binding.adBottomLayout.visibility = View.GONE
            binding.adBottomEmptyLayout.visibility = View.GONE
        }
    }

    /**
     * Lazy, so the animator is built only after binding is available. Every popup animator runs
     * for 200 ms and scales from the center.
     */
    private val paragraphOptionScaleAlphaAnimator by lazy {
        ScaleAlphaAnimator(binding.paragraphOptionLayout.root, 200, PopupAnimation.ScaleAlphaFromCenter)
    }

    private val colorOptionScaleAlphaAnimator by lazy {
        ScaleAlphaAnimator(binding.colorOptionLayout.root, 200, PopupAnimation.ScaleAlphaFromCenter)
    }

    private val characterOptionScaleAlphaAnimator by lazy {
        ScaleAlphaAnimator(binding.characterOptionLayout.root, 200, PopupAnimation.ScaleAlphaFromCenter)
    }

    /**
     * Reacts only when focus is gained. Losing focus leaves the formatting menu as it was.
     */
    private fun hideMenuOnFocus(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            // 获得焦点 隐藏字体 样式 列表
            binding.richEditorMenuLayout.let {
                if (it.visibility == View.VISIBLE) {
                    it.setVisibility(View.GONE)
                }
            }
        }
    }

    private fun showMenuOnFocus(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            // 获得焦点显示字体 样式 列表
            binding.richEditorMenuLayout.let {
                if (it.visibility != View.VISIBLE) {
                    it.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    private fun hideCharacterOptionView() {
        binding.characterOptionLayout.root.apply {
            visibility = View.GONE
        }
    }

    private fun hideColorOptionView() {
        binding.colorOptionLayout.root.apply {
            visibility = View.GONE
        }
    }

    private fun hideParagraphOptionView() {
        binding.paragraphOptionLayout.root.apply {
            visibility = View.GONE
        }
    }

    /**
     * An icon of 0 hides the whole upload area. Any other value is shown, and the resource id is
     * also stored in the tag so it can be read back from the view.
     */
    private fun updateCloudUploadIcon(@DrawableRes icon: Int?) {
        if (icon == 0) {
            binding.cloudUploadLayout.visibility = View.GONE
        } else {
            binding.cloudUploadIv.setImageResource(icon!!)
            binding.cloudUploadIv.tag = icon
            binding.cloudUploadLayout.visibility = View.VISIBLE
        }
    }

    private fun showCharacterOptionView(v: View) {
        // Centres the popup on the x of the tapped view. For example, v.x 300 and popup width 200
        // give translationX 200. A popup that has never been laid out has width 0, so it starts
        // exactly at v.x.
        binding.characterOptionLayout.root.translationX = v.x - binding.characterOptionLayout.root.width / 2f
        binding.characterOptionLayout.root.apply {
            visibility = View.VISIBLE
        }
        characterOptionScaleAlphaAnimator.animateShow()
    }

    private fun showColorOptionView(v: View) {
        binding.colorOptionLayout.root.translationX = v.x - binding.colorOptionLayout.root.width / 2f
        binding.colorOptionLayout.root.apply {
            visibility = View.VISIBLE
        }
        colorOptionScaleAlphaAnimator.animateShow()
    }

    /**
     * Locks scrolling and editing and hides the text menus before sliding the doodle menu up. This
     * stops the text editor from taking touches while the user draws.
     */
    private fun showDoodleMenu() {
        binding.richEditorLayout.setScrollEnable(false)
        binding.richEditorText.setEditMode(false)
        binding.richEditorText.isEnabled = false
        binding.richEditorMenuLayout.visibility = View.GONE
        binding.richEditorTouchLayout.visibility = View.GONE

        // show doodle menu layout
        val set = ConstraintSet()
        set.clone(binding.bottomMenuLayout)
        set.connect(
            binding.doodleMenuLayout.id,
            ConstraintSet.BOTTOM, binding.bottomMenuLayout.id, ConstraintSet.BOTTOM
        )
        set.setMargin(
            binding.doodleMenuLayout.id,
            ConstraintSet.BOTTOM, 0
        )
        // Must run before applyTo so that the constraint change is animated rather than applied
        // instantly.
        TransitionManager.beginDelayedTransition(binding.bottomMenuLayout)
        set.applyTo(binding.bottomMenuLayout)
        binding.doodleMenuLayout.show()
    }

    private fun showParagraphOptionView() {
        // Unlike the other popups, this one always sits at a fixed 20dp offset instead of
        // following the tapped view.
        binding.paragraphOptionLayout.root.translationX = getDp(20f).toFloat()
        binding.paragraphOptionLayout.root.apply {
            visibility = View.VISIBLE
        }
        paragraphOptionScaleAlphaAnimator.animateShow()
    }

    /**
     * Reverses showDoodleMenu. A bottom margin of -80dp pushes the doodle menu below the bottom
     * bar, then the text menus, scrolling and edit mode are restored.
     */
    fun hideDoodleMenuLayout() {
        // hide doodle menu layout
        binding.doodleMenuLayout.hide()
        val set = ConstraintSet()
        set.clone(binding.bottomMenuLayout)
        set.connect(
            binding.doodleMenuLayout.id,
            ConstraintSet.BOTTOM, binding.bottomMenuLayout.id, ConstraintSet.BOTTOM
        )
        set.setMargin(
            binding.doodleMenuLayout.id,
            ConstraintSet.BOTTOM, -getDp(80f)
        )
        TransitionManager.beginDelayedTransition(binding.bottomMenuLayout)
        set.applyTo(binding.bottomMenuLayout)
        binding.richEditorMenuLayout.setVisibility(View.VISIBLE)
        binding.richEditorTouchLayout.visibility = View.VISIBLE
        binding.richEditorLayout.setScrollEnable(true)
        binding.richEditorText.isEnabled = true
        binding.richEditorText.setEditMode(true)
    }

    // 监听键盘显示 然后隐藏底部广告条
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs only while the keyboard is flagged open, so returning to the window does not bring
        // the banner back over the keyboard.
        if (hasFocus && isKeyboardOpen) {
            binding.adBottomLayout.visibility = View.GONE
            binding.adBottomEmptyLayout.visibility = View.GONE
        }
    }

    private fun showBottomAdBanner() {
        isAdBannerShow = true
        binding.adBottomLayout.apply {
            if (isKeyboardOpen) {
                visibility = View.GONE
                binding.adBottomEmptyLayout.visibility = View.GONE
            } else {
                if (!hasNotShowThisGuide) {
                    binding.adBottomEmptyLayout.visibility = View.VISIBLE
                }
            }
            // A new layout listener is added on every call, attached to the banner container
            // itself.
            viewTreeObserver.addOnGlobalLayoutListener(BottomAdBannerLayoutListener(this, this@NoteEditorActivity))
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Pending doodle operations are applied to the doodle layout first. The note is then
        // reloaded by id, and only when there is a current note.
        viewModel.operationManager.flushOperations(binding.editorDoodleLayout)
        viewModel.currentNote?.let {
            viewModel.loadNote(it.noteId)
        }
    }

    /**
     * init status bar
     */
    override fun initStatusBar(skinName: String) {
        // SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing when the keyboard opens, so
        // keyboard handling here depends on the isKeyboardOpen flag.
        ImmersionBar.with(this)
            .fullScreen(true)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .transparentNavigationBar()
            .navigationBarDarkIcon(true)
            .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            .init()
        // update navigationView height
        findViewById<View>(android.R.id.content).setOnApplyWindowInsetsListener { _, insets ->
            updateNavigationBarHeight(insets.systemWindowInsetBottom)
            // Returned without consuming, so the insets still reach the child views.
            insets
        }
    }

    /**
     * Matches the navigation placeholder to the bottom inset, for example 0 on gesture navigation
     * or the bar height with buttons.
     */
    private fun updateNavigationBarHeight(height: Int) {
        val params = binding.navigationView.layoutParams
        params.height = height
        binding.navigationView.layoutParams = params
    }

    /*
     * Sets up a note editor screen and routes editor events into it. initView wires the rich text
     * editor, the doodle layer, the font-size and text-background-colour option lists and the bottom
     * banner. The private handlers then act on that same editor view: onJsonRead rebuilds saved
     * attachments from database records, onAttachmentInserted adds new ones by type, and
     * onBackgroundGridType switches the ruled-line style. The state shared across calls is the
     * selected text background colour, which the colour list reads on every bind, and the guide tip
     * view built on request.
     */
    override fun initView() {
        super.initView()
        // Sizes the placeholder view to the real status bar height, because the layout is drawn
        // full screen under a transparent status bar. The base styles the bars before the layout
        // is inflated, so this is done here rather than in initStatusBar.
        binding.statusBarView.layoutParams.height = ImmersionBar.getStatusBarHeight(this)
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
            addItemDecoration(com.fenvaro.note2.detail.weight.popup.InitViewItemDecoration())
        }.setData(textBgColors)

        // Exactly one banner style is requested. Both paths call showBottomAdBanner from their
        // callback, and the flag records which path ran.
        if (App.hasShowAlwaysCollapsibleBanner()) {
            isShowAdaptiveBanner = false
            createFirstCollapsibleBanner(lifecycle, binding.adBottomLayout){
                showBottomAdBanner()
            }
        }else{
            isShowAdaptiveBanner = true
            showAdaptiveBanner(binding.adBottomLayout) {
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
                        it.gridLineWidth.dp.toFloat()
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
                        it.gridLineWidth.dp.toFloat(),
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
        binding.richEditorLayout.readJson(jsonStr) { type, id, start, end, attachment ->
            // A span without an attachment id has nothing to look up.
            val attachmentId = id ?: return@readJson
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
                                imageWidth = attachment?.width ?: 0,
                                imageHeight = attachment?.height ?: 0,
                                startPos = start,
                                endPos = end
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
    private fun onAttachmentInserted(attachment: Pair<Drawable?, SpanAttributes>) {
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
            binding.notesBackgroundView.bindNotesDetailBackground(itemEntity) { updateMenuColor(it) }
        }
    }

    /**
     * A tap on an image opens it in the gallery together with the note's other media.
     */
    private fun onImageSpanClick(mediaSpan: MediaSpan) {
        val path = mediaSpan.attributes.getValue("attachmentFilePath") ?: return
        onViewImageClick(mediaSpan, path, binding.richEditorText.getAllMediaImageFilePaths())
    }

    // Media without a stored path are left out of the gallery.
    private fun onViewImageClick(
        mediaSpan: MediaSpan, path: String, currentList: List<Pair<Attachment, String?>>
    ) {
        onMediaSelected(this, mediaSpan, path, currentList.mapNotNull { (type, file) -> file?.let { type to it } })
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

    /*
     * Connects the rich-text editor's callbacks to the note screen through helpers on the companion
     * object, each of which takes the activity as an argument. Style snapshots become toolbar button
     * states, and text operations become EditorChangeOperation records for the view model. Changes to
     * the undo and redo stacks dim or restore the two arrows. Inserted attachments get a fresh id
     * taken from the current time in milliseconds, their files are copied, they are rebuilt as spans
     * over the given range, and they are stored as rows tied to viewModel.currentNote, which must be
     * non-null. Graffiti editing goes out to GraffitiActivity through registerActivityForResult and
     * comes back to swap the image span for the saved file.
     */

    /*
     * Hosts the note editor screen: it loads a note from intent extras, routes toolbar clicks to the
     * rich text editor, the doodle layout or the view model, and saves the note whenever the screen
     * pauses. onClick and the companion's onEditorToolClick both dispatch purely by view id, so an id
     * that matches no branch is silently ignored. Doodle edits are wrapped as DoodleChangeOperation
     * objects and handed, together with editorDoodleLayout, to the view model, which is the same
     * layout that undo and redo receive. Teardown in onDestroy unregisters the EventBus subscriber,
     * location and keyboard listeners and the bottom banner.
     */
    /**
     * Also a View.OnClickListener, so one onClick method serves every clickable control wired to this
     * activity.
     */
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
            R.id.editor_undo_layout -> binding.doodleLayout.undo()
            R.id.editor_redo_layout -> binding.doodleLayout.redo()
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
            binding.richEditorText.getContentText(),
            binding.richEditorText.getContentJson(),
            binding.richEditorText.getAttachment(),
            binding.richEditorText.hasTaskList()
        )
    }

    /**
     * The banner destroyed must match the one shown, which is what isShowAdaptiveBanner records.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(scrollRunnable)
        EventBus.getDefault().unregister(this)
        OverallLocationObserver.removeListener(locationGetterListener)
        LocationGetter.getInstance().clear()
        SoftKeyboard.removeSoftKeyboardListener(onSoftKeyboardListener)
        if (isShowAdaptiveBanner) {
            destroyAdaptiveBanner(binding.adBottomLayout)
        } else {
            destroyFirstCollapsibleBanner(binding.adBottomLayout)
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
        viewModel.loadCloudBackupState(editorJson = binding.richEditorText.getContentJson())
    }

    /**
     * Focus is cleared, any touched span is unselected and the keyboard is hidden before the popup
     * is queued. The popup is then shown 50 ms later through moreLayout's message queue rather
     * than at once.
     */
    fun showMenuMoreDialog() {
        val morePopup = NoteEditorMorePopup(this) { onMoreMenuItemClick(this, it) }

        binding.richEditorLayout.clearFocus()
        binding.richEditorLayout.onSpanTouchUnSelected()
        KeyboardUtils.hideKeyBoard(this)
        binding.moreLayout.postDelayed({ showMorePopup(morePopup) }, 50)
    }

    /*
     * Handles the note editor's secondary actions. It launches activities for a result, reacts to
     * encryption and decryption, and builds the confirm dialogs for permanent deletion and trashing.
     * The reminder, label, location and category dialogs read the note in viewModel.currentNote, write
     * the user's choice back onto it, and update binding.totalLayout or totalLocationLayout to match.
     * Nearly every path ends in refreshCloudBackupState, so that state is recomputed after the note
     * changes. The cloud backup callbacks post their toasts through runOnUiThread, so they can be
     * called from any thread.
     */
    /**
     * Starts the intent and reports whether it finished with RESULT_OK
     */
    private fun onActivityResultFinish(intent: Intent, complete: (isFinish: Boolean) -> Unit) {
        registerActivityForResult.launch(intent) {
            // Only RESULT_OK gives true. A cancel or any other result code gives false.
            complete.invoke(it.resultCode == RESULT_OK)
        }
    }

    /**
     * Marks the note as locked after encryption
     */
    private fun onNoteEncrypted() {
        // The locked flag is updated before refreshCloudBackupState, so the refresh sees the new
        // state. onNoteDecrypted follows the same order.
        viewModel.updateNoteLocked(true)
        showToast(toResString(R.string.encryption_success))
        refreshCloudBackupState()
    }

    /**
     * Marks the note as unlocked after decryption
     */
    private fun onNoteDecrypted() {
        viewModel.updateNoteLocked(false)
        showToast(toResString(R.string.decode))
        refreshCloudBackupState()
    }

    /**
     * Sets up the dialog that deletes the note permanently
     */
    private fun initMenuDelDialog(dialog: TextTipDialog) {
        dialog.setTitleText(getString(CommonR.string.fenvaro_note_delete_notes))
        // The description is chosen by BackupsRepository.autoCloudBackup: when it is on, the cloud
        // variant of the text is shown.
        if (BackupsRepository.autoCloudBackup) {
            dialog.setContentText(getString(CommonR.string.fenvaro_note_trashed_delete_note_cloud_desc))
        } else {
            dialog.setContentText(getString(CommonR.string.fenvaro_note_trashed_delete_note_desc))
        }
        dialog.setPositiveText(getString(CommonR.string.fenvaro_note_permanent_deletion))
        dialog.setOnPositiveListener {
            // Deletion runs in lifecycleScope, and dialog.dismiss below runs at once without
            // waiting for it. The let only guards against a null current note; the note itself is
            // not passed.
            lifecycleScope.launch {
                viewModel.currentNote?.let {
                    deleteCurrentNote(this)
                }
            }
            dialog.dismiss()
        }
    }

    /**
     * Sets up the dialog that moves the note to the trash
     */
    private fun initMenuTrashDialog(dialog: TextTipDialog) {
        dialog.setTitleText(getString(CommonR.string.fenvaro_note_delete_notes))
        dialog.setContentText(getString(CommonR.string.fenvaro_note_delete_notes_cloud_desc))
        // Confirming reuses setNoteTrash(true), which also shows a toast and finishes the
        // activity.
        dialog.setOnPositiveListener {
            setNoteTrash(true)
            dialog.dismiss()
        }
    }

    private fun onCloudBackupResult(isSuccess: Boolean) {
        // Success and failure each map to one upload toast, always shown on the main thread.
        runOnUiThread {
            if (isSuccess) {
                showToast(getString(CommonR.string.fenvaro_note_cloud_backup_upload_success_desc))
            } else {
                showToast(getString(CommonR.string.fenvaro_note_cloud_backup_upload_failed_desc))
            }
        }
    }

    private fun onCloudBackupUploading() {
        runOnUiThread {
            showToast(getString(CommonR.string.fenvaro_note_cloud_backup_uploading_desc))
        }
    }

    private fun onCloudBackupWaitUpload() {
        runOnUiThread {
            showToast(getString(CommonR.string.fenvaro_note_cloud_backup_wait_upload_desc))
        }
    }

    /**
     * 跳转云备份的界面
     */
    private fun jumpBackup() {
        // Opens the backup screen first, then shows the login tip on top of it.
        runOnUiThread {
            startActivity(Intent(this, BackupActivity::class.java))
            showToast(getString(CommonR.string.fenvaro_note_please_login_account_tips))
        }
    }

    private fun showMorePopup(popup: NoteEditorMorePopup) {
        XPopup.Builder(this)
            .isDarkTheme(false)
            .hasShadowBg(true)
            .isCoverSoftInput(false)
            .setPopupCallback(object : SimpleCallback() {
                // Runs on every dismissal, whichever menu item was chosen or none, so the backup
                // state is refreshed after any change the popup made.
                override fun onDismiss(popupView: BasePopupView?) {
                    refreshCloudBackupState()
                }
            })
            .asCustom(popup)
            .show()
    }

    /**
     * 跳转提醒设置界列表
     */
    fun showMenuRemindDialog() {
        DetailRemindDialog.Builder().also {
            it.note = viewModel.currentNote
            // Here it is the builder, and the listener's argument is ignored. The time is read
            // from the builder's note; a missing note or time becomes 0L. The toast shows only
            // when the note's time is exactly 0L, so a null note gives no toast.
            it.onRemindRemoveListener = { _ ->
                viewModel.currentNote?.alertTime = it.note?.alertTime ?: 0L
                binding.totalLayout.bindAlarmTime(it.note?.alertTime ?: 0L)
                refreshCloudBackupState()
                if (it.note?.alertTime == 0L) showToast(toResString(R.string.remove_reminders))
            }
            // The listener receives the chosen time; 0L means the reminder was cleared, e.g. 0L
            // stores 0 and shows the removal toast.
            it.onPositiveClickListener = { time ->
                viewModel.currentNote?.alertTime = time
                binding.totalLayout.bindAlarmTime(time)
                refreshCloudBackupState()
                if (time == 0L) showToast(toResString(R.string.remove_reminders))
            }
            // Empty on purpose of nothing to do; the listeners above already refresh the state.
            it.onDialogDismiss = { }
        }.build().show(this)
    }

    /**
     * 跳转标签编辑弹窗
     */
    fun showLabelDialog() {
        DetailLabelSelectorDialog.Builder().also {
            it.labels = viewModel.currentNote?.labels
            it.onAddCategoryClickListener = {
                EditTextDialog.Builder().also { editBuilder ->
                    editBuilder.title = toResString(R.string.fenvaro_note_add_tag)
                    // An existing name triggers a toast and the return, which leaves the edit
                    // dialog open for another try. Otherwise the current time is passed twice to
                    // Label before the label is added through the view model.
                    editBuilder.positiveClickListener = positive@{ dialog, newName ->
                        if (DatabaseManager.instance.getLabelDao().labelExist(newName)) {
                            showToast(toResString(R.string.fenvaro_note_music_eq_name_already_exists))
                            return@positive
                        }
                        val label =
                            Label(System.currentTimeMillis(), newName, System.currentTimeMillis(), true)
                        viewModel.addLabelData(label)
                        dialog.dismiss()
                    }
                    // Closing the edit dialog, whether confirmed or not, reopens the label
                    // selector. The user therefore returns to the list, with the new label if one
                    // was added.
                    editBuilder.onDialogDismiss = { showLabelDialog() }
                }.build().show(this)
            }
            // The note's list is reused: it is created when null, then cleared and refilled with
            // selectLabels. The view is not rebuilt; only the added and deleted labels are applied
            // to it, by name.
            it.onPositiveClickListener = { selectLabels, addLabels, deleteLabels ->
                if (viewModel.currentNote?.labels == null) {
                    viewModel.currentNote?.labels = ArrayList()
                }
                viewModel.currentNote?.labels?.clear()
                viewModel.currentNote?.labels?.addAll(selectLabels)
                addLabels.forEach { label -> binding.totalLayout.addLabel(label.name) }
                deleteLabels.forEach { label -> binding.totalLayout.removeLabel(label.name) }
            }
            // Refreshes after any close, confirmed or cancelled.
            it.onDialogDismiss = { refreshCloudBackupState() }
        }.build().show(this)
    }

    /**
     * 跳转设置地点
     */
    fun showLocationDialog() {
        // setDialogBackground is applied only when show returns a dialog, because of the safe call
        // after show.
        NoteLocationDialog.Builder().also {
            it.note = viewModel.currentNote
        }.build().show(this) { dialog ->
            dialog.setOnNeutralListener {
                viewModel.currentNote?.removeAddress()
                binding.totalLocationLayout.bindAddress(viewModel.currentNote?.address)
                dialog.dismiss()
            }
            dialog.setOnPositiveListener {
                // Confirming defers to bindLocation to show the chosen location.
                bindLocation()
                dialog.dismiss()
            }
            dialog.setOnDismissListener { refreshCloudBackupState() }
        }?.setDialogBackground(SkinResourcesManager.getColor(this, CommonR.color.dialog_bg))
    }

    /**
     * With a null current note nothing is changed, yet the toast still shows and the activity
     * still finishes.
     */
    fun setNoteArchive(isArchive: Boolean) {
        viewModel.currentNote?.let {
            it.isArchived = isArchive
        }
        if (isArchive) {
            showToast(toResString(R.string.fenvaro_note_note_archived))
        } else {
            showToast(toResString(R.string.fenvaro_note_note_unarchived))
        }
        finish()
    }

    /**
     * Works like setNoteArchive: it sets the flag if a note exists, shows the matching toast, and
     * closes the editor in every case.
     */
    fun setNoteTrash(isTrash: Boolean) {
        viewModel.currentNote?.isTrash = isTrash
        if (isTrash) {
            showToast(toResString(R.string.fenvaro_note_note_trashed))
        } else {
            showToast(toResString(R.string.fenvaro_note_note_untrashed))
        }
        finish()
    }

    private fun showCategoryDialog() {
        // Every dialog action is passed to its own handler (onAddCategoryClick,
        // onCategoryPositive, onCategoryNeutral, onCategoryDismiss), seeded with the note's
        // current category.
        DetailCategorySelectorDialog.Builder().also {
            it.leftTv = toResString(R.string.fenvaro_note_clear_selected)
            it.category = viewModel.currentNote?.category
            it.onAddCategoryClickListener = { onAddCategoryClick() }
            it.onPositiveClickListener = { dialog, category -> onCategoryPositive(dialog, category) }
            it.onNeutralClickListener = { dialog -> onCategoryNeutral(dialog) }
            it.onDialogDismiss = { onCategoryDismiss() }
        }.build().show(this)
    }

    /*
     * Drives the note editor's formatting toolbar and its category picker. The category dialog checks
     * a new name against the category DAO, adds the category through the view model and reopens the
     * picker, while selecting or clearing a category updates the bound view, the view model and the
     * cloud backup state. The paragraph, color and character panels toggle on their alpha: opening one
     * first dismisses the other two, and each hide call animates out and then sets GONE after 200 ms.
     * The refresh methods tint icons or mark swatches to match the current text format, while
     * setTextColor also pushes the color into the editor text. The text background tint state lives in
     * two fields indexed into the shared textBgColors list.
     */
    /**
     * Opens a name prompt on top of the category picker; the prompt stays open when the name is
     * rejected, so the user can edit it.
     */
    private fun onAddCategoryClick() {
        val addCategoryDialog = EditTextDialog.Builder().apply {
            title = StringR.string.fenvaro_note_add_category.toResString()
            // The duplicate check is an exact name lookup in the category DAO; on a hit
            // only a toast is shown and nothing is written.
            positiveClickListener = { dialog, text ->
                if (DatabaseManager.getInstance().categoryDao.categoryExist(text)) {
                    Toast.makeText(
                        this@NoteEditorActivity,
                        StringR.string.fenvaro_note_music_eq_name_already_exists.toResString(),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // Current time is passed for two constructor arguments, so both get
                    // the same millisecond value only if the clock does not tick between
                    // the calls.
                    viewModel.addCategoryData(
                        Category(
                            System.currentTimeMillis(),
                            text,
                            "",
                            System.currentTimeMillis(),
                            true
                        )
                    )
                    // Opens a fresh picker so the new category can be chosen right away;
                    // the prompt is dismissed 200 ms later rather than at once.
                    showCategoryDialog()
                    binding.categorySelectedView.postDelayed({
                        dialog.dismiss()
                    }, 200)
                }
            }
            onDialogDismiss = {
            }
        }.build()
        addCategoryDialog.show(this@NoteEditorActivity)
    }

    /**
     * A null category is ignored and leaves the picker open; a real one is bound to the header
     * view, stored in the view model, and the backup state is refreshed before the picker closes.
     */
    private fun onCategoryPositive(dialog: DetailCategorySelectorDialog, category: Category?) {
        if (category != null) {
            binding.categorySelectedView.bindData(category)
            viewModel.updateCategory(category)
            refreshCloudBackupState()
            dialog.dismiss()
        }
    }

    /**
     * Clearing resets the same three places to null but does not dismiss the picker here.
     */
    private fun onCategoryNeutral(dialog: DetailCategorySelectorDialog) {
        binding.categorySelectedView.bindData(null)
        viewModel.updateCategory(null)
        refreshCloudBackupState()
    }

    private fun onCategoryDismiss() {
    }

    /**
     * Drops focus and any span selection in the editor, then slides the doodle menu in from the
     * right edge. If the keyboard is up it is hidden first and the slide waits 200 ms; otherwise
     * the delay stays 0.
     */
    fun showDoodleMenuLayout(): Unit = with(binding) {
        richEditorLayout.clearFocus()
        richEditorLayout.onSpanTouchUnSelected()
        var delayTime: Long = 0
        if (KeyboardUtils.getKeyboardState(this@NoteEditorActivity)) {
            KeyboardUtils.hideKeyBoard(this@NoteEditorActivity)
            delayTime = 200L
        }
        richEditorLayout.postDelayed({
            doodleMenuLayout.visibility = View.VISIBLE
            showDoodleMenu()
            // Placing the menu one root width to the right puts it fully off screen, so animating
            // translationX to 0 over 300 ms moves it in across the whole width.
            doodleMenuLayout.translationX = binding.root.width.toFloat()
            ObjectAnimator.ofFloat(doodleMenuLayout, "translationX", 0f).apply {
                duration = 300
                interpolator = LinearOutSlowInInterpolator()
                start()
            }
        }, delayTime)
    }

    /**
     * Toggles the paragraph panel: alpha 0 counts as hidden. The show animation is posted so the
     * panel has a measured size before its pivot is set to the bottom centre, letting it scale out
     * from there.
     */
    fun showParagraphOptionLayout(v: View) {
        if (binding.paragraphOptionLayout.root.alpha == 0f) {
            hideColorOptionLayout()
            hideCharacterOptionLayout()
            binding.paragraphOptionLayout.root.post {
                paragraphOptionScaleAlphaAnimator.animateShow(
                    started = {
                        binding.paragraphOptionLayout.root.visibility = View.VISIBLE
                        binding.paragraphOptionLayout.root.pivotX = binding.paragraphOptionLayout.root.width.toFloat() / 2
                        binding.paragraphOptionLayout.root.pivotY = binding.paragraphOptionLayout.root.height.toFloat()
                    }
                )
            }
        } else {
            hideParagraphOptionLayout()
        }
    }

    /**
     * Animates out, then sets GONE after 200 ms, so the panel stays laid out while the dismiss
     * animation runs. Calling it on an already hidden panel still runs both steps.
     */
    fun hideParagraphOptionLayout() {
        paragraphOptionScaleAlphaAnimator.animateDismiss()
        binding.paragraphOptionLayout.root.postDelayed({
            binding.paragraphOptionLayout.root.visibility = View.GONE
        }, 200L)
    }

    /**
     * Selected list formats use the theme main color; unselected ones fall back to the normal
     * popup icon color. The same rule applies to the bullet and character style refreshers below.
     */
    fun refreshListNumberView(isSelected: Boolean) {
        binding.paragraphOptionLayout.listNumberIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isSelected) CommonR.color.main_color else R.color.rich_editor_menu_popup_img
            )
        )
    }

    fun refreshListBulletView(isSelected: Boolean) {
        binding.paragraphOptionLayout.listBulletIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isSelected) CommonR.color.main_color else R.color.rich_editor_menu_popup_img
            )
        )
    }

    /**
     * Resets all three alignment icons to the normal tint, then highlights only the one matching
     * the alignment. ALIGN_CENTER also greys out both indentation icons; the other branches leave
     * those tints untouched, so refreshIndentationLeft and refreshIndentationRight set them in
     * that case.
     */
    fun refreshAlignView(alignment: Layout.Alignment) = with(binding.paragraphOptionLayout) {
        alignLeftIv.setColorFilter(
            SkinResourcesManager.getColor(this@NoteEditorActivity, R.color.rich_editor_menu_popup_img),
            PorterDuff.Mode.SRC_ATOP
        )
        alignCenterIv.setColorFilter(
            SkinResourcesManager.getColor(this@NoteEditorActivity, R.color.rich_editor_menu_popup_img),
            PorterDuff.Mode.SRC_ATOP
        )
        alignRightIv.setColorFilter(
            SkinResourcesManager.getColor(this@NoteEditorActivity, R.color.rich_editor_menu_popup_img),
            PorterDuff.Mode.SRC_ATOP
        )

        when (alignment) {
            Layout.Alignment.ALIGN_NORMAL -> {
                alignLeftIv.setColorFilter(
                    SkinResourcesManager.getColor(this@NoteEditorActivity, CommonR.color.main_color),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
            Layout.Alignment.ALIGN_CENTER -> {
                alignCenterIv.setColorFilter(
                    SkinResourcesManager.getColor(this@NoteEditorActivity, CommonR.color.main_color),
                    PorterDuff.Mode.SRC_ATOP
                )
                indentationLeftIv.setColorFilter(
                    SkinResourcesManager.getColor(this@NoteEditorActivity, R.color.rich_editor_menu_img_disable),
                    PorterDuff.Mode.SRC_ATOP
                )
                indentationRightIv.setColorFilter(
                    SkinResourcesManager.getColor(this@NoteEditorActivity, R.color.rich_editor_menu_img_disable),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
            Layout.Alignment.ALIGN_OPPOSITE -> {
                alignRightIv.setColorFilter(
                    SkinResourcesManager.getColor(this@NoteEditorActivity, CommonR.color.main_color),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
            else -> {}
        }
    }

    /**
     * Passing true gives the indentation icon the disabled tint and false the normal popup tint.
     */
    fun refreshIndentationLeft(isEnable: Boolean) {
        binding.paragraphOptionLayout.indentationLeftIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isEnable) R.color.rich_editor_menu_img_disable else R.color.rich_editor_menu_popup_img
            ),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    fun refreshIndentationRight(isEnable: Boolean) {
        binding.paragraphOptionLayout.indentationRightIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isEnable) R.color.rich_editor_menu_img_disable else R.color.rich_editor_menu_popup_img
            ),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    /**
     * Same toggle as the paragraph panel, but the pivot x is taken from the width of the tapped
     * view v rather than the panel, so the scale grows from that horizontal offset at the panel's
     * bottom edge.
     */
    fun showColorOptionLayout(v: View) {
        if (binding.colorOptionLayout.root.alpha == 0f) {
            hideParagraphOptionLayout()
            hideCharacterOptionLayout()
            binding.colorOptionLayout.root.post {
                colorOptionScaleAlphaAnimator.animateShow(
                    started = {
                        binding.colorOptionLayout.root.visibility = View.VISIBLE
                        binding.colorOptionLayout.root.pivotX = v.width.toFloat()
                        binding.colorOptionLayout.root.pivotY = binding.colorOptionLayout.root.height.toFloat()
                    }
                )
            }
        } else {
            hideColorOptionLayout()
        }
    }

    fun hideColorOptionLayout() {
        colorOptionScaleAlphaAnimator.animateDismiss()
        binding.colorOptionLayout.root.postDelayed({
            binding.colorOptionLayout.root.visibility = View.GONE
        }, 200L)
    }

    /**
     * Unmarks all eight text color swatches so that at most one is selected once the caller marks
     * its own.
     */
    fun clearTextColorState() {
        SystemUtils.getDrawable(R.drawable.ic_text_eidt_font_tcolor_line, Color.BLACK)
        binding.colorOptionLayout.textColor1Iv.isSelected = false
        binding.colorOptionLayout.textColor2Iv.isSelected = false
        binding.colorOptionLayout.textColor3Iv.isSelected = false
        binding.colorOptionLayout.textColor4Iv.isSelected = false
        binding.colorOptionLayout.textColor5Iv.isSelected = false
        binding.colorOptionLayout.textColor6Iv.isSelected = false
        binding.colorOptionLayout.textColor7Iv.isSelected = false
        binding.colorOptionLayout.textColor8Iv.isSelected = false
    }

    /**
     * Tapping the already selected swatch returns early, so the editor color is not reapplied. A
     * null src still changes the tip icon and the editor color but leaves every swatch unmarked.
     */
    fun setTextColor(src: AppCompatImageView?, color: Int) {

        if (src != null && src.isSelected) {
            return
        }

        clearTextColorState()
        binding.colorOptionLayout.textColorTipIv.setImageDrawable(
            SystemUtils.getDrawable(
                R.drawable.ic_text_eidt_font_tcolor_line,
                color
            )
        )

        src?.isSelected = true
        // This is the only method here that changes the editor text; the refresh methods only
        // update the panel to match it.
        binding.richEditorText.updateTextColor(color)
    }

    /**
     * Syncs the panel to a color read from the editor: the tip icon always shows toColor, and a
     * swatch is marked only when toColor equals one of the eight palette values. For example, a
     * color outside the palette shows in the tip with no swatch selected.
     */
    fun refreshTextColor(toColor: Int) {
        binding.colorOptionLayout.textColorTipIv.setImageDrawable(
            SystemUtils.getDrawable(
                R.drawable.ic_text_eidt_font_tcolor_line,
                toColor
            )
        )
        binding.colorOptionLayout.textColor1Iv.isSelected = false
        binding.colorOptionLayout.textColor2Iv.isSelected = false
        binding.colorOptionLayout.textColor3Iv.isSelected = false
        binding.colorOptionLayout.textColor4Iv.isSelected = false
        binding.colorOptionLayout.textColor5Iv.isSelected = false
        binding.colorOptionLayout.textColor6Iv.isSelected = false
        binding.colorOptionLayout.textColor7Iv.isSelected = false
        binding.colorOptionLayout.textColor8Iv.isSelected = false

        when (toColor) {
            RichEditColor.BLACK.colorInt.toInt() -> {
                binding.colorOptionLayout.textColor1Iv.isSelected = true
            }
            RichEditColor.FBBD0A.colorInt.toInt() -> {
                binding.colorOptionLayout.textColor2Iv.isSelected = true
            }
            RichEditColor.E84026.colorInt.toInt() -> {
                binding.colorOptionLayout.textColor3Iv.isSelected = true
            }
            RichEditColor.C4FB546.colorInt.toInt() -> {
                binding.colorOptionLayout.textColor4Iv.isSelected = true
            }
            RichEditColor.C34AADF.colorInt.toInt() -> {
                binding.colorOptionLayout.textColor5Iv.isSelected = true
            }
            RichEditColor.C564AF6.colorInt.toInt() -> {
                binding.colorOptionLayout.textColor6Iv.isSelected = true
            }
            RichEditColor.A034EF.colorInt.toInt() -> {
                binding.colorOptionLayout.textColor7Iv.isSelected = true
            }
            RichEditColor.WHITE.colorInt.toInt() -> {
                binding.colorOptionLayout.textColor8Iv.isSelected = true
            }
        }
    }

    /**
     * Redraws two list rows: the row of the old color, then the row of the new one, so the
     * selection mark moves without rebinding the whole list. The order matters because
     * currentSelectedTextBgColor is overwritten between the two lookups.
     */
    fun refreshTextBackgroundColor(toBackgroundColor: Int) {
        lastSelectedTextBgColorIndex = textBgColors.indexOf(currentSelectedTextBgColor)
        binding.colorOptionLayout.textBgColorListView.adapter?.notifyItemChanged(
            lastSelectedTextBgColorIndex
        )
        currentSelectedTextBgColor = toBackgroundColor
        binding.colorOptionLayout.textBgColorListView.adapter?.notifyItemChanged(
            textBgColors.indexOf(currentSelectedTextBgColor)
        )
        // In dark theme a value of 0 is swapped for a fixed parsed color before tinting the mask,
        // and the tip is drawn at half alpha; in light theme the raw value is used as is.
        if (ThemeRepository.getInstance(application).isDarkTheme(this)) {
            binding.colorOptionLayout.textBgColorTipIv.setImageDrawable(SystemUtils.getDrawable(R.drawable.ic_text_eidt_font_bgcolor_mask, if (currentSelectedTextBgColor == 0) Color.parseColor("#050505") else currentSelectedTextBgColor))
            binding.colorOptionLayout.textBgColorTipIv.setAlpha(0.5f)
        } else {
            binding.colorOptionLayout.textBgColorTipIv.setImageDrawable(SystemUtils.getDrawable(R.drawable.ic_text_eidt_font_bgcolor_mask, currentSelectedTextBgColor))
        }
    }

    /**
     * Same toggle pattern as the color panel, with the pivot x taken from the width of the tapped
     * view.
     */
    fun showCharacterOptionLayout(view: View) {
        if (binding.characterOptionLayout.root.alpha == 0f) {
            hideParagraphOptionLayout()
            hideColorOptionLayout()
            binding.characterOptionLayout.root.post {
                characterOptionScaleAlphaAnimator.animateShow(
                    started = {
                        binding.characterOptionLayout.root.visibility = View.VISIBLE
                        binding.characterOptionLayout.root.pivotX = view.width.toFloat()
                        binding.characterOptionLayout.root.pivotY = binding.characterOptionLayout.root.height.toFloat()
                    }
                )
            }
        } else {
            hideCharacterOptionLayout()
        }
    }

    fun hideCharacterOptionLayout() {
        characterOptionScaleAlphaAnimator.animateDismiss()
        binding.characterOptionLayout.root.postDelayed({
            binding.characterOptionLayout.root.visibility = View.GONE
        }, 200L)
    }

    fun refreshBoldView(isSelected: Boolean) {
        binding.characterOptionLayout.textBoldIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isSelected) CommonR.color.main_color else R.color.rich_editor_menu_popup_img
            )
        )
    }

    fun refreshItalicView(isSelected: Boolean) {
        binding.characterOptionLayout.textItalicIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isSelected) CommonR.color.main_color else R.color.rich_editor_menu_popup_img
            )
        )
    }

    fun refreshUnderlineView(isSelected: Boolean) {
        binding.characterOptionLayout.textUnderlineIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isSelected) CommonR.color.main_color else R.color.rich_editor_menu_popup_img
            )
        )
    }

    fun refreshStrikeThroughView(isSelected: Boolean) {
        binding.characterOptionLayout.textStrikeThroughIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isSelected) CommonR.color.main_color else R.color.rich_editor_menu_popup_img
            )
        )
    }

    fun refreshSubscriptView(isSelected: Boolean) {
        binding.characterOptionLayout.textSubscriptIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isSelected) CommonR.color.main_color else R.color.rich_editor_menu_popup_img
            )
        )
    }

    fun refreshSuperscriptView(isSelected: Boolean) {
        binding.characterOptionLayout.textSuperscriptIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isSelected) CommonR.color.main_color else R.color.rich_editor_menu_popup_img
            )
        )
    }

    /**
     * A null adapter makes this a no-op; otherwise the adapter records the current font size.
     */
    fun refreshTextSize(textSizeInt: Int) {
        (binding.characterOptionLayout.fontSizeList.adapter as FontSizeListAdapter?)?.run {
            setCurrentFontSize(textSizeInt)
        }
    }

    /*
     * Opens the editor's popups and dialogs for note background, emoji, audio recording and adding
     * attachments, and passes what they produce to the view model. Each popup is built on its first
     * use, kept in a field and reused. Before a popup is shown, the rich editor loses focus, drops its
     * span selection and hides the keyboard. Attachments come from a content picker, a drawing screen
     * or the camera. A camera photo is turned upright using its EXIF orientation and rewritten as JPEG
     * before it is inserted. updateMenuColor recolours the toolbar and undo/redo icons from a
     * NoteDetailMenuColor and switches the system bar icon shade, using getColorWithAlpha to build the
     * translucent title hint colour.
     */
    /**
     * The selection callback always applies the chosen background. It writes the item id to the
     * note only for a VIP user or a non-VIP item. On dismiss, the last selected item is passed to
     * checkNotesBackgroundNeedToVip.
     */
    fun showMenuBackgroundPopup() {
        if (noteBackgroundSelectorPopup == null) {
            noteBackgroundSelectorPopup = NotesBackgroundPopup(
                this,
                viewModel.currentNote?.colorItemId ?: -1L,
                binding.navigationView.height
            ) {
                // Runs in lifecycleScope, so the work is tied to the activity's lifetime and does
                // not hold up the id decision below.
                lifecycleScope.launch {
                    binding.notesBackgroundView.bindNotesDetailBackground(it) { color -> updateMenuColor(color) }
                }
                // Example: a non-VIP user picks an item whose vip flag is true. Neither branch
                // runs, so colorItemId stays unchanged and refreshCloudBackupState is not called,
                // even though the background was applied above.
                if (AppConfig.isVipNow()) {
                    viewModel.currentNote?.colorItemId = it.itemId
                    refreshCloudBackupState()
                } else if (!it.vip) {
                    viewModel.currentNote?.colorItemId = it.itemId
                    refreshCloudBackupState()
                }
            }
        }
        KeyboardUtils.hideKeyBoard(this)
        binding.richEditorLayout.clearFocus()
        binding.richEditorLayout.onSpanTouchUnSelected()
        XPopup.Builder(this)
            .customHostLifecycle(lifecycle)
            .isDarkTheme(false)
            .hasShadowBg(false)
            .moveUpToKeyboard(false)
            .isCoverSoftInput(false)
            .setPopupCallback(object : SimpleCallback() {
                override fun onDismiss(popupView: BasePopupView) {
                    super.onDismiss(popupView)
                    // Read from NotesBackgroundPopup's companion rather than this instance; when
                    // it is null, no VIP check is made.
                    NotesBackgroundPopup.currentSelectedNotesBackgroundItem?.run {
                        viewModel.checkNotesBackgroundNeedToVip(this)
                    }
                }
            })
            .asCustom(noteBackgroundSelectorPopup!!)
            .show()
    }

    fun showEmojiPopup() {
        if (emojiPopup == null) {
            // The navigation bar height is taken once, when the popup is first built.
            emojiPopup = EmojiPopupView(
                this,
                supportFragmentManager,
                ImmersionBar.getNavigationBarHeight(this)
            ).apply {
                setOnEmojiClickListener(createEmojiClickListener(this, this@NoteEditorActivity))
            }
        }
        binding.richEditorLayout.clearFocus()
        binding.richEditorLayout.onSpanTouchUnSelected()
        KeyboardUtils.hideKeyBoard(this)
        XPopup.Builder(this)
            .isDarkTheme(false)
            .hasShadowBg(false)
            .isCoverSoftInput(false)
            .asCustom(emojiPopup!!).show()
    }

    /**
     * A new dialog is created on every call. viewModel.currentNote must be non-null, or the !!
     * below throws. Recordings are saved in that note's attachment folder and passed to
     * insertAudioRecordAttachment.
     */
    fun showAudioRecordPopup() {
        binding.richEditorLayout.clearFocus()
        binding.richEditorLayout.onSpanTouchUnSelected()
        KeyboardUtils.hideKeyBoard(this)
        AudioRecordDialog(this).apply {
            saveFolderPath = NoteConfig.getNotesAttachmentDirectoryPath(
                this@NoteEditorActivity,
                viewModel.currentNote!!.noteId
            )
            onAudioRecordCompletedListener = {
                viewModel.insertAudioRecordAttachment(it)
            }
        }.show()
    }

    fun showNoteAddFilePopup() {
        // The limit is checked only when the popup opens: with 10 attachments a toast appears and
        // nothing opens, while with 9 the popup opens.
        if (!viewModel.currentNote?.attachments.isNullOrEmpty() && viewModel.currentNote?.attachments!!.size >= 10) {
            Toast.makeText(
                this,
                com.fenvaro.strings4note2.R.string.max_attachment.toResString(),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        binding.richEditorLayout.clearFocus()
        binding.richEditorLayout.onSpanTouchUnSelected()
        if (noteAddFilePopup == null) {
            // The callback receives the id of the tapped option view and dispatches on it.
            noteAddFilePopup = DetailAddFilePopup(this) {
                when (it) {
                    R.id.image_layout -> {
                        choiceFile("image/*")
                    }

                    R.id.drawing_layout -> {
                        // The drawing screen gets the note's attachment folder. When it returns
                        // RESULT_OK, the path in the "image_save_file_path" extra is inserted; a
                        // missing extra is ignored.
                        Intent(this, GraffitiActivity::class.java).apply {
                            putExtra(
                                "image_save_folder_path",
                                NoteConfig.getNotesAttachmentDirectoryPath(
                                    this@NoteEditorActivity,
                                    viewModel.currentNote!!.noteId
                                )
                            )
                            registerActivityForResult.launch(this) { result ->
                                if (result.resultCode == RESULT_OK && result.data != null) {
                                    val imagePath =
                                        result.data?.getStringExtra("image_save_file_path")
                                    if (imagePath != null) {
                                        viewModel.insertGraffitiAttachment(imagePath)
                                    }
                                }
                            }
                        }
                    }

                    R.id.files_layout -> {
                        choiceFile("*/*")
                    }

                    R.id.camera_layout -> {
                        takePhotoOrVideo(false)
                    }
                }
            }
        }
        KeyboardUtils.hideKeyBoard(this)
        XPopup.Builder(this)
            .isDarkTheme(false)
            .hasShadowBg(true)
            .isCoverSoftInput(false)
            .asCustom(noteAddFilePopup!!).show()
    }

    fun choiceFile(type: String) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = type
        // Plain assignment replaces any flags set earlier on this intent instead of adding to
        // them.
        intent.flags = Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        registerActivityForResult.launch(intent) { result -> onChoiceFileResult(this, result) }
    }

    /**
     * Returns without feedback when the device has no camera or no app handles the capture intent.
     * It is only called with false here, so photos are the path in use.
     */
    fun takePhotoOrVideo(isVideo: Boolean) {
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return
        }
        val intent = Intent(if (isVideo) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) == null) {
            return
        }
        // Gives <filesDir>/attachment/image, or .../video, and the file is named
        // <currentTimeMillis>.jpeg or .mp4. The variable name attachmentFolder ends up holding
        // this file, not the folder.
        var attachmentPath =
            filesDir.absolutePath + File.separator + "attachment" + File.separator + if (isVideo) "video" else "image"
        var attachmentFolder = File(attachmentPath)
        if (!attachmentFolder.exists()) {
            attachmentFolder.mkdirs()
        }
        attachmentFolder = File(
            attachmentFolder,
            "${System.currentTimeMillis()}.${if (isVideo) "mp4" else "jpeg"}"
        )
        // The content URI from FileProviderHelper is passed as EXTRA_OUTPUT so the camera app
        // writes straight into this private file. The same URI is what gets inserted as the
        // attachment.
        val fileProvider = FileProviderHelper.getFileProvider(attachmentFolder)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider)
        registerActivityForResult.launch(intent) {
            // Called on every return from the camera, whether the capture succeeded or was
            // cancelled.
            AdsHelper.getInstance(application).setAppOpenAdsDoNotShowThisTime()
            if (it.resultCode == Activity.RESULT_OK) {
                val path = attachmentFolder.absolutePath
                // Decodes the whole image at full resolution, with no sampling.
                val originalBitmap = BitmapFactory.decodeFile(path)

                // Turn the captured photo upright according to its EXIF orientation before saving it back.
                val exifInter = ExifInterface(path)
                val orientation = exifInter.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
                )

                // Example: ORIENTATION_ROTATE_90 gives 90. Flipped and transposed orientations,
                // like NORMAL, give 0, so those files are left unrotated.
                val rotationAngle = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
                val rotatedBitmap = rotateBitmap(originalBitmap, rotationAngle)
                // Overwrites the captured file in place. Bitmap.compress writes no EXIF
                // orientation tag, so viewers will not rotate the upright image a second time.
                saveBitmapToFile(rotatedBitmap, path)
                viewModel.insertAttachment(fileProvider)
            } else {
                // On cancel, removes the file if the camera app already created it, so no empty
                // attachment is left behind.
                if (attachmentFolder.exists()) {
                    FileUtils.deleteFile(attachmentFolder)
                }
            }
        }
    }

    /**
     * Returns the same Bitmap when degrees is 0 and a new one otherwise. A 90 or 270 turn swaps
     * the size, e.g. 4000x3000 becomes 3000x4000, and filtering is on to smooth the result.
     */
    fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap {
        if (degrees == 0) {
            return bitmap
        }
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun saveBitmapToFile(bitmap: Bitmap, path: String) {
        // Quality 100 JPEG over any existing file; use closes the stream even if compress throws.
        FileOutputStream(path).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        }
    }

    /**
     * A null palette is replaced by a fixed default built from dark and black values, then applied
     * by one recursive call. That call has a non-null argument, so the recursion ends there.
     */
    fun updateMenuColor(noteDetailMenuColor: NoteDetailMenuColor?) {
        if (noteDetailMenuColor == null) {
            val defaultColor = "#1A1A1A"
            updateMenuColor(
                NoteDetailMenuColor(
                    1,
                    defaultColor,
                    defaultColor,
                    defaultColor,
                    "#99000000",
                    "#FF000000",
                    "#000000"
                )
            )
            return
        }
        binding.titleEt.setTextColor(Color.parseColor(noteDetailMenuColor.toolbarTitleColor))
        // The hint uses the title colour at alpha 153, e.g. #1A1A1A becomes #991A1A1A.
        binding.titleEt.setHintTextColor(
            getColorWithAlpha(
                noteDetailMenuColor.toolbarTitleColor,
                153
            )
        )
        binding.backIv.imageTintList =
            ColorStateList.valueOf(Color.parseColor(noteDetailMenuColor.toolbarBackIconColor))
        binding.moreIv.imageTintList =
            ColorStateList.valueOf(Color.parseColor(noteDetailMenuColor.toolbarBackIconColor))
        binding.noteUpdateTimeTv.setTextColor(Color.parseColor(noteDetailMenuColor.topTimeUpdateTextColor))
        binding.categorySelectedView.updateColor(Color.parseColor(noteDetailMenuColor.topCategoryMenuColor))
        binding.editorUndoIv.imageTintList =
            ColorStateList.valueOf(Color.parseColor(noteDetailMenuColor.redoUndoIconColor))
        binding.editorRedoIv.imageTintList =
            ColorStateList.valueOf(Color.parseColor(noteDetailMenuColor.redoUndoIconColor))
        // A statusBarDark of 1 picks dark status bar text and navigation icons, meant for light
        // backgrounds; any other value picks light ones. Both branches keep full-screen
        // transparent bars and SOFT_INPUT_ADJUST_NOTHING.
        if (noteDetailMenuColor.statusBarDark == 1) {
            ImmersionBar.with(this).apply {
                fullScreen(true)
                transparentStatusBar()
                statusBarDarkFont(true)
                transparentNavigationBar()
                navigationBarDarkIcon(true)
                keyboardMode(SOFT_INPUT_ADJUST_NOTHING)
            }.init()

        } else {
            ImmersionBar.with(this).apply {
                fullScreen(true)
                transparentStatusBar()
                statusBarDarkFont(false)
                transparentNavigationBar()
                navigationBarDarkIcon(false)
                keyboardMode(SOFT_INPUT_ADJUST_NOTHING)
            }.init()

        }
    }

    /**
     * Replaces the alpha of a "#RRGGBB" or "#AARRGGBB" string and parses the result. Any other
     * format, or an alpha outside 0..255, throws IllegalArgumentException.
     */
    fun getColorWithAlpha(colorString: String, alpha: Int): Int {
        if (alpha < 0 || alpha >= 256) {
            throw IllegalArgumentException("alpha must be between 0 and 255")
        }
        // Gives two lowercase hex digits: 153 becomes "99", and 5 becomes "05" because of the
        // padding.
        val newAlpha = alpha.toString(16).padStart(2, '0')
        val color = when {
            colorString.startsWith("#") && colorString.length == 7 -> "#$newAlpha${
                colorString.substring(
                    1
                )
            }"

            // The old alpha is dropped: "#FF000000" with alpha 153 becomes "#99000000".
            colorString.startsWith("#") && colorString.length == 9 -> "#$newAlpha${
                colorString.substring(
                    3
                )
            }"

            else -> throw IllegalArgumentException("Invalid color format")
        }
        return Color.parseColor(color)
    }

    /**
     * super runs first, then registrations, observers and listeners; the observers depend on the
     * location listener and dialogs being ready before data arrives.
     */
    override fun initListener() {
        super.initListener()
        // Registration lets this activity receive EventBus events through its subscriber methods.
        EventBus.getDefault().register(this)
        OverallLocationObserver.addListener(locationGetterListener)
        // An empty string means a blank note: the doodle is cleared and empty content is loaded.
        // Anything else is parsed as a JSON object, and JSONObject throws JSONException on other
        // text.
        viewModel.contentJsonLiveData.observe(this) {
            it ?: return@observe
            if (it.isEmpty()) {
                binding.doodleLayout.setDoodleContentJson("")
                onJsonRead(it)
            } else {
                JSONObject(it).apply {
                    // If "content" is missing or empty, the raw string is used as the content
                    // instead, except that a string recognised as a JSON array yields empty
                    // content.
                    val contentJsonOrigin = optString("content", "").let { content ->
                        // The editor's own document (it has "paragraphs") holds plain text in
                        // "content", so the whole string is read.
                        if (TextUtils.isEmpty(content) || has("paragraphs")) {
                            (if (JSONUtil.isJSONArray(it)) "" else it)
                        } else {
                            content
                        }
                    }
                    // 解析 doodleContentJson
                    val doodleContentJson = optString("doodleContentJson", "")
                    // An absent or empty doodle entry clears the doodle layer, so a previous
                    // note's strokes never carry over.
                    if (doodleContentJson.isNotEmpty()) {
                        binding.doodleLayout.setDoodleContentJson(doodleContentJson)
                    } else {
                        binding.doodleLayout.setDoodleContentJson("")
                    }
                    onJsonRead(contentJsonOrigin)
                    binding.totalLocationLayout.post {
                        binding.totalLocationLayout.bindAddress(viewModel.currentNote?.address)
                    }
                }
            }
        }
        viewModel.noteLiveData.observe(this) {
            onNoteLoaded(this, it)
        }
        // The pair holds the new attachment's preview and its span attributes. It is inserted
        // into the editor and the backup state is recomputed for the changed note.
        viewModel.addAttachmentLiveData.observe(this) {
            it ?: return@observe
            onAttachmentInserted(it)
            refreshCloudBackupState()
        }
        viewModel.cloudBackupStateLiveData.observe(this) {
            it ?: return@observe
            // The state is 0 (hidden) or the drawable id of the icon to show.
            updateCloudUploadIcon(it)
        }

        // A null item (no background stored under the note's colour id) leaves the view as it is.
        viewModel.backgroundItemState.observe(this) {
            it ?: return@observe
            onBackgroundItemSelected(it)
        }

        viewModel.backgroundNeedVipLiveData.observe(this) {
            it ?: return@observe
            // Only a true value shows the unlock tip.
            onUnlockNotesRequested(it)
        }

        // All of these views report to onClick on this activity.
        binding.backLayout.setOnClickListener(this)
        binding.editorUndoLayout.setOnClickListener(this)
        binding.editorRedoLayout.setOnClickListener(this)
        binding.moreLayout.setOnClickListener(this)
        binding.moreLayout.setOnClickListener(this)
        binding.categorySelectedView.setOnClickListener(this)
        binding.cloudUploadLayout.setOnClickListener(this)
        binding.characterOptionLayout.root.setOnClickListener(this)
        binding.characterOptionLayout.characterCloseIv.setOnClickListener(this)
        binding.characterOptionLayout.textBoldIv.setOnClickListener(this)
        binding.characterOptionLayout.textItalicIv.setOnClickListener(this)
        binding.characterOptionLayout.textUnderlineIv.setOnClickListener(this)
        binding.characterOptionLayout.textStrikeThroughIv.setOnClickListener(this)
        binding.characterOptionLayout.textSuperscriptIv.setOnClickListener(this)
        binding.characterOptionLayout.textSubscriptIv.setOnClickListener(this)
        binding.colorOptionLayout.root.setOnClickListener(this)
        binding.colorOptionLayout.colorCloseIv.setOnClickListener(this)
        binding.colorOptionLayout.textColor1Iv.setOnClickListener(this)
        binding.colorOptionLayout.textColor2Iv.setOnClickListener(this)
        binding.colorOptionLayout.textColor3Iv.setOnClickListener(this)
        binding.colorOptionLayout.textColor4Iv.setOnClickListener(this)
        binding.colorOptionLayout.textColor5Iv.setOnClickListener(this)
        binding.colorOptionLayout.textColor6Iv.setOnClickListener(this)
        binding.colorOptionLayout.textColor7Iv.setOnClickListener(this)
        binding.colorOptionLayout.textColor8Iv.setOnClickListener(this)
        binding.paragraphOptionLayout.root.setOnClickListener(this)
        binding.paragraphOptionLayout.paragraphCloseIv.setOnClickListener(this)
        binding.paragraphOptionLayout.listNumberIv.setOnClickListener(this)
        binding.paragraphOptionLayout.listBulletIv.setOnClickListener(this)
        binding.paragraphOptionLayout.indentationRightIv.setOnClickListener(this)
        binding.paragraphOptionLayout.indentationLeftIv.setOnClickListener(this)
        binding.paragraphOptionLayout.splitLineIv.setOnClickListener(this)
        binding.paragraphOptionLayout.alignLeftIv.setOnClickListener(this)
        binding.paragraphOptionLayout.alignCenterIv.setOnClickListener(this)
        binding.paragraphOptionLayout.alignRightIv.setOnClickListener(this)

        // 添加软键盘监听
        SoftKeyboard.addSoftKeyboardListener(onSoftKeyboardListener)
        binding.titleEt.run {
            setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    // Gaining focus on the title refreshes the purchase state before the shared
                    // focus handling runs.
                    onKuXunVipStateListener(AppConfig.isVipNow())
                }
                hideMenuOnFocus(view, hasFocus)
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // The title is copied into the current note after every change; nothing
                    // happens while no note is loaded.
                    viewModel.currentNote?.apply {
                        title = s.toString()
                    }
                }

            })
        }

        // An empty stack dims its arrow; any change of the stacks also recomputes the backup state.
        viewModel.operationManager.setOnRichEditorOperationListener(binding.editorDoodleLayout) { undo, redo ->
            onUndoRedoStacksChanged(this, undo, redo)
        }


        binding.richEditorText.run {
            // Only focus gain is forwarded for the body.
            setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    showMenuOnFocus(view, true)
                    onEditorFocusChanged(this@NoteEditorActivity, true)
                }
            }
            // A single style callback refreshes every toolbar state, so they always reflect the
            // same selection.
            setOnTextStyleChangedListener { styles, textColor, textBackgroundColor, textSize, indentationValue ->
                onTextStyleChanged(
                    this@NoteEditorActivity, styles.toMutableList(), textColor, textBackgroundColor, textSize, indentationValue
                )
            }
            // Each text edit is packaged with old and new spans and ranges for the undo stack.
            setOnTextOperationListener { operationType, oldSpannable, newSpannable, start, end, newStart, newEnd, oldSpans, newSpans, oldText, newText ->
                onTextOperation(
                    this@NoteEditorActivity, operationType, oldSpannable, newSpannable, start, end, newStart, newEnd,
                    oldSpans?.toMutableList(), newSpans?.toMutableList(), oldText, newText
                )
            }
            // A pasted attachment is copied under a new id over the pasted range.
            setOnPasteAttachmentResult { attachmentType, attachmentId, start, end, attachment ->
                attachmentId ?: return@setOnPasteAttachmentResult
                onAttachmentInserted(this@NoteEditorActivity, attachmentType, attachmentId, start, end, attachment)
            }
        }

        binding.richEditorLayout.run {
            onImageSpanClickListener = {
                onImageSpanClick(it)
            }
            onEditorMenuClickImageGraffitiListener = { imageSpan, path ->
                (imageSpan as? EditorImageSpan)?.let { onGraffitiRequested(this@NoteEditorActivity, it, path) }
            }
            onEditorMenuClickViewImageListener = { mediaSpan, path, currentList ->
                onViewImageClick(mediaSpan, path, currentList)
            }
        }

        // 处理底部菜单
        binding.richEditorMenuLayout.setOnRichEditorMenuClickListener {
            // A menu tap gives the editor the same focus handling as a tap in the text, then the
            // tool of the tapped view runs.
            showMenuOnFocus(binding.richEditorText, true)
            findViewById<View>(it)?.let { view -> onEditorToolClick(view) }
        }

        // 处理涂鸦的撤销/重做
        binding.doodleLayout.setUnRedoListener { type, start, end, oldLine, newLine, oldPen, newPen, oldPoints, newPoints, copyLine ->
            // Every stroke change is recorded as one doodle operation on the editor's stacks.
            onDoodleChanged(type, start, end, oldLine, newLine, oldPen, newPen, oldPoints, newPoints, copyLine)
        }

        binding.doodleMenuLayout.setOnDoodleMenuListener(object : DoodleMenuLayout.OnDoodleMenuListener {
            override fun onBack() {
                // Back in the doodle menu only hides the menu layout.
                hideDoodleMenuLayout()
            }

        })

        // The grid of the bound background sets the ruled-line style of the text.
        binding.notesBackgroundView.setOnBackgroundGridTypeSelectedListener { item, type ->
            onBackgroundGridType(item, type)
        }

        binding.adBottomLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // 只监听一次
                binding.adBottomLayout.removeOnLayoutChangeListener(this)
                // This covers a banner laid out after onOpen already ran, which would otherwise
                // stay visible above the keyboard.
                if (isKeyboardOpen) {
                    binding.adBottomLayout.visibility = View.GONE
                    binding.adBottomEmptyLayout.visibility = View.GONE
                }
            }
        })

    }
}
