/*
 * Builds one note from a vertical stack of rich-text editors and attachment views. Text lives in
 * RichEditorView children. Audio, recorder, video and file blocks are separate child views tagged
 * with a RichEditorAttachmentBean, while images and sketches go in as spans inside the current
 * editor. Inserting a block splits the current editor at the cursor: the head stays, the block
 * follows, and a new editor takes the tail. currentEditor receives most style and insert calls.
 * Plain text, attachment lists and JSON are all produced by walking the children in order, and
 * readAsync rebuilds them from that JSON. initialize must run first.
 */
package com.fenvaro.note.editor

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.fenvaro.note.editor.data.bean.RichEditorAttachmentBean
import com.fenvaro.note.editor.data.bean.RichEditorBean
import com.fenvaro.note.editor.data.enums.RichEditAttachmentType
import com.fenvaro.note.editor.data.enums.RichEditorAttachmentInsertType
import com.fenvaro.note.editor.data.enums.RichEditorType
import com.fenvaro.note.editor.utils.FuckRomUtils
import com.fenvaro.note.editor.utils.formatShortTime
import com.fenvaro.note.editor.view.RichEditorView
import com.fenvaro.note.editor.view.data.enums.RichStyle
import com.fenvaro.note.editor.view.extension.createAttachmentPrivateFile
import com.fenvaro.note.editor.view.extension.createNewAttachmentFile
import com.fenvaro.note.editor.view.extension.dp
import com.fenvaro.note.editor.view.extension.getMimeTypeInternal
import com.fenvaro.note.editor.view.file.util.formatFileSize
import com.fenvaro.note.editor.view.file.util.getFileName
import com.fenvaro.note.editor.view.file.util.getFileSize
import com.fenvaro.note.editor.view.helper.ClonedSpannableString
import com.fenvaro.note.editor.view.span.ImageSpan
import com.fenvaro.note.editor.weight.AudioComponent
import com.fenvaro.note.editor.weight.recorder.RecorderComponent
import com.google.gson.Gson
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RichEditorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Both are set only by initialize; editor creation and the audio and recorder builders read
     * them, so using those before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var application: Application
    private lateinit var lifecycle: Lifecycle
    /**
     * Set when an editor is created, when one gains focus, and when backspace at offset 0 jumps to
     * the editor above; null until initialize adds the first editor.
     */
    var currentEditor: RichEditorView? = null
    internal var onEditorFocusedListener: ((RichEditorView) -> Unit)? = null
    private var onRecordListener: ((isRecord: Boolean) -> Unit)? = null

    private var onClickAttachmentListener: ((attachmentType: String, attachmentId: Long, filePath: String) -> Unit)? = null
    private var onLongClickAttachmentListener: ((attachmentType: String, attachmentId: Long, filePath: String, fileName: String?) -> Unit)? =
        null

    internal var onUnRedoListener: ((operationType: String, viewTag: Any, oldText: Spannable?, newText: Spannable?, oldSelectionStart: Int, oldSelectionEnd: Int, newSelectionStart: Int, newSelectionEnd: Int) -> Unit)? =
        null

    /**
     * Editors that currently hold focus: a view is added once on focus gain and removed on focus
     * loss, so it never holds duplicates.
     */
    private val focusViews: MutableList<View> = ArrayList()
    /**
     * Goes true in insertRecorder and back to false only through the recorder's stop callback.
     */
    var isRecording: Boolean = false
    private var recorderComponent: RecorderComponent? = null

    /**
     * Passed to every new editor, and in readAsync, minus this layout's padding, used as the width
     * and height bounds for reading saved rich text.
     */
    private var textWith = 0
    private var textHeight = 0

    /**
     * Raised only for the duration of readAsync, together with isRestore.
     */
    internal var ignoreOperationChanges: Boolean = false


    /**
     * Kept so editors created later by insertAttachmentLayout get the same line settings as the
     * existing ones.
     */
    private var showTextLinePoint = false
    private var showTextLine = false

    /**
     * 是否正在恢复笔记数据
     */
    var isRestore = false

    init {
        orientation = LinearLayoutCompat.VERTICAL
    }

    /**
     * False when there is no current editor, otherwise whether that editor has focus.
     */
    val isEditorState: Boolean
        get() = currentEditor?.isFocused ?: false

    /**
     * Editors are switched through their edit and touch modes rather than their enabled flag; only
     * attachment views (tagged with a bean) get isEnabled, and any other child is left as is.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        this.childCount.run {
            for (i in 0 until this) {
                val childAt = getChildAt(i)
                when (childAt) {
                    is RichEditorView -> {
                        childAt.isEditMode = enabled
                        childAt.isTouch = enabled
                    }
                    else -> childAt.takeIf { it.tag is RichEditorAttachmentBean }
                        ?.apply { isEnabled = enabled }
                }
            }
        }
    }


    /**
     * The current editor is cleared as well, so the caret is dropped even if focus is still held
     * inside it.
     */
    override fun clearFocus() {
        super.clearFocus()
        currentEditor?.clearFocus()
    }

    /**
     * Splits the current editor at selectionStart, or at its caret when null; the head stays in
     * place and the tail moves into a new editor placed right after view. callback must add view
     * to this layout, because the new editor's index is read from indexOfChild(view) after it
     * runs. Example: text "abcdef" with the caret at 3 leaves "abc", then the block, then a new
     * editor with "def". Nothing happens without a current editor.
     */
    fun insertAttachmentLayout(
        view: View,
        selectionStart: Int? = null,
        isRequestFocus: Boolean = true,
        callback: () -> Unit,
        editorViewCallback: ((RichEditorView) -> Unit)? = null
    ) {
        currentEditor?.let { currentEditor ->
            val text =
                ClonedSpannableString(
                    currentEditor.editableText.subSequence(
                        0,
                        selectionStart ?: currentEditor.selectionStart
                    )
                )
            // Copies are taken before setText below replaces the editor's content, so the tail is
            // not lost.
            val next =
                ClonedSpannableString(
                    currentEditor.editableText.subSequence(
                        selectionStart ?: currentEditor.selectionStart,
                        currentEditor.editableText.length
                    )
                )

            currentEditor.apply {
                setText(text)
                clearFocus()
            }
            // The attachment view is added here, between the trimmed editor and the editor created
            // next.
            callback()
            // If view was never added, indexOfChild gives -1 and the new editor lands at index 0;
            // insertEditorView also makes it currentEditor.
            this.insertEditorView(indexOfChild(view) + 1, false, null)?.let {
                it.setText(next)
                it.clearFocus()
                editorViewCallback?.let { callback ->
                    callback(it)
                }

                // Re-applies the stored line flags so the new editor draws like its neighbours.
                this.showTextLine(showTextLine)
                this.showTextLinePoint(showTextLinePoint)
            }
        }
    }

    /**
     * Images are spans inside the current editor, not child views. The call runs in a fresh
     * Main-dispatcher scope and is dropped if there is no current editor when it runs.
     */
    fun insertImage(
        attachmentId: Long,
        uri: Uri,
        isActive: Boolean
    ) {

        CoroutineScope(Dispatchers.Main).launch {
            currentEditor?.insertImage(
                ImageSpan.ATTACHMENT.IMAGE,
                attachmentId,
                uri,
                isActive = isActive
            )
        }
    }

    /**
     * Any recording in progress is stopped first. A new audio file is created, the recorder view
     * is built and tagged, and it is inserted at index + 1 while the current editor is split at
     * its caret; index is expected to be the current editor's position.
     */
    fun insertRecorder(attachmentId: Long, index: Int) {
        if (isRecording) recorderComponent?.stopRecord()
        isRecording = true
        // On API N and above this is "amr" when the FuckRomUtils check passes and API is at most
        // N_MR1, otherwise "m4a"; below N it is "amr" when that check passes, otherwise "wav".
        val suffix =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) if (FuckRomUtils.isVivo() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) "amr" else "m4a" else if (FuckRomUtils.isVivo()) "amr" else "wav"
        val pair =
            createNewAttachmentFile(context, suffix, "audio")
        // When the file cannot be created, path is null and no recorder view is built.
        val path = pair?.absolutePath
        val name = getFileName(path)


        path?.apply {
            // The first lambda forwards long-clicks with this file's path and name; the second
            // runs when recording stops, clearing isRecording and reporting false.
            recorderComponent = RecorderComponent(
                context,
                { _ ->
                    onLongClickAttachmentListener?.invoke(
                        RichEditAttachmentType.RECORDER.name,
                        attachmentId,
                        this,
                        name
                    )
                },
                {
                    isRecording = false
                    onRecordListener?.invoke(false)
                }
            )
            val data = RichEditorAttachmentBean(
                RichEditorAttachmentInsertType.OUTSIDE.name,
                attachmentId,
                RichEditAttachmentType.RECORDER.name,
                this, name
            )

            // The bean tag is what setEnabled, removal, saving and the attachment list use to
            // recognise this view.
            val layout =
                recorderComponent?.bind(data)?.setLifecycle(lifecycle)?.build()?.apply {
                    tag = data
                }
            layout?.apply {

                // The split uses the current editor's caret, or 0 without one; the callback puts
                // the recorder after index and reports that recording has started.
                insertAttachmentLayout(
                    this,
                    currentEditor?.selectionStart ?: 0,
                    false,
                    callback = {
                        this@RichEditorLayout.addView(this, index + 1)
                        onRecordListener?.invoke(true)
                    },
                )
            }
        }
    }


    fun insertAudio(
        attachmentType: String,
        attachmentId: Long,
        uri: Uri?,
        path: String?,
        fileName: String?,
        selectionStart: Int?,
        index: Int,
        isActive: Boolean,
        isRedo: Boolean,
        isUndo: Boolean
    ) {

        // An active insert copies the picked uri into a private file and reads the name from the
        // uri, so uri must be non-null; otherwise the given path and fileName are used as stored.
        val filePath = if (isActive) {
            val pair =
                createAttachmentPrivateFile(context, uri!!)
            pair?.absolutePath
        } else path

        val name = if (isActive) getFileName(uri!!) else fileName

        // Without a file path nothing is inserted.
        filePath?.apply {
            val audioComponent = AudioComponent(context, { _ ->
                onLongClickAttachmentListener?.invoke(
                    attachmentType,
                    attachmentId,
                    filePath,
                    name ?: ""
                )
            })
            val data = RichEditorAttachmentBean(
                RichEditorAttachmentInsertType.OUTSIDE.name,
                attachmentId,
                attachmentType,
                this, name
            )
            audioComponent.bind(data)
                .setLifecycle(lifecycle)
                .build()
                .apply {
                    tag = data
                    // Returns false, so the long-click is not consumed.
                    setOnLongClickListener {
                        onLongClickAttachmentListener?.invoke(
                            attachmentType,
                            attachmentId,
                            filePath,
                            name ?: ""
                        )
                        false
                    }
                    // The block spans the full width with 10dp above and below.
                    val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    lp.topMargin = 10f.dp
                    lp.bottomMargin = 10f.dp
                    // Active inserts split the current editor at selectionStart and go after
                    // index. Inactive ones are appended at the end, which keeps the order
                    // readAsync rebuilds in.
                    if (isActive)
                        insertAttachmentLayout(
                            this,
                            selectionStart,
                            true,
                            {
                                this@RichEditorLayout.addView(this, index + 1, lp)
                            },
                            RichEditorLayoutInsertAudioClosure
                        ) else this@RichEditorLayout.addView(this, lp)
                }
        }
    }

    /**
     * Reads the duration and first frame; any failure shows a toast and returns without adding a
     * view. Otherwise a square view is appended and the global-layout closure receives the cover
     * bitmap and the insert arguments.
     */
    fun insertVideo(
        attachmentId: Long,
        uri: Uri,
        path: String?,
        selectionStart: Int?,
        isActive: Boolean
    ) {
        val layout =
            LayoutInflater.from(context)
                .inflate(R.layout.layout_attachment_video, null)
        val bitmap: Bitmap?
        val media = MediaMetadataRetriever()
        try {
            media.setDataSource(context, uri)
            val degree =
                media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            bitmap = media.frameAtTime
            if (degree != null) {
                val textView: AppCompatTextView =
                    layout.findViewById(R.id.fragment_attachment_adapter_video_time)
                textView.text = formatShortTime(degree.toLong())
            }
        } catch (e: Exception) {
            Toast.makeText(context, "Failed to obtain cover image!", Toast.LENGTH_SHORT).show()
            return
        } finally {
            // Runs on both the success and the early-return path, so the retriever is always
            // released.
            media.release()
        }
        // Sized square to this layout's current width.
        val lp = LayoutParams(
            width,
            width
        )
        addView(
            layout,
            lp
        )
        layout.viewTreeObserver.addOnGlobalLayoutListener(
            RichEditorLayoutInsertVideoClosure(
                layout,
                bitmap,
                this,
                attachmentId,
                uri,
                path,
                selectionStart,
                isActive
            )
        )
    }

    /**
     * The title and formatted size come from the uri; when the size is unknown the content text is
     * set to null. The view is appended at the layout's width and finished by the global-layout
     * closure.
     */
    fun insertFile(
        attachmentId: Long,
        uri: Uri,
        path: String?,
        selectionStart: Int?,
        isActive: Boolean
    ) {
        val layout =
            LayoutInflater.from(context)
                .inflate(R.layout.layout_attachment_file, null)
        layout.findViewById<AppCompatTextView>(R.id.file_adapter_title)
            .apply {
                text = getFileName(uri)
            }

        layout.findViewById<AppCompatTextView>(R.id.file_adapter_content)
            .apply {
                text = getFileSize(uri)?.formatFileSize()
            }

        addView(layout, LayoutParams(width, LayoutParams.WRAP_CONTENT))

        layout.viewTreeObserver.addOnGlobalLayoutListener(
            RichEditorLayoutInsertFileClosure(
                layout,
                this,
                attachmentId,
                uri,
                path,
                selectionStart,
                isActive
            )
        )
    }

    /**
     * Must run before any other call because it sets the lateinit fields. It clears every child
     * and creates a single empty editor whose closure receives callback.
     */
    fun initialize(
        application: Application,
        lifecycle: Lifecycle,
        textWith: Int = 0,
        textHeight: Int = 0,
        callback: ((editor: RichEditorView, height: Int) -> Unit)? = null
    ) {
        this.lifecycle = lifecycle
        this.application = application
        this.textWith = textWith
        this.textHeight = textHeight
        this.removeAllViews()
        this.insertEditorView(null, false, RichEditorLayoutInitializeClosure(callback, this))
    }

    /**
     * Like the calls below, this is forwarded to the current editor and does nothing without one.
     */
    fun applyStyle(richStyle: RichStyle, value: Any? = null) {
        currentEditor?.applyStyle(richStyle, value)
    }

    fun checkStyle() {
        currentEditor?.checkStyleState()
    }


    /**
     * Builds an editor, adds it at index or at the end, and makes it currentEditor at once. Focus
     * and callback are handled by a global-layout closure after the next layout pass. Its tag is
     * the creation time in milliseconds, so two editors made in the same millisecond share a tag.
     */
    fun insertEditorView(
        index: Int? = null,
        isRequestFocus: Boolean = false,
        callback: ((editor: RichEditorView) -> Unit)? = null
    ): RichEditorView {
        return RichEditorView(context).apply {
            tag = System.currentTimeMillis()
            initialize(application)
            setTextColor(ContextCompat.getColor(context, R.color.note_page_text))
            setHintTextColor(ContextCompat.getColor(context, R.color.note_page_hint_text))
            textWidth = this@RichEditorLayout.textWith
            textHeight = this@RichEditorLayout.textHeight
            // On focus gain the editor becomes currentEditor and gets an undo/redo operation
            // listener bound to this layout.
            this.onFocusChangeListener =
                OnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        if (!this@RichEditorLayout.focusViews.contains(v)) {
                            this@RichEditorLayout.focusViews.add(v)
                        }
                        v as RichEditorView
                        currentEditor = v
                        v.setOnTextOperationListener(RichEditorLayoutInsertEditorViewUnRedoClosure(this@RichEditorLayout))
                    } else {
                        if (this@RichEditorLayout.focusViews.contains(v)) {
                            this@RichEditorLayout.focusViews.remove(v)
                        }
                    }
                }
            // Backspace on key-down with a collapsed caret at offset 0 acts on the child above. If
            // that child is an editor, focus moves there with the caret at its end. If it is an
            // attachment, it is removed, and a recorder is stopped first. Example: with [A, audio,
            // B] and the caret at the start of B, one backspace removes the audio; the next moves
            // the caret to the end of A, and the two editors are not merged.
            this.setOnKeyListener { v, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DEL -> {
                            v as RichEditorView
                            val selectionStart = v.selectionStart
                            val selectionEnd = v.selectionEnd
                            if (selectionStart == 0 && selectionStart == selectionEnd) {
                                // For the first child this is -1, getChildAt returns null and the
                                // listener returns false.
                                val position = indexOfChild(v) - 1
                                var childAt = this@RichEditorLayout.getChildAt(position)
                                    ?: return@setOnKeyListener false
                                when (childAt) {
                                    is RichEditorView -> {
                                        v.clearFocus()
                                        childAt.requestFocus()
                                        childAt.setSelection(childAt.text?.length ?: 0)
                                        currentEditor = childAt
                                    }
                                    else -> {
                                        childAt.takeIf { it.tag is RichEditorAttachmentBean }
                                            ?.apply {
                                                val data = tag as RichEditorAttachmentBean

                                                if (data.attachmentType == RichEditAttachmentType.RECORDER.name) {
                                                    stopRecording()
                                                }
                                                this@RichEditorLayout.removeView(this)
                                            }

                                    }
                                }
                            }
                        }
                    }
                }
                // Always false, so the editor still handles the key itself.
                false
            }
            // The layout's listeners are read when a click happens, so setters called after this
            // editor was created still apply.
            this.setOnClickAttachmentListener { attachmentType, attachmentId, filePath ->
                this@RichEditorLayout.onClickAttachmentListener?.invoke(attachmentType, attachmentId, filePath)
            }
            this.setOnLongClickAttachmentListener { attachmentType, attachmentId, filePath, fileName ->
                this@RichEditorLayout.onLongClickAttachmentListener?.invoke(attachmentType, attachmentId, filePath, fileName)
            }
            val lp = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            index?.let { this@RichEditorLayout.addView(this, it, lp) }
                ?: this@RichEditorLayout.addView(this, lp)
            currentEditor = this
            viewTreeObserver.addOnGlobalLayoutListener(
                RichEditorLayoutInsertEditorViewFocusClosure(
                    this,
                    isRequestFocus,
                    callback
                )
            )
        }
    }


    fun insertTimestamp() {
        currentEditor?.insertTimestamp()
    }

    fun insertEmojiDrawable(name: String, drawable: Drawable, sizeWidth: Float, sizeHeight: Float) {
        currentEditor?.insertEmojiDrawable(name, drawable, sizeWidth, sizeHeight)
    }

    /**
     * Chooses the type from the uri's MIME category; only audio is inserted at the current caret,
     * and unknown categories are ignored.
     */
    fun insertAttachment(attachmentId: Long, uri: Uri) {
        when (context.getMimeTypeInternal(uri)) {
            "image" ->
                insertAttachment(
                    RichEditAttachmentType.IMAGE,
                    attachmentId,
                    uri
                )
            "audio" -> insertAttachment(
                RichEditAttachmentType.AUDIO,
                attachmentId,
                uri,
                selectionStart = currentEditor?.selectionStart,
                isActive = true,
                isUndo = false,
                isRedo = false
            )
            "video" -> insertAttachment(RichEditAttachmentType.VIDEO, attachmentId, uri)
            "file" ->
                insertAttachment(
                    RichEditAttachmentType.OTHER_FILE,
                    attachmentId,
                    uri
                )
        }

    }

    /**
     * IMAGE and SKETCH become spans in the current editor. AUDIO, VIDEO and OTHER_FILE become
     * block views, and an active RECORDER starts a new recording. An inactive RECORDER is rebuilt
     * as an audio component typed RECORDER. The insert index is the current editor's position,
     * which is -1 when there is none. After dispatch the current editor is put into edit mode and
     * focused, except during a restore.
     */
    fun insertAttachment(
        type: RichEditAttachmentType,
        attachmentId: Long,
        uri: Uri? = null,
        path: String? = null,
        fileName: String? = null,
        selectionStart: Int? = null,
        isActive: Boolean = true,
        isRedo: Boolean = false,
        isUndo: Boolean = false
    ) {
        when (type) {
            RichEditAttachmentType.IMAGE ->
                uri?.apply {
                    insertImage(attachmentId, this, isActive)
                }
            RichEditAttachmentType.AUDIO ->
                insertAudio(
                    RichEditAttachmentType.AUDIO.name,
                    attachmentId,
                    uri,
                    path,
                    fileName,
                    selectionStart,
                    indexOfChild(currentEditor),
                    isActive,
                    isRedo,
                    isUndo
                )

            RichEditAttachmentType.VIDEO -> uri?.apply {
                insertVideo(attachmentId, this, path, selectionStart, isActive)
            }
            RichEditAttachmentType.RECORDER ->
                if (isActive) insertRecorder(attachmentId, indexOfChild(currentEditor))
                else insertAudio(
                    attachmentType = RichEditAttachmentType.RECORDER.name,
                    attachmentId,
                    uri,
                    path,
                    fileName,
                    selectionStart,
                    indexOfChild(currentEditor),
                    false,
                    isRedo,
                    isUndo
                )
            RichEditAttachmentType.SKETCH ->
                uri?.apply {
                    insertImage(attachmentId, this, isActive)
                }

            RichEditAttachmentType.OTHER_FILE ->
                uri?.apply {
                    insertFile(attachmentId, this, path, selectionStart, isActive)

                }

            else -> {}
        }
        // Skipped during readAsync so rebuilding a note does not switch on editing or move focus.
        if (!isRestore) {
            currentEditor?.apply {
                if (!isEditMode) {
                    isEditMode = true
                    requestFocus()
                }
            }
        }
    }

    /**
     * Acts only while recording; isRecording itself is cleared by the recorder's stop callback.
     */
    fun stopRecording() {
        if (isRecording) recorderComponent?.stopRecord()
    }

    /**
     * True at the first editor holding a checklist span; attachment views are not checked.
     */
    fun hasChecklist(): Boolean {
        this.childCount.run {
            for (i in 0 until this) {
                val childAt = getChildAt(i)
                if (childAt is RichEditorView) {
                    if (childAt.hasChecklistSpan()) return true
                }
            }
        }
        return false
    }

    /**
     * Walks children in order and stops at the first match: an editor whose removeImageSpan
     * reports success, or a tagged view with this id. Later matches are left in place.
     */
    fun removeAttachment(attachmentId: Long) {
        this.childCount.run {
            for (i in 0 until this) {
                val childAt = getChildAt(i)
                when (childAt) {
                    is RichEditorView -> {
                        if (childAt.removeImageSpan(attachmentId)) return
                    }
                    else -> {
                        childAt.takeIf { it.tag is RichEditorAttachmentBean }?.apply {
                            val data = tag as RichEditorAttachmentBean
                            if (data.attachmentId == attachmentId) {
                                this@RichEditorLayout.removeView(this)
                                return
                            }
                        }

                    }
                }
            }
        }
    }


    /**
     * Joins each editor's rich text in child order; each attachment view adds its lower-cased type
     * between newlines, e.g. RECORDER gives "\n[recorder]\n", and a null type gives "[null]".
     */
    val richEditorText: String get() {
        return StringBuilder().apply {
            this@RichEditorLayout.childCount.run {
                for (i in 0 until this) {
                    val childAt = getChildAt(i)

                    when (childAt) {
                        is RichEditorView -> append(childAt.getRichText())
                        else -> childAt.takeIf { it.tag is RichEditorAttachmentBean }?.apply {
                            val data = tag as RichEditorAttachmentBean
                            append("\n")
                            append("[${data.attachmentType?.lowercase(Locale.ROOT)}]")
                            append("\n")
                        }
                    }
                }
            }
        }.toString()
    }

    /**
     * Moves to the main thread because the rebuild adds and removes views.
     */
    suspend fun read(jsonText: String?, callback: (() -> Unit)? = null) {
        withContext(Dispatchers.Main) { readAsync(jsonText, callback) }
    }

    /**
     * A null or empty string returns at once, without touching the flags or invoking callback.
     * Otherwise all children are replaced by one child per saved bean, in order. If parsing or an
     * unknown type name throws, the exception leaves through await, so the flags stay raised and
     * callback is not called.
     */
    internal suspend fun readAsync(
        jsonText: String?,
        callback: (() -> Unit)? = null,
    ) = coroutineScope {
        jsonText?.takeIf {
            it.isNotEmpty()
        } ?: return@coroutineScope

        // Suppress operation tracking while the content is rebuilt
        isRestore = true
        ignoreOperationChanges = true
        // Runs in this scope on the caller's main-thread context and is awaited at once, so the
        // flags below drop only after every child is built.
        val readJson = async {
            val richEditorBeans: List<RichEditorBean> = Gson().fromJson(
                jsonText,
                RichEditorLayoutRichEditorBeanListToken().type
            )
            removeAllViews()
            for (richEditorBean in richEditorBeans) {
                // valueOf throws IllegalArgumentException for a type name that is not a
                // RichEditorType.
                when (RichEditorType.valueOf(richEditorBean.type)) {
                    RichEditorType.RICH_TEXT -> {
                        insertEditorView().apply {
                            richEditorBean.richTextBean?.let { richTextBean ->
                                read(
                                    richTextBean = richTextBean,
                                    maxWidth = textWith - this@RichEditorLayout.paddingStart - this@RichEditorLayout.paddingEnd,
                                    measuredHeight = textHeight - this@RichEditorLayout.paddingTop - this@RichEditorLayout.paddingBottom,
                                    onRichTextReadCallback = RichEditorLayoutReadAsyncInsertAttachmentClosure(this@RichEditorLayout)
                                )
                            }
                        }
                    }

                    RichEditorType.ATTACHMENT_RECORDER -> {
                        // Inactive inserts append at the end; a missing id falls back to the
                        // current time in milliseconds.
                        insertAttachment(
                            type = RichEditAttachmentType.RECORDER,
                            attachmentId = richEditorBean.attachment?.attachmentId
                                ?: System.currentTimeMillis(),
                            path = richEditorBean.attachment?.filePath,
                            fileName = richEditorBean.attachment?.fileName,
                            isActive = false
                        )
                    }

                    RichEditorType.ATTACHMENT_AUDIO -> {
                        insertAttachment(
                            type = RichEditAttachmentType.AUDIO,
                            attachmentId = richEditorBean.attachment?.attachmentId
                                ?: System.currentTimeMillis(),
                            path = richEditorBean.attachment?.filePath,
                            fileName = richEditorBean.attachment?.fileName,
                            isActive = false
                        )
                    }

                    else -> {}
                }

            }
        }
        readJson.await()
        isRestore = false
        ignoreOperationChanges = false
        callback?.invoke()
    }


    /**
     * Walks children on the main thread. Editors save as RICH_TEXT with their inline spans
     * included; tagged views save as ATTACHMENT_AUDIO or ATTACHMENT_RECORDER. Any other attachment
     * type saves as NONE, which readAsync skips on reload.
     */
    suspend fun getSaveByJsonText(): String {
        return withContext(Dispatchers.Main) {
            val richEditorBeans: ArrayList<RichEditorBean> = ArrayList()
            this@RichEditorLayout.childCount.run {
                for (i in 0 until this) {
                    val childAt = getChildAt(i)
                    when (childAt) {
                        is RichEditorView -> {
                            richEditorBeans.add(RichEditorBean(
                                type = RichEditorType.RICH_TEXT.name,
                                richTextBean = childAt.save(),
                            )
                            )
                        }
                        else -> {
                            childAt.takeIf { it.tag is RichEditorAttachmentBean }?.apply {
                                val data = tag as RichEditorAttachmentBean
                                richEditorBeans.add(
                                    RichEditorBean(
                                        type = when (data.attachmentType) {
                                            RichEditAttachmentType.AUDIO.name -> RichEditorType.ATTACHMENT_AUDIO.name
                                            RichEditAttachmentType.RECORDER.name -> RichEditorType.ATTACHMENT_RECORDER.name
                                            else -> RichEditorType.NONE.name
                                        },
                                        attachment = data
                                    )
                                )
                            }
                        }
                    }
                }
            }
            Gson().toJson(richEditorBeans)
        }
    }

    /**
     * Collects attachments in child order: editors add their inline ones through the closure, and
     * each block view adds a copy of its bean marked OUTSIDE.
     */
    val attachment: List<RichEditorAttachmentBean> get() {
        val richEditorAttachmentBeans = mutableListOf<RichEditorAttachmentBean>()
        this@RichEditorLayout.childCount.run {
            for (i in 0 until this) {
                val childAt = getChildAt(i)
                when (childAt) {
                    is RichEditorView -> childAt.getAttachment(RichEditorLayoutGetAttachmentClosure(richEditorAttachmentBeans))
                    else -> childAt.takeIf { it.tag is RichEditorAttachmentBean }?.apply {
                        val data = tag as RichEditorAttachmentBean
                        richEditorAttachmentBeans.add(
                            RichEditorAttachmentBean(
                                RichEditorAttachmentInsertType.OUTSIDE.name,
                                data.attachmentId,
                                data.attachmentType,
                                data.filePath,
                                data.fileName,
                            )
                        )

                    }
                }
            }
        }
        return richEditorAttachmentBeans
    }


    /**
     * 点击位置靠近底部时，在当前编辑框末尾追加换行（最多20次，出错即停止）
     */

    fun setCursorPosition(pointY: Float) {
        // Only taps within 100dp of the bottom of this layout are handled.
        if (pointY > height - 100.dp) {
            currentEditor?.run {
                var isLeave = true
                // Each pass compares the top of the caret's line (baseline plus the negative
                // ascent, plus the editor's y) with pointY and appends a newline while it is
                // above. At most 20 passes run, and after an exception no further newlines are
                // added.
                for (i in 0 until 20) {
                    try {
                        val position = selectionStart
                        val layout = layout
                        val line = layout.getLineForOffset(position)
                        val baseline = layout.getLineBaseline(line)
                        val ascent = layout.getLineAscent(line)
                        val currentY = baseline + ascent + this.y
                        if (isLeave && currentY < pointY) editableText.insert(length(), "\n") else break
                    } catch (e: Exception) {
                        isLeave = false
                    }
                }
            }
        }
    }


    /**
     * Returns the caret's x and the top of its line in this layout's coordinates, or (0, 0) when
     * there is no current editor or its text layout is not built yet.
     */
    fun getCursorPosition(): Point {
        val position = currentEditor?.selectionStart ?: return Point()
        val layout = currentEditor?.layout ?: return Point()
        val line = layout.getLineForOffset(position)
        val baseline = layout.getLineBaseline(line)
        val ascent = layout.getLineAscent(line)
        val x = layout.getPrimaryHorizontal(position)
        val currentY = baseline + ascent + (currentEditor?.y ?: return Point())

        return Point(x.toInt(), currentY.toInt())
    }

    /**
     * Scans upward from the current editor and returns the nearest editor above it; null when the
     * current editor is first, missing, or has only attachments above it.
     */
    fun getCurrentPreEditText(): RichEditorView? {
        var preEditText: RichEditorView? = null
        this.indexOfChild(currentEditor).run {
            if (this@run > 0) for (i in this@run - 1 downTo 0) {
                val childAt = getChildAt(i)
                if (childAt is RichEditorView) {
                    preEditText = childAt
                    break
                }
            }
        }
        return preEditText
    }

    /**
     * Only editors present now are updated; the values are not stored.
     */
    fun updateTextLinePaint(
        lineColor: Int,
        lineAlpha: Int,
        lineWidth: Float
    ) {
        this.childCount.run {
            for (i in 0 until this) {
                val childAt = getChildAt(i)
                when (childAt) {
                    is RichEditorView -> childAt.updateTextLinePaint(
                        lineColor,
                        lineAlpha,
                        lineWidth
                    )
                }
            }
        }
    }

    /**
     * The flag is stored so editors added later by insertAttachmentLayout receive it;
     * postInvalidate redraws each existing editor.
     */
    fun showTextLine(showTextLine: Boolean) {
        this.showTextLine = showTextLine
        this.childCount.run {
            for (i in 0 until this) {
                val childAt = getChildAt(i)
                when (childAt) {
                    is RichEditorView -> {
                        childAt.hasShowTextLine = showTextLine
                        childAt.postInvalidate()
                    }
                }
            }
        }
    }

    fun showTextLinePoint(showTextLinePoint: Boolean) {
        this.showTextLinePoint = showTextLinePoint
        this.childCount.run {
            for (i in 0 until this) {
                val childAt = getChildAt(i)
                when (childAt) {
                    is RichEditorView -> {
                        childAt.showDottedLines = showTextLinePoint
                        childAt.postInvalidate()
                    }
                }
            }
        }
    }

    /**
     * Like updateTextLinePaint, this reaches only editors currently in the layout.
     */
    fun updateTextLinePointPaint(lineColor: Int, lineAlpha: Int, lineWidth: Float, size: Int) {
        this.childCount.run {
            for (i in 0 until this) {
                val childAt = getChildAt(i)
                when (childAt) {
                    is RichEditorView -> childAt.updateTextLinePointPaint(
                        lineColor,
                        lineAlpha,
                        lineWidth,
                        size
                    )
                }
            }
        }
    }

    /**
     * Only the current editor receives the listener; editors created afterwards do not.
     */
    fun setStyleStateListener(listener: ((style: RichStyle?, value: Any?, isActive: Boolean, hasImageSpan: Boolean) -> Unit)?) {
        currentEditor?.setStyleStateListener(listener)
    }


    fun setOnEditorFocusedListener(listener: ((RichEditorView) -> Unit)?) {
        onEditorFocusedListener = listener
    }


    fun setOnRecordListener(listener: ((isRecord: Boolean) -> Unit)?) {
        onRecordListener = listener
    }

    fun setUnRedoListener(listener: ((operationType: String, viewTag: Any, oldText: Spannable?, newText: Spannable?, oldSelectionStart: Int, oldSelectionEnd: Int, newSelectionStart: Int, newSelectionEnd: Int) -> Unit)?) {
        onUnRedoListener = listener
    }


    fun setOnClickAttachmentListener(listener: ((attachmentType: String, attachmentId: Long, filePath: String) -> Unit)?) {
        onClickAttachmentListener = listener
    }

    fun setOnLongClickAttachmentListener(listener: ((attachmentType: String, attachmentId: Long, filePath: String, fileName: String?) -> Unit)?) {
        onLongClickAttachmentListener = listener
    }
}
