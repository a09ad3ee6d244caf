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
package com.fenvaro.note2.detail.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.Layout
import android.text.Spannable
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import com.fenvaro.note.doodle.ui.activity.GraffitiActivity
import com.fenvaro.note.editor.view.extension.dp
import com.fenvaro.note.editor.view.file.util.getFileName
import com.fenvaro.note2.common.base.BaseAppCompatActivity
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.google_drive.util.ActivityResultUtils
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.detail.databinding.ActivityNoteEditorBinding
import com.fenvaro.note2.detail.manager.operation.EditorChangeOperation
import com.fenvaro.text.editor.export.EditorAttachment
import com.fenvaro.text.editor.model.Attachment
import com.fenvaro.text.editor.v2.RichTextEditorStyle
import com.fenvaro.text.editor.v2.span.media.EditorImageSpan
import com.fenvaro.text.editor.v2.span.media.MediaSpan
import com.fenvaro.text.editor.v2.style.SpanAttributes
import com.fenvaro.text.gallery.model.GalleryItem
import java.util.Locale
import java.util.Stack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// This file shows part 5 of 9 of the NoteEditorActivity class. It holds the
// callbacks that refresh the editor toolbar state, handle text style and operation
// changes, insert attachments, and launch graffiti and gallery screens.
// Members used here but declared in other parts:
//   val viewModel: NoteEditorViewModel
//   fun refreshCloudBackupState()
//   fun refreshListNumberView(isEnable: Boolean)
//   fun refreshListBulletView(isEnable: Boolean)
//   fun refreshAlignView(alignment: Layout.Alignment)
//   fun refreshIndentationLeft(isEnable: Boolean)
//   fun refreshIndentationRight(isEnable: Boolean)
//   fun refreshTextColor(i: Int)
//   fun refreshTextBackgroundColor(currentSelectedTextBgColor: Int)
//   fun refreshBoldView(isEnable: Boolean)
//   fun refreshItalicView(isEnable: Boolean)
//   fun refreshUnderlineView(isEnable: Boolean)
//   fun refreshStrikeThroughView(isEnable: Boolean)
//   fun refreshSubscriptView(isEnable: Boolean)
//   fun refreshSuperscriptView(isEnable: Boolean)
//   fun refreshTextSize(size: Int)
class NoteEditorActivity : BaseAppCompatActivity<ActivityNoteEditorBinding>(),
    View.OnClickListener {
    /**
     * Created as a property initializer, so the helper exists before onGraffitiRequested calls its
     * launch, which takes an intent plus a callback for the ActivityResult.
     */
    val registerActivityForResult =
        ActivityResultUtils.registerActivityForResult(this)

    /**
     * Nothing here holds state, so every helper receives the NoteEditorActivity explicitly and
     * reaches the view model and bindings through it.
     */
    companion object {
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
                    type = "AUDIO_RECORD".lowercase(Locale.ROOT),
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
                newSelectionEnd,
                oldSelectedStyles,
                newSelectedStyles,
                oldAttachmentId,
                newAttachmentId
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
                        width = attachment?.width ?: 0,
                        height = attachment?.height ?: 0,
                        start = start,
                        end = end
                    )
                    DatabaseManager.instance.getAttachmentDao().insert(
                        AttachmentEntity(
                            newAttachmentId.toLong(),
                            activity.viewModel.currentNote!!.noteId,
                            path = newFilePath,
                            name = oriAttachment.name,
                            type = "IMAGE".lowercase(Locale.ROOT),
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
                            type = "VIDEO".lowercase(Locale.ROOT),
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
                            type = "AUDIO".lowercase(Locale.ROOT),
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
                            type = "OTHER_FILE".lowercase(Locale.ROOT),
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
                            type = "GRAFFITI".lowercase(Locale.ROOT),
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
                    type = attachmentType!!,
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
    }
}
