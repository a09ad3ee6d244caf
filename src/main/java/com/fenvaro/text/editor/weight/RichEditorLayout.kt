/*
 * Hosts a rich-text editor inside a scroll view and ties it to a touch overlay that handles media
 * spans (image, video, audio, audio record and file). After inflation it finds the container, text
 * and touch views by id. It binds them to each other and to this layout, and registers itself as
 * the span-touch listener of both the text view and the overlay. Touch callbacks select a span,
 * mark its view as selected and show a popup menu near the span's end; the copy, draw, view and
 * delete actions all act on the remembered span. Scrolling during a touch, or any menu action,
 * clears the selection. A drag starts in initializeDragView with the span as its local state, and
 * when the drag ends the span is taken out of its old range and reinserted at the current
 * selection; lifecycle resume and pause reach the text view only after initialize has registered
 * this layout as an observer.
 */
package com.fenvaro.text.editor.weight

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.graphics.RectF
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.util.TypedValue
import android.view.DragEvent
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.fenvaro.text.editor.R
import com.fenvaro.text.editor.extension.getCursorRawPosition
import com.fenvaro.text.editor.export.EditorAttachment
import com.fenvaro.text.editor.model.Attachment
import com.fenvaro.text.editor.model.EditorMenu
import com.fenvaro.text.editor.parser.JsonParser
import com.fenvaro.text.editor.v2.span.media.EditorAudioRecordSpan
import com.fenvaro.text.editor.v2.span.media.EditorAudioSpan
import com.fenvaro.text.editor.v2.span.media.EditorFileSpan
import com.fenvaro.text.editor.v2.span.media.EditorImageSpan
import com.fenvaro.text.editor.v2.span.media.EditorVideoSpan
import com.fenvaro.text.editor.v2.span.media.MediaSpan
import com.fenvaro.text.editor.v2.utils.Constants
import com.fenvaro.text.editor.weight.popup.EditorMenuPopupWindow

open class RichEditorLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RichEditorScrollView(context, attrs, defStyleAttr), DefaultLifecycleObserver,
    RichEditorText.OnSpanTouchListener, RichEditorTouchLayout.OnSpanTouchListener {

    /**
     * Invoked by the DRAW menu entry with the selected image span and its "attachmentFilePath"
     * attribute. Only image spans ever reach it.
     */
    var onEditorMenuClickImageGraffitiListener: ((mediaSpan: MediaSpan, drawPath: String) -> Unit)? =
        null
    var onImageSpanClickListener: ((mediaSpan: MediaSpan) -> Unit)? = null
    /**
     * Invoked by the VIEW menu entry with the selected span, that span's own "attachmentFilePath",
     * and the list returned by getAllMediaImageFilePaths on the text view.
     */
    var onEditorMenuClickViewImageListener: ((mediaSpan: MediaSpan, clickImageFilePath: String, allImageFilePaths: MutableList<Pair<Attachment, String?>>) -> Unit)? =
        null

    /**
     * Span chosen by the last touch selection. onSpanTouchSelected sets it and
     * onSpanTouchUnSelected clears it. It is the target of every menu action and of the delayed
     * menu re-show after a span touch ends.
     */
    private var currentSelectedMediaSpan: MediaSpan? = null

    companion object {
        /**
         * 15dp converted to pixels using the system display metrics, not this view's context. For
         * example, at density 2.0 it is 30px. It is added to the popup's x position, and since it
         * is a companion var, changing it moves the menu for every instance.
         */
        var EDITOR_MARGIN = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 15f, Resources.getSystem().displayMetrics
        )
    }

    init {
        // Stretches the child to at least the visible height, so a short document still fills the
        // screen.
        isFillViewport = true
        isNestedScrollingEnabled = true
    }

    /**
     * Children looked up by id in onFinishInflate. They stay null until then, or if the layout
     * lacks those ids, which is why nearly every use goes through a safe call.
     */
    var _richEditorContainerLayout: FrameLayout? = null
    var _richEditorText: RichEditorText? = null
    var _richEditorTouchLayout: RichEditorTouchLayout? = null

    /**
     * Non-null accessor that throws NullPointerException if read before onFinishInflate has found
     * the text view.
     */
    val richEditorText: RichEditorText
        get() = _richEditorText!!

    /**
     * Besides this layout, focus is cleared explicitly on the container and on the text view.
     */
    override fun clearFocus() {
        super.clearFocus()
        _richEditorContainerLayout?.clearFocus()
        _richEditorText?.clearFocus()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        _richEditorContainerLayout = findViewById(R.id.rich_editor_container_layout)
        _richEditorText = findViewById(R.id.rich_editor_text)
        _richEditorTouchLayout = findViewById(R.id.rich_editor_touch_layout)
        _richEditorText?.apply {
            // The text follows the locale's direction, while the container is forced to
            // left-to-right at the next block, so media positioning inside the container does not
            // mirror.
            layoutDirection = LAYOUT_DIRECTION_LOCALE
            bindEditorScrollView(this@RichEditorLayout)
            bindRichEditorLayout(this@RichEditorLayout)
        }
        _richEditorContainerLayout?.apply {
            layoutDirection = LAYOUT_DIRECTION_LTR
            _richEditorText?.bindEditorContainerLayout(this)
        }
        // The text view and the touch overlay both report span touches to this layout, so the
        // selection callbacks below can come from either source.
        _richEditorText?.setOnSpanTouchListener(this)
        _richEditorTouchLayout?.bindRichEditorLayout(this)
        // The overlay needs the text view to map touches onto spans; it only gets one if the text
        // view was found.
        _richEditorText?.let { _richEditorTouchLayout?.updateRichEditorText(it) }
        _richEditorTouchLayout?.setonSpanTouchListener(this)
        // Of all drag actions, only DRAG_ENDED does any work, and only for drags that carry a span
        // and when the text view has a selection.
        setOnDragListener { v, event ->
            when (event.action) {
                DragEvent.ACTION_DRAG_STARTED -> {}
                DragEvent.ACTION_DRAG_LOCATION -> {}
                DragEvent.ACTION_DROP -> {}
                // The dragged span is moved to the current selection once the drag has ended
                DragEvent.ACTION_DRAG_ENDED -> {
                    // localState is the MediaSpan handed to startDragAndDrop in
                    // initializeDragView. Drags started elsewhere have none and are ignored.
                    if (event.localState != null) {
                        // A selection of -1 means there is no cursor to drop at. Nothing is moved,
                        // and the listener falls through to return true.
                        if (_richEditorText != null && _richEditorText?.selectionStart != -1 && _richEditorText?.selectionEnd != -1) {
                            when (event.localState) {
                                is EditorImageSpan -> {
                                    val editorImageSpan = event.localState as EditorImageSpan
                                    val editorImageView =
                                        editorImageSpan.editorImageView?.getDrawable()
                                    _richEditorText?.apply {
                                        // Snapshot of the content before the move, passed as the
                                        // "previous" state of the reported operation.
                                        val previousContent = cloneSpannable()
                                        val spanStart: Int =
                                            editableText.getSpanStart(editorImageSpan)
                                        val spanEnd: Int = editableText.getSpanEnd(editorImageSpan)
                                        // A span no longer attached to the text reports -1; the
                                        // drop is abandoned before anything is deleted or switched off.
                                        if (spanStart == -1 || spanEnd == -1) {
                                            setDragState(false)
                                            return@setOnDragListener true
                                        }
                                        // Text-change watching and undo recording are suspended,
                                        // so the delete and the replace below are not recorded as
                                        // two separate edits. A single "image" operation is
                                        // reported instead.
                                        disableTextChangedListener()
                                        ignoreTextChanges()
                                        updateIgnoreUnRedo(true)
                                        // Deleting first shifts every later offset, selection
                                        // included. The replace then reads the shifted selection:
                                        // with the span at 10..11 and the cursor at 20, the image
                                        // lands at 19.
                                        editableText.delete(spanStart, spanEnd)
                                        // A new span is built from the old one's drawable, size,
                                        // nesting level and attributes, and reuses the drawable of
                                        // the old image view, instead of reinserting the old
                                        // object.
                                        val span = EditorImageSpan(
                                            this,
                                            editorImageSpan.getDrawable(),
                                            editorImageSpan.width,
                                            editorImageSpan.height,
                                            editorImageSpan.nestingLevel,
                                            editorImageSpan.attributes,
                                            extraDrawable = editorImageView
                                        )
                                        // The span covers index 0 to 1 of the Constants.IMG_STRING
                                        // placeholder. With EXCLUSIVE_EXCLUSIVE, text typed right
                                        // before or after it does not join the span.
                                        val spannableImage =
                                            SpannableStringBuilder(Constants.IMG_STRING)
                                        spannableImage.setSpan(
                                            span,
                                            0,
                                            1,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                        // Inserts at the current selection. A ranged selection is
                                        // overwritten by the image.
                                        editableText.replace(
                                            selectionStart,
                                            selectionEnd,
                                            spannableImage
                                        )
                                        clearFocus()
                                        updateLayoutChanged(true)
                                        val current = cloneSpannable()
                                        // Reported only outside reading mode. The old spanEnd
                                        // fills all four position slots, and the attachmentId
                                        // attribute is given as both the old and the new id.
                                        if (!isReading) {
                                            onTextOperationListener?.invoke(
                                                "image",
                                                previousContent,
                                                current,
                                                spanEnd,
                                                spanEnd,
                                                spanEnd,
                                                spanEnd,
                                                null,
                                                null,
                                                editorImageSpan.attributes
                                                    .getValue("attachmentId"),
                                                editorImageSpan.attributes
                                                    .getValue("attachmentId")
                                            )
                                        }
                                        // Undo recording and text watching are restored in the
                                        // reverse order of their suspension.
                                        updateIgnoreUnRedo(false)
                                        registerTextChanges()
                                    }
                                }

                                is EditorVideoSpan -> {
                                    val editorVideoSpan = event.localState as EditorVideoSpan
                                    val editorVideoView =
                                        editorVideoSpan.editorVideoView?.getDrawable()
                                    _richEditorText?.apply {
                                        val previousContent = cloneSpannable()
                                        val spanStart: Int =
                                            editableText.getSpanStart(editorVideoSpan)
                                        val spanEnd: Int = editableText.getSpanEnd(editorVideoSpan)
                                        if (spanStart == -1 || spanEnd == -1) {
                                            setDragState(false)
                                            return@setOnDragListener true
                                        }
                                        disableTextChangedListener()
                                        ignoreTextChanges()
                                        updateIgnoreUnRedo(true)
                                        editableText.delete(spanStart, spanEnd)
                                        val span = EditorVideoSpan(
                                            this,
                                            editorVideoSpan.getDrawable(),
                                            editorVideoSpan.width,
                                            editorVideoSpan.height,
                                            editorVideoSpan.nestingLevel,
                                            editorVideoSpan.attributes,
                                            videoDrawable = editorVideoView
                                        )
                                        val spannableImage =
                                            SpannableStringBuilder(Constants.IMG_STRING)
                                        spannableImage.setSpan(
                                            span,
                                            0,
                                            1,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                        editableText.replace(
                                            selectionStart,
                                            selectionEnd,
                                            spannableImage
                                        )
                                        clearFocus()
                                        updateLayoutChanged(true)
                                        val current = cloneSpannable()
                                        if (!isReading) {
                                            onTextOperationListener?.invoke(
                                                "video",
                                                previousContent,
                                                current,
                                                spanEnd,
                                                spanEnd,
                                                spanEnd,
                                                spanEnd,
                                                null,
                                                null,
                                                editorVideoSpan.attributes
                                                    .getValue("attachmentId"),
                                                editorVideoSpan.attributes
                                                    .getValue("attachmentId")
                                            )
                                        }
                                        updateIgnoreUnRedo(false)
                                        registerTextChanges()
                                    }
                                }

                                is EditorAudioSpan -> {
                                    // Audio spans are reinserted as the same object, with no
                                    // listener suspension, undo snapshot or reported operation.
                                    // updateView then refreshes the span's attached view.
                                    val editorAudioSpan = event.localState as EditorAudioSpan
                                    _richEditorText?.apply {
                                        val spanStart: Int =
                                            editableText.getSpanStart(editorAudioSpan)
                                        val spanEnd: Int = editableText.getSpanEnd(editorAudioSpan)
                                        if (spanStart == -1 || spanEnd == -1) return@setOnDragListener false
                                        editableText.delete(spanStart, spanEnd)
                                        val spannableImage =
                                            SpannableStringBuilder(Constants.IMG_STRING)
                                        spannableImage.setSpan(
                                            editorAudioSpan,
                                            0,
                                            1,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                        editableText.replace(
                                            selectionStart,
                                            selectionEnd,
                                            spannableImage
                                        )
                                        editorAudioSpan.updateView()
                                        clearFocus()
                                    }
                                }

                                is EditorAudioRecordSpan -> {
                                    // Same as audio: a detached span (-1 offsets) makes the
                                    // listener return false without moving anything.
                                    val editorAudioRecordSpan =
                                        event.localState as EditorAudioRecordSpan
                                    _richEditorText?.apply {
                                        val spanStart: Int =
                                            editableText.getSpanStart(editorAudioRecordSpan)
                                        val spanEnd: Int =
                                            editableText.getSpanEnd(editorAudioRecordSpan)
                                        if (spanStart == -1 || spanEnd == -1) return@setOnDragListener false
                                        editableText.delete(spanStart, spanEnd)
                                        val spannableImage =
                                            SpannableStringBuilder(Constants.IMG_STRING)
                                        spannableImage.setSpan(
                                            editorAudioRecordSpan,
                                            0,
                                            1,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                        editableText.replace(
                                            selectionStart,
                                            selectionEnd,
                                            spannableImage
                                        )
                                        editorAudioRecordSpan.updateView()
                                        clearFocus()
                                    }
                                }

                                is EditorFileSpan -> {
                                    // File spans follow the audio path: the same object is
                                    // reinserted and its view refreshed.
                                    val editorFileSpan = event.localState as EditorFileSpan
                                    _richEditorText?.apply {
                                        val spanStart: Int = editableText.getSpanStart(editorFileSpan)
                                        val spanEnd: Int = editableText.getSpanEnd(editorFileSpan)
                                        if (spanStart == -1 || spanEnd == -1) return@setOnDragListener false
                                        editableText.delete(spanStart, spanEnd)
                                        val spannableImage =
                                            SpannableStringBuilder(Constants.IMG_STRING)
                                        spannableImage.setSpan(
                                            editorFileSpan,
                                            0,
                                            1,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                        editableText.replace(
                                            selectionStart,
                                            selectionEnd,
                                            spannableImage
                                        )
                                        editorFileSpan.updateView()
                                        clearFocus()
                                    }
                                }
                            }
                            // The text view's drag state is reset on this path, where a
                            // span-carrying drag ended with a valid selection, and by the image and
                            // video early returns above.
                            _richEditorText?.setDragState(false)
                            return@setOnDragListener true
                        }
                    }
                }

                else -> return@setOnDragListener false
            }
            // Returning true for DRAG_STARTED tells the system this view wants the later events of
            // the drag, DRAG_ENDED included.
            true
        }
    }

    /**
     * Forwarded to the text view only if initialize added this layout as an observer of a
     * lifecycle.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        _richEditorText?.onResume()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        _richEditorText?.onPause()
    }

    private var lifecycle: Lifecycle? = null

    /**
     * Needed for onResume and onPause to be called at all. The lifecycle is kept in a field and
     * this layout is added as its observer.
     */
    fun initialize(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
    }

    /**
     * Initialize the editor with the content json
     */
    fun readJson(contentJson: String, attachmentResult: ((Attachment, String?, Int, Int, EditorAttachment?) -> Unit)?) {
        // Hands the JSON and the attachment callback to the text view. It does nothing if the text
        // view was not found.
        _richEditorText?.setContent(contentJson, attachmentResult)
    }

    /**
     * Set when a span touch begins while the menu is showing, so onSpanTouchStop knows to bring
     * the menu back.
     */
    private var hasHiddenEditorMenuPopup = false

    override fun onScrollStateChanged(scrollState: ScrollState) {
        super.onScrollStateChanged(scrollState)
        // A scroll reported while a touch is still moving counts as leaving the span, so the
        // selection and the menu are cleared; idle changes nothing.
        if (isTouchMoving) {
            when (scrollState) {
                ScrollState.IDLE -> {}
                ScrollState.SCROLLING -> {
                    onSpanTouchUnSelected()
                }
            }
        }
    }

    override fun onSpanTouchStart() {
        // Page scrolling is turned off for the span gesture and turned back on in onSpanTouchStop.
        setScrollEnable(false)
        if (null != editorMenuPopupWindow && editorMenuPopupWindow!!.isShowing) {
            hasHiddenEditorMenuPopup = true
            hideSelectionMenu()
        }
    }

    override fun onSpanTouchMoving() {

    }

    /**
     * rectF is the span's area when the touch ends; it sets the menu's x and its height above the
     * cursor.
     */
    override fun onSpanTouchStop(rectF: RectF) {
        setScrollEnable(true)
        if (hasHiddenEditorMenuPopup) {
            hasHiddenEditorMenuPopup = false
            // After 160ms the menu is shown again at x = left + margin, and at y = the raw y of
            // the span's end minus the rect height. For example, with left 40, margin 30, cursor y
            // 800 and height 200, it appears at (70, 600). Nothing happens if the selection was
            // cleared in the meantime or the end offset has no raw position.
            postDelayed({
                currentSelectedMediaSpan?.let { mediaSpan ->
                    _richEditorText?.let { editText ->
                        val cursorRawPosition = getCursorRawPosition(
                            editText,
                            editText.editableText.getSpanEnd(
                                mediaSpan
                            )
                        ) ?: return@postDelayed
                        val x = (rectF.left + EDITOR_MARGIN).toInt()
                        val y = (cursorRawPosition.second - rectF.height()).toInt()
                        showSelectionMenu(
                            x, y
                        )
                    }
                }
            }, 160)
        }
    }

    /**
     * Records the span, takes focus from the text, marks the span's view as selected, tells the
     * overlay and the text view, and shows the menu after a delay.
     */
    override fun onSpanTouchSelected(mediaSpan: MediaSpan) {
        currentSelectedMediaSpan = mediaSpan
        _richEditorText?.clearFocus()
        if (mediaSpan is EditorImageSpan) {
            // The valid rect is recomputed and then shifted in place by the span's translation,
            // plus the top margin vertically, so it is given in the same coordinates as the span's
            // view. Recomputing first keeps the shift from piling up on repeat selections.
            mediaSpan.updateDrawableValidRect()
            mediaSpan.validRect.top += mediaSpan.transY + mediaSpan.viewTopMargin
            mediaSpan.validRect.bottom += mediaSpan.transY + mediaSpan.viewTopMargin
            mediaSpan.validRect.left += mediaSpan.transX.toFloat()
            mediaSpan.validRect.right += mediaSpan.transX.toFloat()
            mediaSpan.editorImageView.setSelected(true)
        } else if (mediaSpan is EditorVideoSpan) {
            mediaSpan.updateDrawableValidRect()
            mediaSpan.validRect.top += mediaSpan.transY + mediaSpan.viewTopMargin
            mediaSpan.validRect.bottom += mediaSpan.transY + mediaSpan.viewTopMargin
            mediaSpan.validRect.left += mediaSpan.transX.toFloat()
            mediaSpan.validRect.right += mediaSpan.transX.toFloat()
            mediaSpan.editorVideoView.setSelected(true)
        } else if (mediaSpan is EditorAudioSpan) {
            mediaSpan.editorAttachmentView.setSelected(true)
        } else if (mediaSpan is EditorAudioRecordSpan) {
            mediaSpan.editorAttachmentView.setSelected(true)
        } else if (mediaSpan is EditorFileSpan) {
            mediaSpan.editorAttachmentView.setSelected(true)
        }
        _richEditorTouchLayout?.updateImageSelectedSpan(mediaSpan)
        // After 100ms the menu is placed at transX + margin, and at the raw y of the span's end
        // minus the valid rect's height. The call is skipped when that end offset has no raw
        // position.
        postDelayed({
            _richEditorText?.let { editText ->
                val cursorRawPosition = getCursorRawPosition(
                    editText,
                    editText.editableText.getSpanEnd(
                        mediaSpan
                    )
                ) ?: return@postDelayed
                showSelectionMenu(
                    (mediaSpan.transX + EDITOR_MARGIN).toInt(),
                    (cursorRawPosition.second - mediaSpan.validRect.height()).toInt()
                )
            }
        }, 100)
        _richEditorText?.updateCurrentClickSelectedSpan(mediaSpan)
    }

    override fun onSpanTouchUnSelected() {
        // Views, overlay, flag and menu are reset only when a span is selected, but the text view
        // is always told there is no clicked span.
        currentSelectedMediaSpan?.let { mediaSpan ->
            if (mediaSpan is EditorImageSpan) {
                mediaSpan.editorImageView.setSelected(false)
            } else if (mediaSpan is EditorVideoSpan) {
                mediaSpan.editorVideoView.setSelected(false)
            } else if (mediaSpan is EditorAudioSpan) {
                mediaSpan.editorAttachmentView.setSelected(false)
            } else if (mediaSpan is EditorAudioRecordSpan) {
                mediaSpan.editorAttachmentView.setSelected(false)
            } else if (mediaSpan is EditorFileSpan) {
                mediaSpan.editorAttachmentView.setSelected(false)
            }
            _richEditorTouchLayout?.updateImageSelectedSpan(null)
            hasHiddenEditorMenuPopup = false
            currentSelectedMediaSpan = null
            hideSelectionMenu()
        }
        _richEditorText?.updateCurrentClickSelectedSpan(null)
    }

    /**
     * Built lazily by showSelectionMenu and set back to null by hideSelectionMenu, so every show
     * after a hide builds a new window and listener.
     */
    private var editorMenuPopupWindow: EditorMenuPopupWindow? = null

    /**
     * x and y are passed straight to the popup's show. The window is created on first use, and its
     * listener reads currentSelectedMediaSpan when tapped, not when it was created.
     */
    fun showSelectionMenu(x: Int, y: Int) {
        if (editorMenuPopupWindow == null) {
            editorMenuPopupWindow = EditorMenuPopupWindow(
                context,
                object : EditorMenuPopupWindow.OnEditorMenuClickListener {
                    override fun onClick(menu: EditorMenu) {
                        when (menu) {
                            EditorMenu.COPY -> {
                                // Copies the span's character range to the clipboard as an HTML
                                // clip. The range is the plain-text part, and the JSON from
                                // JsonParser.toGson stands in the HTML slot.
                                currentSelectedMediaSpan?.let { mediaSpan ->
                                    _richEditorText?.let { textEditor ->
                                        val start: Int =
                                            textEditor.editableText.getSpanStart(mediaSpan)
                                        val end: Int =
                                            textEditor.editableText.getSpanEnd(mediaSpan)
                                        val copyContent = textEditor.text?.subSequence(
                                            start, end
                                        ) ?: return
                                        val copySpannableStringBuilder =
                                            SpannableStringBuilder(copyContent)
                                        val copyContentJson =
                                            JsonParser.toGson(copySpannableStringBuilder)
                                        val clipboardManager =
                                            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                        clipboardManager.setPrimaryClip(
                                            ClipData.newHtmlText(
                                                "Acme_Notes", copyContent, copyContentJson
                                            )
                                        )
                                    }
                                }
                                onSpanTouchUnSelected()
                            }

                            EditorMenu.DRAW -> {
                                // The image span must have an attachmentFilePath attribute; if it
                                // is missing, the non-null assertion throws before the listener
                                // runs.
                                currentSelectedMediaSpan?.let { mediaSpan ->
                                    if (mediaSpan is EditorImageSpan) {
                                        val drawPath =
                                            mediaSpan.attributes
                                                .getValue("attachmentFilePath")
                                        onEditorMenuClickImageGraffitiListener?.invoke(
                                            mediaSpan, drawPath!!
                                        )
                                    }
                                }
                                onSpanTouchUnSelected()
                            }

                            EditorMenu.VIEW -> {
                                // The selected span must have an attachmentFilePath attribute, or
                                // the assertion throws. Every action ends by clearing the
                                // selection.
                                currentSelectedMediaSpan?.let { mediaSpan ->
                                    val clickImageFilePath =
                                        mediaSpan.attributes
                                            .getValue("attachmentFilePath")
                                    val allImageFilePaths =
                                        _richEditorText?.getAllMediaImageFilePaths() ?: return
                                    onEditorMenuClickViewImageListener?.invoke(
                                        mediaSpan, clickImageFilePath!!, allImageFilePaths.toMutableList()
                                    )
                                }
                                onSpanTouchUnSelected()
                            }

                            EditorMenu.DELETE -> {
                                // Removal is left to the text view's deleteMediaSpan. Clearing the
                                // selection afterwards also hides the menu.
                                currentSelectedMediaSpan?.let { mediaSpan ->
                                    _richEditorText?.deleteMediaSpan(mediaSpan)
                                }
                                onSpanTouchUnSelected()
                            }
                        }
                    }
                },
            )
        }
        // A popup that is already showing is left where it is. DRAW and VIEW entries are set after
        // show and are visible only for image spans; video and every other type hide both.
        if (!editorMenuPopupWindow!!.isShowing) {
            editorMenuPopupWindow?.show(x, y)
            when (currentSelectedMediaSpan) {
                is EditorVideoSpan -> {
                    editorMenuPopupWindow?.setDrawVisible(false)
                    editorMenuPopupWindow?.setViewVisible(false)
                }

                is EditorImageSpan -> {
                    editorMenuPopupWindow?.setDrawVisible(true)
                    editorMenuPopupWindow?.setViewVisible(true)
                }

                else -> {
                    editorMenuPopupWindow?.setDrawVisible(false)
                    editorMenuPopupWindow?.setViewVisible(false)
                }
            }
        }
    }

    fun hideSelectionMenu() {
        // Dismissal is skipped while the popup reports a touch in progress, but the reference is
        // always dropped, so the next show creates a new window.
        if (null != editorMenuPopupWindow && editorMenuPopupWindow!!.isShowing) {
            if (!editorMenuPopupWindow!!.isTouching) editorMenuPopupWindow?.dismiss()
        }
        editorMenuPopupWindow = null
    }

    /**
     * Starts a system drag whose shadow is drawn from the span's own view; audio and recording
     * views are paused first. Spans of other types have no view and start no drag.
     */
    fun initializeDragView(mediaSpan: MediaSpan) {
        // The clip data is empty; the span itself travels as the drag's local state, which the
        // DRAG_ENDED branch reads back.
        val data = ClipData.newPlainText("", "")
        val dragView = when (mediaSpan) {
            is EditorImageSpan -> {
                mediaSpan.editorImageView
            }

            is EditorVideoSpan -> {
                mediaSpan.editorVideoView
            }

            is EditorAudioSpan -> {
                (mediaSpan.editorAttachmentView as EditorAudioView).onPause()
                mediaSpan.editorAttachmentView
            }

            is EditorAudioRecordSpan -> {
                (mediaSpan.editorAttachmentView as EditorAudioRecordView).pause()
                mediaSpan.editorAttachmentView
            }

            is EditorFileSpan -> {
                mediaSpan.editorAttachmentView
            }

            else -> null
        }
        // The selection and its menu are cleared before the drag, and the drag start is posted to
        // the span view's message queue instead of running right away.
        dragView?.let {
            onSpanTouchUnSelected()
            it.post {
                // The shadow comes from the span's view, the drag itself is started on this layout
                val dragShadowBuilder = View.DragShadowBuilder(dragView)
                // startDragAndDrop exists from API 24. Older releases use the deprecated startDrag
                // with the same arguments. Both pass flag 0, so the drag stays within this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    this@RichEditorLayout.startDragAndDrop(data, dragShadowBuilder, mediaSpan, 0)
                } else {
                    @Suppress("DEPRECATION") this@RichEditorLayout.startDrag(
                        data, dragShadowBuilder, mediaSpan, 0
                    )
                }
            }
        }
    }
}
