/*
 * Implements a rich-text editor on top of AppCompatEditText. Character styles, paragraph styles
 * (alignment, indentation, number, bullet and task lists) and media attachments all live as spans
 * in the editable text, and each media span gets an overlay view in a bound container FrameLayout.
 * The view registers itself as both TextWatcher and SpanWatcher and forwards every text change, in
 * a fixed order, to suggestion, character, list and zero-index watchers. Each user-visible edit is
 * reported to onTextOperationListener with cloneSpannable results taken before and after, for undo
 * and redo. The flags consumeTextEvent, ignoreTextChanges, ignoreUnRedo and isReading decide which
 * edits are reported, and the applyTextOperationCallback wrappers set and restore them around a
 * mutation. Selection changes post a message to a main-looper handler, which recomputes the active
 * styles and notifies the style listener; content goes in and out as JSON through JsonParser.
 */
package com.fenvaro.text.editor.weight

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.text.Editable
import android.text.Layout
import android.text.SpanWatcher
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.fenvaro.text.editor.ClonedSpannableString
import com.fenvaro.text.editor.DeleteOverrideInputConnection
import com.fenvaro.text.editor.R
import com.fenvaro.note.editor.view.SamsungInputConnection
import com.fenvaro.text.editor.export.EditorAttachment
import com.fenvaro.text.editor.export.EditorContent
import com.fenvaro.text.editor.extension.getBoundsOfText
import com.fenvaro.text.editor.extension.refreshSelectEndContent
import com.fenvaro.text.editor.model.Attachment
import com.fenvaro.text.editor.parser.JsonParser
import com.fenvaro.text.editor.v1.RichTextStyle
import com.fenvaro.text.editor.v1.base.BaseListItemSpan
import com.fenvaro.text.editor.v1.base.BaseSpan
import com.fenvaro.text.editor.v1.base.BaseStyle
import com.fenvaro.text.editor.v1.model.Paragraph
import com.fenvaro.text.editor.v1.model.Selection
import com.fenvaro.text.editor.v1.span.AlignmentSpan
import com.fenvaro.text.editor.v1.span.ListBulletSpan
import com.fenvaro.text.editor.v1.span.ListCheckSpan
import com.fenvaro.text.editor.v1.span.ListNumberSpan
import com.fenvaro.text.editor.v1.span.SplitLineSpan
import com.fenvaro.text.editor.v1.span.TaskCheckSpan
import com.fenvaro.text.editor.v1.style.ListBulletStyle
import com.fenvaro.text.editor.v1.style.ListCheckStyle
import com.fenvaro.text.editor.v1.style.ListNumberStyle
import com.fenvaro.text.editor.v1.style.core.ParagraphStyle
import com.fenvaro.text.editor.v1.utils.EditorLayout
import com.fenvaro.text.editor.v1.watcher.ListSpanWatcher
import com.fenvaro.text.editor.v2.RichTextEditorStyle
import com.fenvaro.text.editor.v2.RichTextEditorStyle.*
import com.fenvaro.text.editor.v2.model.AlignmentRendering
import com.fenvaro.text.editor.v2.span.INestable
import com.fenvaro.text.editor.v2.span.media.AttachmentSpan
import com.fenvaro.text.editor.v2.span.media.EditorAudioRecordSpan
import com.fenvaro.text.editor.v2.span.media.EditorAudioSpan
import com.fenvaro.text.editor.v2.span.media.EditorFileSpan
import com.fenvaro.text.editor.v2.span.media.EditorImageSpan
import com.fenvaro.text.editor.v2.span.media.EditorVideoSpan
import com.fenvaro.text.editor.v2.span.media.MediaSpan
import com.fenvaro.text.editor.v2.style.CharacterStyle
import com.fenvaro.text.editor.v2.style.MediaStyle
import com.fenvaro.text.editor.v2.style.SpanAttributes
import com.fenvaro.text.editor.v2.utils.Constants
import com.fenvaro.text.editor.v2.watcher.CharacterTextWatcher
import com.fenvaro.text.editor.v2.watcher.SuggestionWatcher
import com.fenvaro.text.editor.v2.watcher.ZeroIndexContentWatcher
import com.google.gson.Gson
import org.xml.sax.Attributes
import java.util.Locale

/**
 * Editor view whose default style attribute is editTextStyle, so it themes like a plain EditText.
 * The init block registers it as its own TextWatcher. After each processed change, addSpanWatcher
 * attaches it to the text as a SpanWatcher, so span additions, removals and moves reach the
 * onSpan* callbacks and mark paragraph styles stale.
 */
open class RichEditorText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr), TextWatcher, SpanWatcher {

    /**
     * alignmentRendering only ever takes DEFAULT_ALIGNMENT_RENDERING. INDENTATION converts 10 dp
     * with the system display metrics once, when the class loads; at density 2.0 it is 20 px.
     * indent uses it as its default step and outdent always passes it.
     */
    companion object {
        @JvmField
        val DEFAULT_ALIGNMENT_RENDERING = AlignmentRendering.SPAN_LEVEL

        @JvmField
        val INDENTATION = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
        ).toInt()
    }

    /**
     * Overlay views created by the add*View methods, one per media attachment, each tagged with
     * its attachmentId string. update*View and updatePreviewData find views here by tag, onPause
     * and onResume filter it by type, and every remove*View drops the view from both this list and
     * the container.
     */
    private val mediaSpanViews = mutableListOf<FrameLayout>()


    /**
     * Set only through the bind methods. richEditorLayout receives drag requests from long-pressed
     * overlay views, and editorScrollView has scrolling switched off while an audio-record
     * progress bar is being touched; while either is unbound, the calls on it are skipped.
     */
    private var richEditorLayout: RichEditorLayout? = null
    private var editorScrollView: RichEditorScrollView? = null

    /**
     * Parent of all media overlay views. Until bindEditorContainerLayout runs, add*View builds
     * views that are never attached, and updateAttachmentView returns at once.
     */
    private var editorContainerLayout: FrameLayout? = null

    /**
     * Told when a media span becomes selected or deselected: from the two-step backspace path, the
     * resize path in updateTouchSpan, taps on overlay views, and every touch-up while a span is
     * selected.
     */
    private var onSpanTouchListener: OnSpanTouchListener? = null

    /**
     * Styles stored by applySelectedStyles when the cursor is collapsed, replacing the whole list
     * each time; updateTextStyles also overwrites it directly.
     */
    val selectedStyles = ArrayList<RichTextEditorStyle>()
    /**
     * oldSelectedStyles is the snapshot of selectedStyles taken just before applySelectedStyles
     * changes it, so the undo entry can carry both lists.
     */
    private val oldSelectedStyles = ArrayList<RichTextEditorStyle>()
    /**
     * The styles reported for the current selection by the handler. The update* methods toggle
     * entries here and then hand the list to applySelectedStyles, so it always reflects the
     * toolbar state after the last refresh or toggle.
     */
    private val applyTextStyles = mutableListOf<RichTextEditorStyle>()

    /**
     * Called with the active styles followed by characterStyle's checked text color, background
     * color and text size, and the indentation value, which is 0 unless the selected paragraphs
     * share exactly one indentation.
     */
    private var onTextStyleChangedListener: ((List<RichTextEditorStyle>, Int, Int, Int, Int) -> Unit)? = null
    /**
     * Passed to JsonParser.toPaste on every paste; setContent takes its own callback of the same
     * shape instead of this one.
     */
    private var pasteAttachmentResult: ((Attachment, String?, Int, Int, EditorAttachment?) -> Unit)? =
        null

    private var onImageSpanSelectedListener: ((Long) -> Unit)? = null

    /**
     * Undo/redo sink. The arguments are the kind of edit ("text", "image", "video", "audio",
     * "audio_record" or "file"), the before and after spannables, the selection before and after,
     * the style lists before and after, and two attachment ids. deleteMediaSpan fills the first
     * id, applyAttachmentOperationCallback fills the second, and updateTouchSpan fills both.
     */
    internal var onTextOperationListener: ((String, Spannable?, Spannable, Int, Int, Int, Int, List<RichTextEditorStyle>?, List<RichTextEditorStyle>?, String?, String?) -> Unit)? = null

    /**
     * 默认段落样式
     */
    var richTextColor = -0x1000000
    /**
     * richTextSize and richTextBackgroundColor, like richTextColor above, keep the last value
     * passed to their update method. The update methods treat a size of 18, a background of 0 and
     * a color of -0x1000000 (opaque black as an ARGB int) as no style, which matches the size and
     * color set in init.
     */
    var richTextSize = 18
    var richTextBackgroundColor = 0

    val alignmentRendering = DEFAULT_ALIGNMENT_RENDERING

    /**
     * Flag for preview mode, media views start a download on click instead of being selected
     */
    private var _isPreviewMode: Boolean = false
    /**
     * Read live by every overlay view's click and long-click listener, but passed to a view's
     * setData only when that view is created or in updatePreviewData. Changing it does not
     * reconfigure views that already exist.
     */
    var isPreviewMode: Boolean
        get() = _isPreviewMode
        set(value) {
            _isPreviewMode = value
        }

    /**
     * Set after every text or span mutation path; getRELayout rebuilds its cached EditorLayout
     * only when this is true and then clears it.
     */
    private var isLayoutChanged: Boolean = false

    private var isEditMode = true
    private var isCharacterTextHandlerEnabled: Boolean = true

    /**
     * mOldText holds the text seen by the last reported beforeTextChanged, and mNewText the text
     * last reported as changed. setText nulls both, so the first edit after new content is always
     * snapshotted.
     */
    var mOldText: String? = null
    var mNewText: String? = null
    var mOldSelStart: Int = -1
    var mOldSelEnd: Int = -1
    /**
     * Selection captured in beforeTextChanged just before the last snapshotted edit. The paste,
     * paste-as-plain-text and cut paths set them from the live selection before their edit and use
     * them as the before-selection in their undo entries.
     */
    var selStartBefore = 0
    var selEndBefore = 0
    /**
     * Range written by the latest onTextChanged: typing two characters at offset 3 gives
     * inputStart 3 and inputEnd 5. A pure deletion gives inputStart equal to inputEnd.
     */
    var inputStart = 0
    var inputEnd = 0
    /**
     * Length of the text before the latest change, stored in beforeTextChanged even when nothing
     * is snapshotted.
     */
    var previousTextLength = 0

    var isNumber = false
    var isBullet = false
    var isListCheck = false

    /**
     * True while content is being loaded or re-set. onSelectionChanged returns early, and no undo
     * entry is reported from afterTextChanged, updateTouchSpan, deleteMediaSpan or the operation
     * wrappers.
     */
    var isReading = false

    /**
     * When false, the three TextWatcher callbacks return after their guards and the sub-watchers
     * are not run. It starts false, and init turns it on only after initial setup.
     */
    private var consumeTextEvent = false
    /**
     * When true, beforeTextChanged takes no snapshot and afterTextChanged reports nothing.
     * ignoreUnRedo blocks only the report.
     */
    var ignoreTextChanges = false
    /**
     * Raised only while onSelectionChanged runs cleanupParagraphs. Span callbacks fired by that
     * cleanup then cannot mark the paragraphs stale again.
     */
    private var ignoreParagraphChanges = false
    var ignoreUnRedo = false

    /**
     * Incremented in beforeTextChanged before any guard and decremented in afterTextChanged, so it
     * counts how many text changes are in progress.
     */
    var watchersNestingLevel = 0
    /**
     * Starts false. The first onSelectionChanged after it is cleared only arms it and does no
     * style work, unless isInGutenbergMode makes that call return before arming.
     */
    private var consumeSelectionChangedEvent = false
    /**
     * Cleared whenever text or a paragraph span changes. onSelectionChanged re-applies all
     * paragraph styles once and then sets it again.
     */
    private var paragraphsAreUp2Date = false
    private var isInGutenbergMode = false
    private var isNewStyleSelected: Boolean = false

    /**
     * Lazy, but characterTextWatcher receives it during property initialization, so it is created
     * while the view is being constructed.
     */
    private val characterStyle: CharacterStyle by lazy { CharacterStyle(this) }
    /**
     * Each of these watchers receives the TextWatcher callbacks that this view gets. The call
     * order is fixed in beforeTextChanged, onTextChanged and afterTextChanged, and listSpanWatcher
     * always runs last in afterTextChanged.
     */
    private val suggestionWatcher = SuggestionWatcher(this)
    private val characterTextWatcher = CharacterTextWatcher(this, characterStyle)
    private val listSpanWatcher = ListSpanWatcher(this)
    private val zeroIndexContentWatcher: ZeroIndexContentWatcher = ZeroIndexContentWatcher(this)
    private val uiHandle: Handler = Handler(Looper.getMainLooper()) { msg ->
        val indentationList =
            RichTextStyle.INDENTATION_RIGHT_STYLE.valuesInSelection(this@RichEditorText)
        // Indentation is reported only when the selected paragraphs agree: a single value gives
        // that value, and none or several mixed values give 0.
        val indentationValue = if (indentationList.size == 1) indentationList[0] else 0
        if (msg.what == MESSAGE_CHECK_SELECTION_STYLE) {
            // While a media view is being dragged, the focus handling below is skipped and only
            // the style refresh runs.
            if (!isDragState) {
                val spans = editableText.getSpans(selectionStart, selectionEnd, AttachmentSpan::class.java)
                if (!spans.isNullOrEmpty()) {
                    for (span in spans) {
                        val spanStart = editableText.getSpanStart(span)
                        val spanEnd = editableText.getSpanEnd(span)
                        // 只处理光标落在媒体Span范围内的情况
                        if (selectionStart !in spanStart..spanEnd && selectionEnd !in spanStart..spanEnd) {
                            continue
                        }
                        // currentDeleteMediaEmptySpan is set while the backspace path has a media
                        // span selected, and that path already dropped focus itself. Otherwise,
                        // landing on a media span makes the field unfocusable and clears focus,
                        // with a redraw 50 ms later.
                        if (currentDeleteMediaEmptySpan == null) {
                            this.isFocusableInTouchMode = false
                            this.isFocusable = false
                            this.clearFocus()
                            postDelayed({
                                invalidate()
                            }, 50)
                        }
                    }
                }
            }
            // The styles are read with getAppliedStyles for the raw selection, then copied into
            // applyTextStyles so that later toggles start from what the selection really has.
            val appliedStyles = getAppliedStyles(selectionStart, selectionEnd)
            applyTextStyles.clear()
            applyTextStyles.addAll(appliedStyles)
            onTextStyleChangedListener?.invoke(
                applyTextStyles,
                characterStyle.checkCurrentTextColor,
                characterStyle.checkBackgroundColor,
                characterStyle.checkTextSize,
                indentationValue
            )
            applySelectedStyles(appliedStyles, isUndoRedo = false)
            checkStyleState()
        }
        true
    }
    /**
     * False until the end of init. While it is false, the TextWatcher callbacks and
     * onSelectionChanged return early, so setup done by the superclass constructor and init is not
     * processed.
     */
    private var isViewInitialized: Boolean = false
    /**
     * Set by deleteInlineStyleFromTheBeginning and cleared after the next full onSelectionChanged.
     * It lets that one call run the style check even when the text is only the end-of-buffer
     * marker.
     */
    private var isLeadingStyleRemoved: Boolean = false
    var isAlignmentSelected: Boolean = false
    var isNumberSpanSelected: Boolean = false
    var isBulletSpanSelected: Boolean = false
    var isCheckSpanSelected: Boolean = false

    /**
     * Set true by any overlay view's long-press before a drag starts, and only cleared through
     * setDragState.
     */
    private var isDragState: Boolean = false


    // 记录上次删除的MediaSpan
    private var isFirstMediaEmptySpanDelete = true
    /**
     * The attachment span that the backspace path is working on, cleared when a backspace finds no
     * attachment before the cursor.
     */
    private var currentDeleteMediaEmptySpan: AttachmentSpan? = null

    /**
     * Paints and sizes for the ruled and dotted backgrounds drawn in onDraw. updateTextLinePaint
     * and updateTextLinePointPaint replace them at runtime.
     */
    private val textLinePaint: Paint
    private val textDotPaint: Paint
    private var dotRadius = 0.0F
    private var dotSpacing = 0

    private var extraLineSpacing: Float = 0.0F

    init {
        // The text listener is off while the background, size, color, key listener and initial
        // selection are set, and isViewInitialized is raised last, so none of that setup reaches
        // the watchers or produces an undo entry.
        disableTextChangedListener()
        setBackgroundColor(Color.TRANSPARENT)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)
        setTextColor(-0x1000000)
        // The returned value consumes the key only when a list style was removed from the first
        // line. A plain backspace therefore still reaches onKeyDown and the default deletion.
        setOnKeyListener { _, _, event ->
            handleBackspaceAndEnter(event)
        }
        addTextChangedListener(this)
        setSelection(0)
        enableTextChangedListener()
        isViewInitialized = true
        isFirstMediaEmptySpanDelete = true
        // The dash pattern is 10 px drawn, 5 px gap, stroked 2 px wide, all in raw pixels rather
        // than dp.
        textLinePaint = Paint().apply {
            style = Paint.Style.STROKE
            color = resources.getColor(android.R.color.darker_gray)
            strokeWidth = 2f   // 线条宽度
            pathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)  // 点划线
        }
        textDotPaint = Paint().apply {
            style = Paint.Style.FILL
            color = Color.parseColor("#98A8C7")
        }
        // The radius is half of 1.5 dp; at density 2.0 that is 3 px / 2 = 1.5 px. dotSpacing is
        // the 15 dp gap between dots, truncated to whole pixels.
        dotRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1.5f, Resources.getSystem().displayMetrics
        ) / 2f
        dotSpacing = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 15f, Resources.getSystem().displayMetrics
        ).toInt()
        // Extra vertical offset added to each ruled or dotted line so that it sits slightly lower
        // than the midpoint between baselines.
        extraLineSpacing = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1.5f, Resources.getSystem().displayMetrics
        )
    }

    /**
     * 获取当前选中的缩进样式
     */
    fun getIndentationValue(): Int {
        // Same rule as the handler: one shared indentation among the selected paragraphs gives
        // that value, and an empty or mixed selection gives 0.
        val allStyleList =
            RichTextStyle.INDENTATION_RIGHT_STYLE.valuesInSelection(this@RichEditorText)
        return if (allStyleList.size != 1) {
            0
        } else {
            allStyleList[0]
        }
    }

    /**
     * 设置编辑模式
     */
    fun setEditMode(flag: Boolean) {
        // Edit mode restores long-click and focusability. Leaving it also clears focus, which
        // takes the cursor away from the field.
        isEditMode = flag
        if (flag) {
            isLongClickable = true
            isFocusableInTouchMode = true
            isFocusable = true
        } else {
            isLongClickable = false
            isFocusableInTouchMode = false
            isFocusable = false
            clearFocus()
        }
        invalidate()
        // A second invalidate is posted 50 ms later, in addition to the immediate one.
        postDelayed({
            invalidate()
        }, 50)
    }

    fun isViewInitialized(): Boolean {
        return isViewInitialized
    }

    fun setInGutenbergMode(isInGutenbergMode: Boolean) {
        this.isInGutenbergMode = isInGutenbergMode
    }

    fun setDragState(isDragState: Boolean) {
        this.isDragState = isDragState
    }


    fun setOnSpanTouchListener(onSpanTouchListener: OnSpanTouchListener?) {
        this.onSpanTouchListener = onSpanTouchListener
    }

    private var currentClickSelectedSpan: MediaSpan? = null
    var oldSpannable: Spannable? = null
    fun updateCurrentClickSelectedSpan(
        selectedSpan: MediaSpan?,
    ) {
        currentClickSelectedSpan = selectedSpan
    }


    /**
     * Resizes the selected image or video span to validRect. The old span's characters are
     * deleted, and a new span of the same kind is built with the new width and height, reusing the
     * old drawable, nesting level, attributes and overlay drawable; it is then inserted at the
     * same offset. After 100 ms the inserted span is looked up again, reselected and reported as
     * one undo entry.
     */
    fun updateTouchSpan(validRect: RectF) {
        // Remove old span from the editor
        oldSpannable = cloneSpannable()
        // The snapshot above is taken before this check, so it holds the text as it was before the
        // span was removed.
        val selSpan = currentClickSelectedSpan ?: return
        val startPos = editableText.getSpanStart(selSpan)
        val endPos = editableText.getSpanEnd(selSpan)
        if (startPos == -1 || endPos == -1) return
        // Watching and undo recording are switched off only once there is a span to replace, so
        // the returns above leave them as they were.
        disableTextChangedListener()
        ignoreTextChanges()
        ignoreUnRedo = true
        // Deleting the span's characters first means the replacement below starts from an empty
        // range at startPos.
        editableText.delete(startPos, endPos)
        val newSpan = when (currentClickSelectedSpan) {
            is EditorImageSpan -> {
                val imageSpan = (currentClickSelectedSpan as EditorImageSpan)
                val imageDrawable = imageSpan.editorImageView.getDrawable()
                // The overlay view is removed after its drawable is read, so the new span can show
                // the same picture without loading it again.
                removeImageView(imageSpan.editorImageView)
                EditorImageSpan(
                    this,
                    selSpan.drawable,
                    validRect.width().toInt(),
                    validRect.height().toInt(),
                    selSpan.nestingLevel,
                    selSpan.attributes,
                    imageDrawable
                )
            }

            is EditorVideoSpan -> {
                val videoSpan = (currentClickSelectedSpan as EditorVideoSpan)
                val videoDrawable = videoSpan.editorVideoView.getDrawable()
                removeVideoView(videoSpan.editorVideoView)
                EditorVideoSpan(
                    this,
                    selSpan.drawable,
                    validRect.width().toInt(),
                    validRect.height().toInt(),
                    selSpan.nestingLevel,
                    selSpan.attributes,
                    videoDrawable
                )
            }

            else -> null
        }
        currentClickSelectedSpan = newSpan

        // The new span is attached to a one-character IMG_STRING builder and then inserted, so the
        // media span covers exactly that character.
        val ssb = SpannableStringBuilder(Constants.IMG_STRING)
        ssb.setSpan(this.currentClickSelectedSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        editableText.replace(startPos, startPos, ssb)
        enableTextChangedListener()
        // The delayed block looks the span up again by position, so it works with whatever span
        // now sits at startPos.
        postDelayed({
            val newSpan =
                editableText.getSpans(startPos, startPos, MediaSpan::class.java)
            this.currentClickSelectedSpan = newSpan.firstOrNull()

            if (this.currentClickSelectedSpan != null) {
                // validRect is shifted in place by the span's translation plus 10 dp vertically
                // and by its horizontal translation. Each pass adds to the current rect, so it is
                // not reset first.
                val offSet = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
                )
                val spanTransY = currentClickSelectedSpan!!.transY

                currentClickSelectedSpan!!.validRect.top += spanTransY + offSet
                currentClickSelectedSpan!!.validRect.bottom += spanTransY + offSet
                val spanTransX = currentClickSelectedSpan!!.transX
                currentClickSelectedSpan!!.validRect.left += spanTransX
                currentClickSelectedSpan!!.validRect.right += spanTransX

                onSpanTouchListener?.onSpanTouchSelected(this.currentClickSelectedSpan!!)
            }
            isLayoutChanged = true
            // Handle the text changes for undo/redo functionality
            val newSpannable = cloneSpannable()
            // The undo entry uses endPos (the old span's end) for all four selection values, and
            // the same attachmentId as both the removed and the added id.
            if (!isReading) {
                val type = when (currentClickSelectedSpan) {
                    is EditorImageSpan -> "image"
                    is EditorVideoSpan -> "video"
                    else -> "text"
                }
                onTextOperationListener?.invoke(
                    type,
                    oldSpannable,
                    newSpannable,
                    endPos,
                    endPos,
                    endPos,
                    endPos,
                    null,
                    null,
                    currentClickSelectedSpan?.attributes?.getValue("attachmentId"),
                    currentClickSelectedSpan?.attributes?.getValue("attachmentId"),
                )
            }

            // Restore state and notify watchers
            ignoreUnRedo = false
            // The flags are cleared before the re-set below. `text = text` runs setText with
            // isReading true, so overlay views are refreshed through updateAttachmentView without
            // any selection handling.
            registerTextChanges()
            isReading = true
            text = text
            isReading = false
        }, 100)
    }

    /**
     * Runs from the key listener for every key event, but only a backspace ACTION_DOWN does
     * anything. At offset 0 it first tries to lift a list style off the first line and strip
     * leading inline styles. Then, if the cursor is at 0 and the text holds nothing but newlines
     * and zero-width spaces, the text is reset to empty with the listener off.
     */
    fun handleBackspaceAndEnter(event: KeyEvent): Boolean {
        var removeBlockStyleFromFirstLine = false
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL) {
            removeBlockStyleFromFirstLine = tryRemoveBlockStyleFromFirstLine()
            if (selectionStart == 0 || selectionEnd == 0) {
                deleteInlineStyleFromTheBeginning()
            }
            val textStr = text.toString().replace("\n", "").replace("\u200B", "")
            if (selectionStart == 0 && selectionEnd == 0 && (text.isNullOrEmpty() || textStr.isBlank() || textStr.isEmpty())) {
                disableTextChangedListener()
                setText("")
                enableTextChangedListener()
                isLayoutChanged = true
            }
        }
        return removeBlockStyleFromFirstLine
    }

    /**
     * Only acts with the cursor at offset 0. Each list item span touching 0 is either removed,
     * when it ends within the first line, or moved to start on the next line. The first line ends
     * just after the first '\n', or at the text length. Example: text "a\nb\n" with a span over
     * 0..4 gives a line end of 2, so the span becomes 2..4. The result is true if any span was
     * touched.
     */
    fun tryRemoveBlockStyleFromFirstLine(): Boolean {
        if (selectionStart != 0) return false
        var styleRemoved = false
        editableText.getSpans(0, 0, BaseListItemSpan::class.java).forEach { span ->
            val spanEnd = editableText.getSpanEnd(span)
            val endOfFirstLine = editableText.indexOf('\n', 0).let {
                if (it == -1) editableText.length
                else it + 1
            }
            if (spanEnd <= endOfFirstLine) {
                editableText.removeSpan(span)
                styleRemoved = true
            } else {
                editableText.setSpan(
                    span,
                    endOfFirstLine,
                    spanEnd,
                    editableText.getSpanFlags(span)
                )
                styleRemoved = true
            }
        }
        return styleRemoved
    }

    /**
     * The superclass connection is wrapped in a DeleteOverrideInputConnection whose callback
     * always returns true. When the keyboard conditions in shouldOverridePredictiveTextBehavior
     * hold, suggestions are turned off in outAttrs and the connection is wrapped again in a
     * SamsungInputConnection. A null superclass connection falls through to calling super a second
     * time.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val superConnection = super.onCreateInputConnection(outAttrs)
        superConnection?.let {
            val ic = wrapWithBackSpaceHandler(it)?.let {
                // The no-suggestions flag is added to outAttrs before the wrapper is returned, so
                // the keyboard sees it in the same EditorInfo.
                if (shouldOverridePredictiveTextBehavior()) {
                    outAttrs.inputType = (outAttrs.inputType
                            or EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                    return SamsungInputConnection(this, it)
                }
                return it
            }
            return ic
        }
        return super.onCreateInputConnection(outAttrs)
    }

    private fun wrapWithBackSpaceHandler(inputConnection: InputConnection): InputConnection {
        return DeleteOverrideInputConnection(inputConnection) { _, _ ->
            true
        }
    }

    /*
     * The Samsung keyboard on Android 13 and later gets a special input connection when the override is enabled.
     */
    private fun shouldOverridePredictiveTextBehavior(): Boolean {
        // All four conditions must hold: the manufacturer string matches case-insensitively, the
        // API level is 33 or higher, the default input method id starts with the given package
        // prefix, and enableSamsungPredictiveBehaviorOverride has been called. A null input method
        // setting gives false.
        val keyboardPackage = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.DEFAULT_INPUT_METHOD
        )
        return ("samsung".lowercase(Locale.US) == Build.MANUFACTURER.lowercase(Locale.US) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && keyboardPackage != null && keyboardPackage.startsWith(
            "com.samsung.android.honeyboard"
        ) && overrideSamsungPredictiveBehavior)
    }

    /**
     * Off by default; it is only switched on by enableSamsungPredictiveBehaviorOverride and never
     * switched back off here.
     */
    private var overrideSamsungPredictiveBehavior = false

    /**
     * Every setText, including `text = text` in updateTouchSpan, rebuilds the overlay views
     * through updateAttachmentView and forgets the tracked old and new text, so the next edit
     * takes a fresh undo snapshot.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        // 更新图片视图
        updateAttachmentView()
        mOldText = null
        mNewText = null
    }

    /**
     * The last width spec passed to onMeasure, kept publicly for other code to read.
     */
    var widthMeasureSpec = 0
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        this.widthMeasureSpec = widthMeasureSpec
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Handles backspace next to an attachment in two steps. The first press selects the span,
     * shows it as selected and drops focus so the keyboard does not appear. The second press
     * deletes it. Any other key, or a backspace with no attachment before the cursor, goes to the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // 检查光标位置是否合法
        val cursorPosition = selectionStart
        if (cursorPosition < 0) return super.onKeyDown(
            keyCode,
            event
        )

        // 确保文本不为空
        if (text == null) {
            return super.onKeyDown(keyCode, event)
        }

        // 检查是否是删除键且光标前有附件
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // 获取光标前的AttachmentSpan
            val spans = editableText.getSpans(
                cursorPosition - 2, // 注意获取光标前的位置，而不是后面
                cursorPosition,
                AttachmentSpan::class.java
            ).filter {
                editableText.getSpanEnd(it) != cursorPosition - 1 ||
                        editableText[cursorPosition - 1] == Constants.NEWLINE
            }
            // Only the first span found is used when several attachments overlap the looked-up
            // range.
            if (spans.isNotEmpty()) {
                val selectedSpan = spans[0]
                currentDeleteMediaEmptySpan = selectedSpan
                val spanStart = editableText.getSpanStart(selectedSpan)
                val spanEnd = editableText.getSpanEnd(selectedSpan)

                // Deletion needs both the span ending at the current selection end and an earlier
                // press having cleared isFirstMediaEmptySpanDelete. Otherwise the press only
                // selects.
                if (spanEnd == selectionEnd && !isFirstMediaEmptySpanDelete) {
                    // 取消选中
                    onSpanTouchListener?.onSpanTouchUnSelected()
                    // 删除MediaSpan
                    editableText.delete(spanStart, spanEnd)
                    // 设置标志以便下次删除时删除MediaSpan
                    isFirstMediaEmptySpanDelete = true
                } else {
                    // 仅设置选中范围，不删除MediaSpan
                    setSelection(
                        editableText.getSpanStart(selectedSpan),
                        editableText.getSpanEnd(selectedSpan) + 1
                    )
                    // 设置标志以便下次按删除键时删除MediaSpan
                    isFirstMediaEmptySpanDelete = false

                    // The selection rect is shifted by the span's translations, by 13 dp
                    // vertically and by imagePaddingBottom at the bottom. The shift is added to
                    // the rect's current values.
                    val offSet = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        13f,
                        Resources.getSystem().displayMetrics
                    )
                    val spanTransY = selectedSpan.transY

                    val paddingBottom = selectedSpan.imagePaddingBottom
                    selectedSpan.validRect.top += spanTransY + offSet
                    selectedSpan.validRect.bottom += spanTransY + offSet + paddingBottom
                    val spanTransX = selectedSpan.transX
                    selectedSpan.validRect.left += spanTransX
                    selectedSpan.validRect.right += spanTransX
                    onSpanTouchListener?.onSpanTouchSelected(selectedSpan)
                    // 禁止默认键盘弹起
                    this.isFocusableInTouchMode = false
                    this.isFocusable = false
                    this.clearFocus()
                    postDelayed({
                        invalidate()
                    }, 50)
                }

                // Returning true consumes the key in both branches, so the default backspace never
                // also deletes a character.
                return true
            }else{
                // 重置标志
                currentDeleteMediaEmptySpan = null
                isFirstMediaEmptySpanDelete = true
            }
        }

        // 如果上面的逻辑不适用，调用默认处理
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Returns the alignment shared by every paragraph the range touches. Each paragraph's
     * alignment is the first ALIGNMENT_STYLE value found in it, or ALIGN_NORMAL if it has none.
     * Example: CENTER and CENTER give CENTER, while CENTER and OPPOSITE give ALIGN_NORMAL. No
     * touched paragraphs also gives ALIGN_NORMAL.
     */
    fun containsAlignmentSpan(start: Int, end: Int): Layout.Alignment {
        val lpList = ArrayList<Paragraph>()
        val layout = this.getRELayout()
        for (lp in layout.paragraphs) {
            if (lp.isSelected(start, end)) lpList.add(lp)
        }
        var rv: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL
        var i = 0
        for (lp in lpList) {
            val alignment = RichTextStyle.ALIGNMENT_STYLE.valuesInSelection(
                this@RichEditorText,
                lp.start,
                lp.end
            ).let {
                if (it.isNotEmpty()) {
                    it[0]
                } else Layout.Alignment.ALIGN_NORMAL
            }
            // The first paragraph sets the result, and any later disagreement drops it to
            // ALIGN_NORMAL for good, because ALIGN_NORMAL never equals a different later value.
            if (i++ == 0) rv = alignment else if (rv != alignment) rv = Layout.Alignment.ALIGN_NORMAL
        }
        return rv
    }

    /**
     * True only when the style exists in every paragraph the range touches. It stops at the first
     * paragraph without the style. When no paragraph is touched, count and i are both 0, so the
     * result is true.
     */
    fun containsListSpan(style: ParagraphStyle, start: Int, end: Int): Boolean {
        val lpList = ArrayList<Paragraph>()
        val layout = this.getRELayout()
        for (lp in layout.paragraphs) if (lp.isSelected(start, end)) lpList.add(lp)
        val count = lpList.size
        var i = 0
        for (lp in lpList) {
            if (!style.existsInSelection(this, lp.start, lp.end)) return false
            i++
        }
        return count == i
    }


    /**
     * Pauses all audio views
     */
    fun onPause() {
        // Only EditorAudioView overlays are paused and resumed; other media views in the list are
        // left alone.
        mediaSpanViews.forEach { richTextEditorView ->
            if (richTextEditorView is EditorAudioView) richTextEditorView.onPause()
        }
    }

    /**
     * Resumes all audio views
     */
    fun onResume() {
        mediaSpanViews.forEach { richTextEditorView ->
            if (richTextEditorView is EditorAudioView) richTextEditorView.onResume()
        }
    }

    /**
     * Handles context-menu actions on the current selection. selectionStarts gets the larger
     * selection offset and selectionEnds the smaller one, so paste, copy and cut receive the range
     * in the order (smaller, larger). When the field is not focused, the range is the whole text,
     * from 0 to the length.
     */
    override fun onTextContextMenuItem(id: Int): Boolean {
        var selectionStarts = text?.length ?: 0
        var selectionEnds = 0
        if (isFocused) {
            val min = 0.coerceAtLeast(minOf(selectionStart, selectionEnd))
            val max = 0.coerceAtLeast(maxOf(selectionStart, selectionEnd))
            selectionStarts = max
            selectionEnds = min
        }

        // Resource id looked up by name at runtime; it takes part in the when below like any other
        // menu id.
        val miuiClipboardId = resources.getIdentifier(
            "android:id/clipboard", "id",
            context.packageName
        )
        // Process the selected context menu item
        when (id) {
            // Paste, paste-as-plain-text and cut all follow the same pattern: listener off, ignore
            // flags set, snapshot, mutation, one "text" undo entry, then flags restored. The
            // before-selection in that entry comes from selStartBefore and selEndBefore.
            android.R.id.paste -> {
                disableTextChangedListener()
                ignoreTextChanges()
                ignoreUnRedo = true
                oldSpannable = cloneSpannable()
                selStartBefore = selectionStart
                selEndBefore = selectionEnd
                paste(text, selectionEnds, selectionStarts, false)
                val newSpannable = cloneSpannable()
                onTextOperationListener?.invoke(
                    "text",
                    oldSpannable,
                    newSpannable,
                    selStartBefore,
                    selEndBefore,
                    selectionStart,
                    selectionEnd,
                    null,
                    null,
                    null,
                    null
                )
                registerTextChanges()
                ignoreUnRedo = false
                enableTextChangedListener()
            }

            android.R.id.pasteAsPlainText -> {
                // 处理 "粘贴为纯文本" 逻辑
                disableTextChangedListener()
                ignoreTextChanges()
                ignoreUnRedo = true
                oldSpannable = cloneSpannable()
                selStartBefore = selectionStart
                selEndBefore = selectionEnd
                paste(text, selectionEnds, selectionStarts, true)
                val newSpannable = cloneSpannable()
                onTextOperationListener?.invoke(
                    "text",
                    oldSpannable,
                    newSpannable,
                    selStartBefore,
                    selEndBefore,
                    selectionStart,
                    selectionEnd,
                    null,
                    null,
                    null,
                    null
                )
                registerTextChanges()
                ignoreUnRedo = false
                enableTextChangedListener()
            }

            android.R.id.copy -> {
                copy(text, selectionEnds, selectionStarts)
                setSelection(selectionStarts)
            }

            // Cut copies the range before deleting it, so the clipboard holds the styled text. A
            // cut that started at offset 0 also strips leading inline styles.
            android.R.id.cut -> {
                disableTextChangedListener()
                ignoreTextChanges()
                ignoreUnRedo = true
                oldSpannable = cloneSpannable()
                selStartBefore = selectionStart
                selEndBefore = selectionEnd
                copy(text, selectionEnds, selectionStarts)
                text?.delete(selectionEnds, selectionStarts)
                if (selectionEnds == 0) {
                    deleteInlineStyleFromTheBeginning()
                }
                val newSpannable = cloneSpannable()
                onTextOperationListener?.invoke(
                    "text",
                    oldSpannable,
                    newSpannable,
                    selStartBefore,
                    selEndBefore,
                    selectionStart,
                    selectionEnd,
                    null,
                    null,
                    null,
                    null
                )
                registerTextChanges()
                ignoreUnRedo = false
                enableTextChangedListener()
            }

            // When the whole text is only the end-of-buffer marker, select-all removes it and the
            // leading styles instead of selecting the marker.
            android.R.id.selectAll -> {
                if (text.toString() == Constants.END_OF_BUFFER_MARKER.toString()) {
                    deleteInlineStyleFromTheBeginning()
                    return true
                }
                return super.onTextContextMenuItem(id)
            }

            // On API 28 and newer, or when the manufacturer is different, the item gets the
            // default handling. Only the remaining case consumes it by returning true without
            // handling it.
            miuiClipboardId -> {
                // Samsung devices below Android 9 consume the clipboard item without the default handling
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ) super.onTextContextMenuItem(id)
                else if (Build.MANUFACTURER.lowercase(Locale.getDefault()) != "samsung") super.onTextContextMenuItem(
                    id
                )
                else {
                    true
                }
            }

            else -> return super.onTextContextMenuItem(id)
        }
        // Paste, plain paste, copy and cut fall through to here and report the item as handled, so
        // the superclass never repeats them.
        return true
    }


    /**
     * Strips inline styles at the start of the text and raises isLeadingStyleRemoved. If the text
     * is only the end-of-buffer marker, the marker is deleted with the listener off. The direct
     * onSelectionChanged(0, 0) call makes the style check run even though the selection may not
     * have moved.
     */
    fun deleteInlineStyleFromTheBeginning() {
        characterStyle.tryRemoveLeadingInlineStyle()
        isLeadingStyleRemoved = true
        if (text.toString() == Constants.END_OF_BUFFER_MARKER.toString()) {
            disableTextChangedListener()
            text?.delete(0, 1)
            enableTextChangedListener()
        }
        onSelectionChanged(0, 0)
    }


    /**
     * Copy styled text to the clipboard
     */
    open fun copy(editable: Editable?, start: Int, end: Int) {
        // Empty or null text copies nothing. The clip carries the range as plain text and, as its
        // HTML text, the JSON produced by JsonParser.toGson for the styled range, so a later paste
        // in this editor can restore the styles.
        if (editable == null || editable.isEmpty()) return
        val copySpan = editable.subSequence(
            start,
            end
        )
        val spannableString = SpannableStringBuilder(copySpan)
        val copyContentJson = JsonParser.toGson(spannableString)
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newHtmlText("Notes_Clip", copySpan, copyContentJson)
        clipboardManager.setPrimaryClip(clipData)

    }

    /**
     * Pastes the first clip item at the current selection. The start and end arguments are not
     * read; the live selection is used instead. Clips whose plain text is null or empty paste
     * nothing.
     */
    open fun paste(editable: Editable?, start: Int, end: Int, isSelectedPlaneText: Boolean) {
        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = clipboardManager.primaryClip
        if (clipData == null || clipData.itemCount <= 0) return
        val copyText = clipData.getItemAt(0).text
        // Plain-text mode pastes the item coerced to text. Otherwise the HTML text is pasted only
        // if it parses as EditorContent JSON, as copy produces; any parse exception falls back to
        // plain text.
        val itemToPaste =
            if (copyText.isNullOrEmpty()) null else if (isSelectedPlaneText) clipData.getItemAt(
                0
            ).coerceToText(context).toString() else {
                val htmlText = clipData.getItemAt(0).coerceToHtmlText(context)
                try {
                    Gson().fromJson(htmlText, EditorContent::class.java)
                    clipData.getItemAt(0).coerceToHtmlText(context)
                } catch (e: Exception) {
                    e.printStackTrace()
                    clipData.getItemAt(0).coerceToText(context).toString()
                }
            }
        // JsonParser.toPaste gets the first chance to insert the content, for example as
        // attachments. Only when it returns false is the string inserted at a collapsed cursor or
        // used to replace the selected range.
        itemToPaste?.let {
            // 处理粘贴到RichEditorText的视频或图片上的情况
            if (!JsonParser.toPaste(
                    this@RichEditorText,
                    it,
                    pasteAttachmentResult,
                )
            ) {
                when (selectionStart == selectionEnd) {
                    true -> editableText.insert(selectionStart, it)
                    else -> editableText.replace(selectionStart, selectionEnd, it)
                }
            }

            refreshSelectEndContent(50)

        }
    }

    override fun performClick(): Boolean {
        // 触发声音或无障碍功能提示
        return super.performClick()
    }

    /**
     * Touch coordinates are moved into layout space before task-list hit testing. On every
     * touch-up, edit mode is re-enabled and any selected media span is deselected. While a media
     * span is selected, the superclass never sees the event, so the cursor does not move.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x: Int = event.x.toInt()
        val y: Int = event.y.toInt()

        // Example: a touch at x = 50 with 16 px total left padding and scrollX 0 gives 34, the
        // offset used for layout lookups.
        val originalX = x - totalPaddingLeft + scrollX
        val originalY = y - totalPaddingTop + scrollY


        when (event.action) {
            MotionEvent.ACTION_UP -> {
                performClick()
                if (isEnabled) {
                    setEditMode(true)
                }
                if (currentClickSelectedSpan != null) {
                    onSpanTouchListener?.onSpanTouchUnSelected()
                }
            }
        }


        // A hit on a checkbox returns false without calling super. If that happens on ACTION_DOWN,
        // the view receives no further events of that gesture, and the cursor does not move.
        if (isEnabled && handleTaskListClick(originalX, originalY)) {
            return false
        }
        return if (currentClickSelectedSpan == null) super.onTouchEvent(event) else true
    }

    /**
     * Finds the task list item under the layout point (x, y) from its line and horizontal offset,
     * using the last ListCheckSpan at that offset. If the point is inside its checkbox, the
     * matching TaskCheckSpan is toggled. The toggle runs inside applyTextOperationCallback, so it
     * is recorded as one "text" undo entry.
     */
    fun handleTaskListClick(x: Int, y: Int): Boolean {
        val line = layout.getLineForVertical(y)
        val off = layout.getOffsetForHorizontal(line, x.toFloat())

        // 获取当前位置的 ListCheckSpan
        val taskLists = editableText.getSpans(off, off, ListCheckSpan::class.java)
        val taskList = taskLists.lastOrNull() ?: return false // 如果没有找到，返回 false

        // 获取 ListCheckSpan 的边界
        val spanStart = editableText.getSpanStart(taskList)
        val spanEnd = editableText.getSpanEnd(taskList)

        // 检查点击是否在复选框的范围内
        return if (taskList.isClickValid(x, y)) {
            applyTextOperationCallback {
                // 获取该位置的 TaskCheckSpan 集合
                val currentTaskChecks = editableText.getSpans(
                    spanStart, spanEnd, TaskCheckSpan::class.java
                ).filter {
                    // 过滤与当前 ListCheckSpan 位置完全匹配的 TaskCheckSpan
                    editableText.getSpanStart(it) == spanStart && editableText.getSpanEnd(it) == spanEnd
                }

                // A checked state is marked by a TaskCheckSpan covering exactly the list span's
                // range: none present means add one and toggle it, and one present means remove
                // it.
                if (currentTaskChecks.isEmpty()) {
                    val taskCheck = TaskCheckSpan()
                    taskCheck.toggleCheck()

                    editableText.setSpan(
                        taskCheck,
                        spanStart,
                        spanEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    editableText.removeSpan(currentTaskChecks.first())
                }

                // refresh() on the list span triggers its onRefresh callback, when set, which
                // refreshTaskListSpan uses to replace the span.
                taskList.refresh()
            }
            true // 返回 true 表示已处理点击事件
        } else {
            false // 返回 false 表示未处理
        }
    }

    /**
     * Turns on the ruled background in onDraw; showTextLine sets it and also schedules a redraw.
     */
    var hasShowTextLine = false

    private var showDottedLines = false
    fun getShowDottedLines(): Boolean {
        return showDottedLines
    }

    fun setShowDottedLines(show: Boolean) {
        showDottedLines = show
    }

    /**
     * Draws the optional ruled and dotted backgrounds before super.onDraw, so the text is painted
     * on top of them. Any exception while drawing the backgrounds is printed and swallowed, so the
     * text itself is always drawn.
     */
    override fun onDraw(canvas: Canvas) {
        try {
            val layout = layout ?: return

            // 画多条直线，每条线在下一行的中间位置
            if (hasShowTextLine) {
                // Lines that contain an EditorImageSpan get no rule. Every other line gets a rule
                // across the full clip width.
                val currentLine = layout.lineCount
                val clipBounds = canvas.clipBounds // 可绘制区域

                for (i in 0 until currentLine) {
                    val lineStart = layout.getLineStart(i) // 当前行的起始字符索引
                    val lineEnd = layout.getLineEnd(i) // 当前行的结束字符索引

                    // 检查当前行是否包含 ImageSpan
                    val spans = editableText.getSpans(lineStart, lineEnd, EditorImageSpan::class.java)
                    if (spans.isNullOrEmpty()) {
                        // The height of the first line is used for every line. Example: baseline
                        // 40, first-line height 30 and extraLineSpacing 3 give y = 40 + 15 + 3 =
                        // 58, and the rule is drawn at 59.
                        val lineHeight = layout.getLineBottom(0) - layout.getLineTop(0)
                        var drawY = layout.getLineBaseline(i) + lineHeight / 2F + extraLineSpacing
                        canvas.drawLine(
                            clipBounds.left.toFloat(),
                            drawY + 1, // 从可绘制区域的左边界开始
                            clipBounds.right.toFloat(),
                            drawY + 1, // 到可绘制区域的右边界结束
                            textLinePaint
                        )
                    }

                }
            }

            if (showDottedLines) {
                // 画点状线，每行在下一行的中间位置
                val currentLine = layout.lineCount
                // Dots are laid out on a fixed step of 2r + dotSpacing. Example: available width
                // 1000, r 1.5 and spacing 45 give a step of 48, dotCount 20, remaining space 40
                // and gap 10 + 3 = 13, so the first x is 16 and dots run to 976.
                val availableWidth = width - paddingStart - paddingEnd
                val dotCount =
                    (availableWidth / (dotRadius * 2 + dotSpacing)).toInt() // 计算输入框宽度内最多能放多少个点

                val availableWidth2 = width - paddingStart - paddingEnd
                val spacing = dotRadius * 2 + dotSpacing // 每个点的总宽度（直径 + 间距）
                val totalDotWidth = dotCount * spacing // 点的总宽度
                val remainingSpace = availableWidth2 - totalDotWidth
                // Only a quarter of the leftover width goes before the first dot, plus one
                // diameter. The loop below keeps adding dots while x stays within width -
                // paddingEnd, so it can place one more dot than dotCount.
                val gap = remainingSpace / 4F + dotRadius * 2
                var startDrawY =
                    paddingStart + dotRadius * 2 + gap

                // startDrawY holds an x coordinate here. This first row of dots is drawn just
                // below the top padding, before any text line.
                while (startDrawY <= width - paddingEnd) {
                    canvas.drawCircle(
                        startDrawY, paddingTop.toFloat() + dotRadius * 2, dotRadius, textDotPaint
                    )
                    startDrawY += dotRadius * 2 + dotSpacing
                }

                // Each text line without an image gets a dotted row at the same y formula as the
                // ruled lines, with dots starting at the same first x as the top row.
                for (i in 0 until currentLine) {
                    val lineStart = layout.getLineStart(i) // 当前行的起始字符索引
                    val lineEnd = layout.getLineEnd(i) // 当前行的结束字符索引

                    // 检查当前行是否包含 ImageSpan
                    val spans = editableText.getSpans(lineStart, lineEnd, EditorImageSpan::class.java)
                    if (spans.isNullOrEmpty()) {
                        val lineHeight = layout.getLineBottom(0) - layout.getLineTop(0)
                        var drawY = layout.getLineBaseline(i) + lineHeight / 2F + extraLineSpacing
                        var drawY2 = paddingStart + dotRadius * 2 + gap
                        while (drawY2 <= width - paddingEnd) {
                            canvas.drawCircle(
                                drawY2, drawY + 1, dotRadius, textDotPaint
                            )
                            drawY2 += dotRadius * 2 + dotSpacing
                        }
                    }
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDraw(canvas)
    }

    /**
     * 更新编辑器的画笔
     */
    fun updateTextLinePaint(color: Int, alpha: Int, strokeWidth: Float) {
        textLinePaint.apply {
            this.color = color
            this.alpha = alpha
            this.strokeWidth = strokeWidth
        }
        invalidate() // 通知 View 重绘
    }

    /**
     * 更新点状线的画笔
     */
    fun updateTextLinePointPaint(color: Int, alpha: Int, strokeWidth: Float, gpa: Int) {
        // Inside apply, dotRadius and dotSpacing resolve to this view's fields, since Paint has no
        // such properties. A stroke width of 4 gives a radius of 2, and gpa becomes the gap in
        // pixels.
        textDotPaint.apply {
            style = Paint.Style.FILL
            this.color = color
            this.alpha = alpha
            dotRadius = strokeWidth / 2f
            dotSpacing = gpa
        }
        invalidate() // 通知 View 重绘
    }

    /**
     * 显示文本线
     */
    fun showTextLine(show: Boolean) {
        hasShowTextLine = show
        // postInvalidate lets these toggles be called from any thread; the redraw happens later on
        // the UI thread.
        postInvalidate()
    }

    /**
     * 显示点状线
     */
    fun showTextLinePoint(show: Boolean) {
        showDottedLines = show
        postInvalidate()
    }


    /**
     * Invoked whenever the selection of the text changes either by programmatically or not
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // Ignored until construction ends and while content is being read. Stale paragraph styles
        // are re-applied once, with ignoreParagraphChanges set so the span callbacks fired by that
        // re-apply do not mark them stale again. After that, the selection is kept off a trailing
        // end-of-buffer marker, and then the style check is queued.
        super.onSelectionChanged(selStart, selEnd)
        if (!isViewInitialized) return
        if (isReading) return
        if (!paragraphsAreUp2Date) {
            ignoreParagraphChanges = true
            cleanupParagraphs()
            ignoreParagraphChanges = false
            setParagraphsAreUp2Date(true)
        }

        // The first change after the selection listener was disabled only re-enables it. In
        // Gutenberg mode it stays disabled and every change returns here.
        val onSelectionChangedListener = isOnSelectionListenerEnable()
        if (!onSelectionChangedListener) {
            if (isInGutenbergMode) return
            enableOnSelectionListener()
        } else {
            // Example: length 5 with the marker at index 4 and a cursor at 5 becomes a cursor at
            // 4. The return relies on setSelection calling back into this method with the
            // corrected range.
            if (length() != 0 &&
                (selStart == length() || selEnd == length()) &&
                text?.get(length() - 1) == Constants.END_OF_BUFFER_MARKER
            ) {
                setSelection(
                    if (selStart == length()) selStart - 1 else selStart,
                    if (selEnd == length()) selEnd - 1 else selEnd
                )
                return
            }

            // A text that is only the marker skips the style check, except right after
            // deleteInlineStyleFromTheBeginning raised isLeadingStyleRemoved.
            if (!isLeadingStyleRemoved && length() == 1 && text?.get(0) == Constants.END_OF_BUFFER_MARKER) {
                return
            }

            checkStyle()

            isLeadingStyleRemoved = false
        }
    }

    fun checkStyle() {
        val handle = uiHandle
        val msg = Message()
        msg.what = MESSAGE_CHECK_SELECTION_STYLE
        handle.removeMessages(MESSAGE_CHECK_SELECTION_STYLE)
        handle.sendMessage(msg)
    }

    /**
     * Callback triggered before the text changes
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {


        // The nesting level goes up before the guards and goes down in afterTextChanged. A
        // snapshot for undo is taken only when changes are not being ignored and the text differs
        // from the last stored mOldText. It records the selection, the text and the cloneSpannable
        // result as they were before the edit.
        addWatcherNestingLevel()
        if (!isViewInitialized) return
        if (!isTextChangedListenerEnable()) return
        val oldValue = mOldText ?: ""
        if (!ignoreTextChanges && s.toString() != oldValue) {
            selStartBefore = selectionStart
            selEndBefore = selectionEnd
            mOldText = s.toString()
            mNewText = mOldText
            oldSpannable = cloneSpannable()
        }

        isLayoutChanged = true
        previousTextLength = s.length
        // Every sub-watcher sees the change even when no snapshot is taken, as long as the text
        // listener is enabled.
        suggestionWatcher.beforeTextChanged(s, start, count, after)
        characterTextWatcher.beforeTextChanged(s, start, count, after)
        listSpanWatcher.beforeTextChanged(s, start, count, after)
        zeroIndexContentWatcher.beforeTextChanged(s, start, count, after)

    }

    /**
     * Callback triggered when text in the editor is changing
     */
    override fun onTextChanged(
        text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int
    ) {

        if (!isViewInitialized) return
        if (!isTextChangedListenerEnable()) return
        isLayoutChanged = true
        // Records where the inserted text lies, for code that runs after the change.
        inputStart = start
        inputEnd = start + lengthAfter
        suggestionWatcher.onTextChanged(text, start, lengthBefore, lengthAfter)
        characterTextWatcher.onTextChanged(text, start, lengthBefore, lengthAfter)
        listSpanWatcher.onTextChanged(text, start, lengthBefore, lengthAfter)
        zeroIndexContentWatcher.onTextChanged(text, start, lengthBefore, lengthAfter)
    }


    /**
     * Callback triggered after the text in the editor changes
     */
    override fun afterTextChanged(s: Editable) {
        // When the text listener is off, the nesting level is still decremented so that it
        // balances beforeTextChanged, and nothing else runs.
        if (!isViewInitialized) return
        if (!isTextChangedListenerEnable()) {
            subWatcherNestingLevel()
            return
        }

        subWatcherNestingLevel()

        // listSpanWatcher is held back until after the undo report and the span-watcher
        // reattachment below, while the other three watchers run first.
        suggestionWatcher.afterTextChanged(s)
        characterTextWatcher.afterTextChanged(s)
        zeroIndexContentWatcher.afterTextChanged(s)

        if (!isReading && !ignoreUnRedo) {
            val newValue = s.toString()
            val old = mNewText ?: ""
            // mNewText still holds the pre-edit text written by beforeTextChanged, so an entry is
            // reported only when the characters changed; span-only changes never get here.
            // mNewText is then advanced so that a repeat callback for the same text is not
            // reported twice.
            if (!ignoreTextChanges && old != newValue) {
                // Handle the text changes for undo/redo functionality
                val newSpannable = cloneSpannable()
                onTextOperationListener?.invoke(
                    "text",
                    oldSpannable,
                    newSpannable,
                    selStartBefore,
                    selEndBefore,
                    selectionStart,
                    selectionEnd,
                    null,
                    null,
                    null,
                    null
                )
                mNewText = newValue
            }
        }

        isLayoutChanged = true

        // Any text change can split or join paragraphs, so the paragraph styles are marked stale.
        // The next selection change re-applies them.
        setParagraphsAreUp2Date(false)
        // Reattaching the view as a span over the whole new length keeps the onSpan* callbacks
        // working after the text grows or shrinks.
        addSpanWatcher()

        listSpanWatcher.afterTextChanged(s)

    }

    /**
     * Ignore text changes temporarily
     */
    @Synchronized
    open fun ignoreTextChanges() {
        // These are the pair that every mutation wrapper brackets its edit with; both are
        // synchronized on the view.
        ignoreTextChanges = true
    }

    /**
     * Once text changes have prepared, then it can move on
     */
    @Synchronized
    open fun registerTextChanges() {
        ignoreTextChanges = false
    }


    fun getAppliedStyles(
        startPosition: Int, endPosition: Int
    ): List<RichTextEditorStyle> {
        // Returns the styles active around the given positions; negative positions or empty text
        // give no styles. A collapsed cursor at 0, or just after a newline, looks one character
        // forward: in "ab\ncd" a cursor at 3 checks 3..4, that is 'c'. Any other collapsed cursor
        // looks one character back: a cursor at 2 checks 1..2, that is 'b'.
        val styles = mutableListOf<RichTextEditorStyle>()

        if (startPosition < 0 || endPosition < 0) return styles
        var start = if (startPosition <= endPosition) startPosition else endPosition
        var end = endPosition

        if (editableText.isEmpty()) return styles
        // The "not selected" test reads the view's live selection, not the arguments, so a
        // collapsed range passed in while real text is selected is not widened backwards.
        if ((start == 0 && end == 0) || start == end && editableText.length > startPosition && editableText[startPosition - 1] == Constants.NEWLINE) end++ else if (start > 0 && !isTextSelected()) start -= 1
        for (style in RichTextEditorStyle.entries) {
            if (contains(style, start, end)) styles.add(style)
        }

        return styles
    }


    /**
     * Builds the media spans for the insert* methods; it is created on the first insertion.
     */
    private val mediaStyle: MediaStyle by lazy { MediaStyle(this) }


    //========================== 响应数据操作相关 ==========================//

    /**
     * 从JSON内容初始化
     */
    open fun setContent(contentJson: String, attachmentResult: ((Attachment, String?, Int, Int, EditorAttachment?) -> Unit)? = null) {
        // isReading is true during parsing, so loading content creates no undo entries and no
        // selection handling. The cursor is then put at the end of the loaded text.
        isReading = true
        JsonParser.toContent(
            this, contentJson, false, attachmentResult
        )
        isReading = false
        setSelection(length())
    }

    /**
     * 获取可编辑文本
     */
    open fun editable(): Editable? {
        return this.text
    }

    fun getContentJson(): String {
        // When JsonParser.toGson returns null, an empty-document JSON with version 1 is returned
        // instead.
        return JsonParser.toGson(editable()) ?: "{\"attachments\":[],\"content\":\"\",\"paragraphs\":[],\"version\":1}"
    }


    //========================== 多媒体视图管理相关 ==========================//

    fun updateImageView(attachmentId: String) {
        // For every image span with the given attachmentId, the matching overlay view's drawable
        // is taken and the view is removed before updateView is called with that drawable. A span
        // with no overlay view gets a null drawable. updateVideoView below does the same for video
        // spans and views.
        val imageSpans = editableText.getSpans(
            0,
            length(),
            EditorImageSpan::class.java
        )
        imageSpans?.forEach { imageSpan ->
            val spanAttachmentId = imageSpan.attributes.getValue("attachmentId")
            if (spanAttachmentId == attachmentId) {
                val richTextEditorView = mediaSpanViews.find { view ->
                    view.tag == attachmentId
                }
                var bitmapDrawable: Drawable? = null
                if (richTextEditorView is EditorImageView) {
                    bitmapDrawable = richTextEditorView.getDrawable()
                    removeImageView(richTextEditorView)
                }

                // 更新ImageSpan中的Drawable
                imageSpan.updateView(bitmapDrawable)
            }
        }
    }

    fun updateVideoView(attachmentId: String) {
        val imageSpans = editableText.getSpans(
            0,
            length(),
            EditorVideoSpan::class.java
        )
        imageSpans?.forEach { imageSpan ->
            val spanAttachmentId = imageSpan.attributes.getValue("attachmentId")
            if (spanAttachmentId == attachmentId) {
                val richTextEditorView = mediaSpanViews.find { view ->
                    view.tag == attachmentId
                }
                var bitmapDrawable: Drawable? = null
                if (richTextEditorView is EditorVideoView) {
                    bitmapDrawable = richTextEditorView.getDrawable()
                    removeVideoView(richTextEditorView)
                }

                // 更新VideoSpan中的Drawable
                imageSpan.updateView(bitmapDrawable)
            }
        }
    }

    /**
     * Audio, audio-record and file spans are updated through updateView alone, without touching
     * their overlay views.
     */
    fun updateAudioView(attachmentId: String) {
        val imageSpans = editableText.getSpans(
            0,
            length(),
            EditorAudioSpan::class.java
        )
        imageSpans?.forEach { imageSpan ->
            val spanAttachmentId = imageSpan.attributes.getValue("attachmentId")
            if (spanAttachmentId == attachmentId) {
                imageSpan.updateView()
            }
        }
    }

    fun updateAudioRecordView(attachmentId: String) {
        val imageSpans = editableText.getSpans(
            0,
            length(),
            EditorAudioRecordSpan::class.java
        )
        imageSpans?.forEach { imageSpan ->
            val spanAttachmentId = imageSpan.attributes.getValue("attachmentId")
            if (spanAttachmentId == attachmentId) {
                imageSpan.updateView()
            }
        }
    }

    fun updateFileView(attachmentId: String) {
        val imageSpans = editableText.getSpans(
            0,
            length(),
            EditorFileSpan::class.java
        )
        imageSpans?.forEach { imageSpan ->
            val spanAttachmentId = imageSpan.attributes.getValue("attachmentId")
            if (spanAttachmentId == attachmentId) {
                imageSpan.updateView()
            }
        }
    }

    /**
     * 更新附件视图
     */
    fun updateAttachmentView() {
        // Removes overlay views whose attachment span no longer exists in the text. Children are
        // matched by tag against each span's attachmentId, the editor itself and untagged children
        // are skipped, and an exception from one child is printed without stopping the others.
        val frameLayout = editorContainerLayout ?: return
        val childCount = frameLayout.childCount

        for (i in childCount - 1 downTo 0) {
            val child = frameLayout.getChildAt(i) ?: continue

            // 跳过当前的RichEditorText实例
            if (child is RichEditorText) continue

            // 确保标签存在
            val tag = child.tag ?: continue

            try {
                // 查找与当前子视图关联的MediaSpan
                var mediaSpan: MediaSpan? = null

                when (child) {
                    is EditorImageView -> {
                        mediaSpan = editableText.getSpans(0, length(), EditorImageSpan::class.java)
                            ?.firstOrNull { it.attributes.getValue("attachmentId") == tag }

                        // 如果没有找到关联的MediaSpan，移除该EditorImageView
                        if (mediaSpan == null) {
                            removeImageView(child)
                        }
                    }

                    is EditorAudioView -> {
                        mediaSpan = editableText.getSpans(0, length(), EditorAudioSpan::class.java)
                            ?.firstOrNull { it.attributes.getValue("attachmentId") == tag }
                        if (mediaSpan == null) {
                            removeAudioView(child)
                        }
                    }

                    is EditorVideoView -> {
                        mediaSpan = editableText.getSpans(0, length(), EditorVideoSpan::class.java)
                            ?.firstOrNull { it.attributes.getValue("attachmentId") == tag }
                        if (mediaSpan == null) {
                            removeVideoView(child)
                        }
                    }

                    is EditorAudioRecordView -> {
                        mediaSpan = editableText.getSpans(0, length(), EditorAudioRecordSpan::class.java)
                            ?.firstOrNull { it.attributes.getValue("attachmentId") == tag }
                        if (mediaSpan == null) {
                            removeAudioRecordView(child)
                        }
                    }

                    is EditorFileView -> {
                        mediaSpan = editableText.getSpans(0, length(), EditorFileSpan::class.java)
                            ?.firstOrNull { it.attributes.getValue("attachmentId") == tag }
                        if (mediaSpan == null) {
                            removeFileView(child)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun updatePreviewData(attachmentId: String, filename: String, filePath: String?) {
        // Stops the pending preview download on the overlay view tagged with attachmentId. Only
        // when filePath is non-null is the view given its new data, with the current preview flag.
        // No matching view means nothing happens.
        val attachmentView = mediaSpanViews.find { view ->
            view.tag == attachmentId
        }
        attachmentView?.let { view ->
            if (view is EditorImageView) {
                view.stopPreviewDownload()
                filePath?.let { view.setData(it, isPreviewMode = this@RichEditorText.isPreviewMode) }
            } else if (view is EditorVideoView) {
                view.stopPreviewDownload()
                filePath?.let { view.setData(it, filename, null, this@RichEditorText.isPreviewMode) }
            } else if (view is EditorAudioView) {
                view.stopPreviewDownload()
                filePath?.let { view.setData(filename, it, this@RichEditorText.isPreviewMode) }
            } else if (view is EditorAudioRecordView) {
                view.stopPreviewDownload()
                filePath?.let { view.setData(it, this@RichEditorText.isPreviewMode) }
            } else if (view is EditorFileView) {
                view.stopPreviewDownload()
                filePath?.let { view.setData(it, filename, this@RichEditorText.isPreviewMode) }
            }
        }
    }

    fun addImageView(
        imageSpan: EditorImageSpan, imageAttributes: SpanAttributes, imageDrawable: Drawable?
    ): EditorImageView {
        // Creates the image overlay, sized to the span and tagged with its attachmentId. It is
        // added at index 1 of the container, so it sits above the child at index 0, and it starts
        // at translationY -1000 px. The view is also added to mediaSpanViews, so the lookups and
        // removals above can find it.
        val imageView = EditorImageView(
            context
        )
        val attachmentId = imageAttributes.getValue("attachmentId")
        imageView.tag = attachmentId
        val width = imageSpan.width
        val height = imageSpan.height

        val layoutParams = FrameLayout.LayoutParams(
            width, height
        )
        imageView.translationY = -1000f
        editorContainerLayout?.addView(imageView, 1, layoutParams)
        val filePath = imageAttributes.getValue("attachmentFilePath") ?: ""
        imageView.setData(
            filePath,
            imageDrawable,
            this@RichEditorText.isPreviewMode
        )
        // In preview mode a tap starts one download and reports the attachmentId as a Long, so it
        // must be a numeric, non-null string there. A tap while already downloading does nothing.
        // Outside preview mode a tap toggles selection of this span.
        imageView.setOnClickListener {
            if (_isPreviewMode) {
                if (!imageView.isPreviewDownloading()) {
                    imageView.startPreviewDownload()
                    onPreviewClickDownloadListener?.invoke(attachmentId!!.toLong())
                }
            } else {
                updateCurrentSelectMediaSpan(imageSpan)
            }
        }
        // The long-press result is the result of requestFocus. Preview mode returns false, so no
        // drag starts.
        imageView.setOnLongClickListener {
            if (_isPreviewMode) return@setOnLongClickListener false
            isDragState = true
            richEditorLayout?.initializeDragView(imageSpan)

            this.setEditMode(true)
            this.requestFocus()
        }
        mediaSpanViews.add(imageView)
        return imageView
    }

    fun removeImageView(imageView: EditorImageView) {
        mediaSpanViews.remove(imageView)
        editorContainerLayout?.removeView(imageView)
    }

    /**
     * Same construction as addImageView for video, also passing the attachment file name to
     * setData.
     */
    fun addVideoView(
        videoSpan: EditorVideoSpan, videoAttributes: SpanAttributes, videoDrawable: Drawable?
    ): EditorVideoView {
        val videoView = EditorVideoView(
            context
        )
        val attachmentId = videoAttributes.getValue("attachmentId")
        videoView.tag = attachmentId
        val width = videoSpan.width
        val height = videoSpan.height

        val layoutParams = FrameLayout.LayoutParams(
            width, height
        )
        videoView.translationY = -1000f
        editorContainerLayout?.addView(videoView, 1, layoutParams)
        val filePath = videoAttributes.getValue("attachmentFilePath") ?: ""
        val fileName = videoAttributes.getValue("attachmentFileName") ?: ""
        videoView.setData(
            filePath,
            fileName,
            videoDrawable,
            this@RichEditorText.isPreviewMode
        )
        videoView.setOnClickListener {
            if (_isPreviewMode) {
                if (!videoView.isPreviewDownloading()) {
                    videoView.startPreviewDownload()
                    onPreviewClickDownloadListener?.invoke(attachmentId!!.toLong())
                }
            } else {
                updateCurrentSelectMediaSpan(videoSpan)
            }
        }
        videoView.setOnLongClickListener {
            if (_isPreviewMode) return@setOnLongClickListener false
            isDragState = true
            richEditorLayout?.initializeDragView(videoSpan)

            this.setEditMode(true)
            this.requestFocus()
        }
        mediaSpanViews.add(videoView)
        return videoView
    }

    fun removeVideoView(videoView: EditorVideoView) {
        mediaSpanViews.remove(videoView)
        editorContainerLayout?.removeView(videoView)
    }

    fun addAudioView(
        audioSpan: EditorAudioSpan, audioAttributes: SpanAttributes
    ): EditorAudioView {
        // Audio overlays are the same as the image ones, but are centred horizontally in the
        // container, and setData takes the file name first.
        val audioView = EditorAudioView(
            context
        )
        val attachmentId = audioAttributes.getValue("attachmentId")
        audioView.tag = attachmentId
        val width = audioSpan.width
        val height = audioSpan.height

        val layoutParams = FrameLayout.LayoutParams(
            width, height
        )
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        audioView.translationY = -1000f
        editorContainerLayout?.addView(audioView, 1, layoutParams)
        val filePath = audioAttributes.getValue("attachmentFilePath") ?: ""
        val fileName = audioAttributes.getValue("attachmentFileName") ?: ""
        audioView.setData(
            fileName,
            filePath,
            this@RichEditorText.isPreviewMode
        )
        audioView.setOnClickListener {
            if (_isPreviewMode) {
                if (!audioView.isPreviewDownloading()) {
                    audioView.startPreviewDownload()
                    onPreviewClickDownloadListener?.invoke(attachmentId!!.toLong())
                }
            } else {
                updateCurrentSelectMediaSpan(audioSpan)
            }
        }
        audioView.setOnLongClickListener {
            if (_isPreviewMode) return@setOnLongClickListener false
            isDragState = true
            richEditorLayout?.initializeDragView(audioSpan)

            this.setEditMode(true)
            this.requestFocus()
        }
        mediaSpanViews.add(audioView)
        return audioView
    }

    fun cleanListItemSpan(clazz: Class<*>) {
        // Clears list markers of the given class and TaskCheckSpan marks from the paragraphs
        // covering the selection. A span is removed if it matches the range exactly, starts after
        // it or ends before it, so only spans reaching strictly past the range on both sides stay.
        // Example: for range 5..10, spans 5..10, 7..12 and 0..8 go, and 0..20 stays.
        val range = getBoundsOfText(
            selectionStart, selectionEnd
        )
        val start = range.first
        val end = range.last

        // Gets all TaskCheckSpan in the current selection
        val currentTaskChecks = editableText.getSpans(start, end, TaskCheckSpan::class.java)
        val removeCheckList = arrayListOf<TaskCheckSpan>()
        currentTaskChecks.forEach {
            val spanStart = editableText.getSpanStart(it)
            val spanEnd = editableText.getSpanEnd(it)
            if (spanStart == start && spanEnd == end || spanStart > start || spanEnd < end) {
                removeCheckList.add(it)
            }
        }
        removeCheckList.forEach {
            editableText.removeSpan(it)
        }

        // Gets all list item spans of the given type in the current selection
        val currentListChecks = editableText.getSpans(start, end, clazz)
        val removeListCheckList = arrayListOf<BaseListItemSpan>()
        currentListChecks.forEach {
            val listItemSpan = it as BaseListItemSpan
            val spanStart = editableText.getSpanStart(listItemSpan)
            val spanEnd = editableText.getSpanEnd(listItemSpan)
            if (spanStart == start && spanEnd == end || spanStart > start || spanEnd < end) {
                removeListCheckList.add(listItemSpan)
            }
        }
        removeListCheckList.forEach {
            editableText.removeSpan(it)
        }


    }


    fun getAttachment(): List<EditorAttachment> {
        // Lists the media attachments in text order by sorting on span start. The attachmentType
        // attribute is upper-cased and must name an Attachment constant, or valueOf throws
        // IllegalArgumentException.
        val attachments = mutableListOf<EditorAttachment>()


        val mediaSpans = editableText.getSpans(0, length(), MediaSpan::class.java)?.sortedBy {
            editableText.getSpanStart(it)
        }
        mediaSpans?.forEach { span ->
            val id = span.attributes.getValue("attachmentId")
            val type = span.attributes.getValue("attachmentType").uppercase()
            val attachmentType = Attachment.valueOf(type)
            val name = attachmentType.name
            val width = span.width
            val height = span.height
            attachments.add(EditorAttachment(id, name, width, height))
        }


        return attachments
    }

    fun removeAudioView(audioView: EditorAudioView) {
        // Only audio views get onDestroy before being dropped from the list and the container.
        audioView.onDestroy()
        mediaSpanViews.remove(audioView)
        editorContainerLayout?.removeView(audioView)
    }

    fun addAudioRecordView(
        audioSpan: EditorAudioRecordSpan, audioAttributes: SpanAttributes
    ): EditorAudioRecordView {
        val audioView = EditorAudioRecordView(
            context
        )
        val attachmentId = audioAttributes.getValue("attachmentId")
        audioView.tag = attachmentId
        val width = audioSpan.width
        val height = audioSpan.height

        val layoutParams = FrameLayout.LayoutParams(
            width, height
        )
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        audioView.translationY = -1000f
        editorContainerLayout?.addView(audioView, 1, layoutParams)
        val filePath = audioAttributes.getValue("attachmentFilePath") ?: ""
        audioView.setData(
            filePath, this@RichEditorText.isPreviewMode
        )

        // While the record view's progress bar is touched, the bound scroll view stops scrolling,
        // so dragging the bar does not move the page.
        audioView.onTouchProgressBarListener = { isTouch ->
            editorScrollView?.setScrollEnable(!isTouch)
        }
        audioView.setOnClickListener {
            if (_isPreviewMode) {
                if (!audioView.isPreviewDownloading()) {
                    audioView.startPreviewDownload()
                    onPreviewClickDownloadListener?.invoke(attachmentId!!.toLong())
                }
            } else {
                updateCurrentSelectMediaSpan(audioSpan)
            }
        }
        audioView.setOnLongClickListener {
            if (_isPreviewMode) return@setOnLongClickListener false
            isDragState = true
            richEditorLayout?.initializeDragView(audioSpan)

            this.setEditMode(true)
            this.requestFocus()
        }
        mediaSpanViews.add(audioView)
        return audioView
    }


    fun removeAudioRecordView(audioView: EditorAudioRecordView) {
        mediaSpanViews.remove(audioView)
        editorContainerLayout?.removeView(audioView)
    }

    fun addFileView(
        fileSpan: EditorFileSpan, fileAttributes: SpanAttributes
    ): EditorFileView {
        val fileView = EditorFileView(
            context
        )
        val attachmentId = fileAttributes.getValue("attachmentId")
        fileView.tag = attachmentId
        val width = fileSpan.width
        val height = fileSpan.height

        val layoutParams = FrameLayout.LayoutParams(
            width, height
        )
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        fileView.translationY = -1000f
        editorContainerLayout?.addView(fileView, 1, layoutParams)
        val filePath = fileAttributes.getValue("attachmentFilePath") ?: ""
        val fileName = fileAttributes.getValue("attachmentFileName") ?: ""
        fileView.setData(
            filePath, fileName, this@RichEditorText.isPreviewMode
        )
        fileView.setOnClickListener {
            if (_isPreviewMode) {
                if (!fileView.isPreviewDownloading()) {
                    fileView.startPreviewDownload()
                    onPreviewClickDownloadListener?.invoke(attachmentId!!.toLong())
                }
            } else {
                updateCurrentSelectMediaSpan(fileSpan)
            }
        }
        fileView.setOnLongClickListener {
            if (_isPreviewMode) return@setOnLongClickListener false
            isDragState = true
            richEditorLayout?.initializeDragView(fileSpan)

            this.setEditMode(true)
            this.requestFocus()
        }
        mediaSpanViews.add(fileView)
        return fileView
    }

    fun removeFileView(fileView: EditorFileView) {
        mediaSpanViews.remove(fileView)
        editorContainerLayout?.removeView(fileView)
    }


    /**
     * 更新当前选中的媒体Span
     */
    fun updateCurrentSelectMediaSpan(selectedSpan: MediaSpan) {

        // With nothing selected, a tap selects the span. Otherwise the current selection is always
        // cleared first, and the tapped span is selected only if it is a different span, so
        // tapping the selected span again just deselects it.
        val currentSelectMediaSpan = currentClickSelectedSpan
        if (currentSelectMediaSpan == null) {
            this.onSpanTouchListener?.onSpanTouchSelected(selectedSpan)
        } else {
            // 先取消当前选中，若点击的是其他Span则选中它
            val isSame = currentSelectMediaSpan == selectedSpan
            this@RichEditorText.onSpanTouchListener?.onSpanTouchUnSelected()
            if (!isSame) {
                this.onSpanTouchListener?.onSpanTouchSelected(selectedSpan)
            }
        }
    }

    /**
     * Deletes the span's characters. With isUndoRedo set, this is wrapped in the ignore flags and
     * reported as one entry typed by the span's attachmentType, carrying its id as the removed
     * attachment. All four selection values are the span's end. A span no longer in the text
     * returns right after the snapshot.
     */
    fun deleteMediaSpan(mediaSpan: MediaSpan, isUndoRedo: Boolean = true) {
        if (isUndoRedo) {
            ignoreTextChanges()
            ignoreUnRedo = true
            oldSpannable = cloneSpannable()
        }
        val attachmentId = mediaSpan.attributes.getValue("attachmentId")
        val spanStart = editableText.getSpanStart(mediaSpan)
        val spanEnd = editableText.getSpanEnd(mediaSpan)
        if (spanEnd == -1 || spanStart == -1) {
            if (isUndoRedo) {
                registerTextChanges()
                ignoreUnRedo = false
            }
            return
        }
        editableText.delete(spanStart, spanEnd)
        if (isUndoRedo) {
            if (!isReading) {
                // 处理文本变更，用于支持撤销/重做功能
                val newSpannable = cloneSpannable()
                // The attachmentType attribute is upper-cased and mapped to the undo type string;
                // constants other than these five report "text".
                val type =
                    when (Attachment.valueOf(mediaSpan.attributes.getValue("attachmentType").uppercase())) {
                        Attachment.IMAGE -> "image"
                        Attachment.AUDIO -> "audio"
                        Attachment.AUDIO_RECORD -> "audio_record"
                        Attachment.VIDEO -> "video"
                        Attachment.OTHER_FILE -> "file"
                        else -> "text"
                    }
                onTextOperationListener?.invoke(
                    type,
                    oldSpannable,
                    newSpannable,
                    spanEnd,
                    spanEnd,
                    spanEnd,
                    spanEnd,
                    null,
                    null,
                    attachmentId,
                    null
                )
            }
            registerTextChanges()
            ignoreUnRedo = false
        }
        isLayoutChanged = true
    }


    //========================== 监听器设置相关 ==========================//
    fun setOnTextStyleChangedListener(listener: ((List<RichTextEditorStyle>, Int, Int, Int, Int) -> Unit)?) {
        this.onTextStyleChangedListener = listener
    }

    fun setOnImageSpanSelectedListener(listener: ((Long) -> Unit)?) {
        this.onImageSpanSelectedListener = listener
    }

    fun setOnPasteAttachmentResult(listener: ((Attachment, String?, Int, Int, EditorAttachment?) -> Unit)? = null)
    {
       pasteAttachmentResult = listener
    }

    fun setOnTextOperationListener(listener: ((String, Spannable?, Spannable, Int, Int, Int, Int, List<RichTextEditorStyle>?, List<RichTextEditorStyle>?, String?, String?) -> Unit)?) {
        this.onTextOperationListener = listener
    }

    fun getOnTextOperationListener(): ((String, Spannable?, Spannable, Int, Int, Int, Int, List<RichTextEditorStyle>?, List<RichTextEditorStyle>?, String?, String?) -> Unit)? {
        return onTextOperationListener
    }

    // 获取编辑器中所有图片文件
    fun getAllMediaImageFilePaths(): List<Pair<Attachment, String?>> {
        val allMediaViews = mutableListOf<Pair<Attachment, String?>>()

        // 从Span中获取
        val imageSpans = editableText.getSpans(
            0, length(), EditorImageSpan::class.java
        )

        if (imageSpans?.isNotEmpty() == true) {
            imageSpans.forEach { span ->
                val tag = span.attributes.getValue("attachmentType").uppercase()
                val name = Attachment.valueOf(tag)
                val filePath = span.attributes.getValue("attachmentFilePath")
                allMediaViews.add(Pair(name, filePath))
            }
        }

        return allMediaViews
    }


    /**
     * Returns whether the given style is active in the range
     */
    fun contains(style: RichTextEditorStyle, start: Int, end: Int): Boolean {
        // Character styles are delegated to characterStyle with flags for color, background and
        // size; list styles need every touched paragraph to carry them. ALIGNMENT_LEFT also
        // matches mixed alignments, because containsAlignmentSpan reports a mix as ALIGN_NORMAL.
        // Other styles are never reported.
        when (style) {
            TEXT_BOLD, TEXT_ITALIC, TEXT_UNDERLINE, TEXT_STRIKETHROUGH, TEXT_SUPERSCRIPT, TEXT_SUBSCRIPT, TEXT_COLOR, TEXT_BACKGROUND, TEXT_SIZE -> return characterStyle.containsCharacterStyle(
                style,
                start,
                end,
                style == TEXT_COLOR,
                style == TEXT_BACKGROUND,
                style == TEXT_SIZE
            )

            LIST_NUMBER -> return containsListSpan(
                RichTextStyle.LIST_NUMBER_STYLE,
                start,
                end
            )

            LIST_BULLET -> return containsListSpan(
                RichTextStyle.LIST_BULLET_STYLE,
                start,
                end
            )

            LIST_TASK -> return containsListSpan(
                RichTextStyle.LIST_CHECK_STYLE,
                start,
                end
            )

            ALIGNMENT_LEFT -> if (containsAlignmentSpan(
                    start, end
                ) == Layout.Alignment.ALIGN_NORMAL
            ) return true

            ALIGNMENT_CENTER -> if (containsAlignmentSpan(
                    start, end
                ) == Layout.Alignment.ALIGN_CENTER
            ) return true

            ALIGNMENT_RIGHT -> if (containsAlignmentSpan(
                    start, end
                ) == Layout.Alignment.ALIGN_OPPOSITE
            ) return true

            else -> {}
        }
        return false
    }

    fun checkStyleState() {
        // Recomputes the three list flags from whichever list styles exist in the selection and
        // copies them into the *SpanSelected flags. The toggle methods read these flags to decide
        // whether to add or remove a list.
        isNumber = false
        isBullet = false
        isListCheck = false
        RichTextStyle.ALL_STYLES_STYLE.forEach { style ->
            if (style.existsInSelection(this)) {
                when (style) {
                    is ListNumberStyle -> {
                        isNumber = true
                    }

                    is ListBulletStyle -> {
                        isBullet = true
                    }

                    is ListCheckStyle -> {
                        isListCheck = true
                    }
                }
            }
        }
        isNumberSpanSelected = isNumber
        isBulletSpanSelected = isBullet
        isCheckSpanSelected = isListCheck
    }


    /**
     *  所有涉及到文字操作的函数都可以调用这个函数
     */
    fun applyTextOperationCallback(operation: () -> Unit) {
        // 确保在执行文本编辑操作前，禁用文本变化监听器，避免不必要的回调
        disableTextChangedListener()
        // Wraps a mutation into one undo entry. The text listener is off and changes are ignored,
        // so the sub-watchers do not run and afterTextChanged reports nothing. Then oldSpannable
        // and a Selection are taken, the operation runs, and a single "text" entry is reported
        // with the Selection's start and end as the before-range.
        ignoreTextChanges()
        ignoreUnRedo = true

        // 缓存旧的Spannable内容，以便后续使用
        oldSpannable = cloneSpannable()

        var selection = Selection(this)

        // 执行传入的操作
        operation()

        // The layout is marked changed unconditionally, since any operation may have moved
        // paragraph boundaries.
        isLayoutChanged = true

        // 如果正在阅读模式，则不触发监听器
        if (!isReading) {
            // 获取新的Spannable以进行变化对比
            val newSpannable = cloneSpannable()
            val oldSpannable = oldSpannable

            // 触发监听器进行撤销/重做操作
            onTextOperationListener?.invoke(
                "text",
                oldSpannable,
                newSpannable,
                selection.start,
                selection.end,
                selectionStart,
                selectionEnd,
                null,
                null,
                null,
                null
            )
        }

        // 恢复文本变化监听器和相关状态
        registerTextChanges()
        // The flags are restored even when isReading suppressed the report, so nested reads do not
        // leave the editor muted.
        ignoreUnRedo = false
        enableTextChangedListener()
    }


    /**
     * Same wrapper as applyTextOperationCallback, but the entry carries the given type and, as the
     * added attachment, attachmentId.
     */
    fun applyAttachmentOperationCallback(
        type: String,
        attachmentId: String?,
        operation: () -> Unit
    ) {
        // 确保在执行文本编辑操作前，禁用文本变化监听器，避免不必要的回调
        disableTextChangedListener()
        ignoreTextChanges()
        ignoreUnRedo = true

        // 缓存旧的Spannable内容，以便后续使用
        oldSpannable = cloneSpannable()

        var selection = Selection(this)

        // 执行传入的操作
        operation()

        isLayoutChanged = true

        // 如果正在阅读模式，则不触发监听器
        if (!isReading) {
            // 获取新的Spannable以进行变化对比
            val newSpannable = cloneSpannable()
            val oldSpannable = oldSpannable

            // 触发监听器进行撤销/重做操作
            onTextOperationListener?.invoke(
                type,
                oldSpannable,
                newSpannable,
                selection.start,
                selection.end,
                selectionStart,
                selectionEnd,
                null,
                null,
                null,
                attachmentId
            )
        }

        // 恢复文本变化监听器和相关状态
        registerTextChanges()
        ignoreUnRedo = false
        enableTextChangedListener()
    }


    /**
     * Toggles the given style and applies it to the current selection
     */
    fun updateTextStyle(style: RichTextEditorStyle): Boolean {
        // Toggles one style in applyTextStyles, with superscript and subscript mutually exclusive,
        // and then applies the list. The nested applySelectedStyles sees ignoreTextChanges already
        // set by the wrapper, so only the wrapper's entry is reported. The result says whether the
        // style is now on.
        applyTextOperationCallback {
            if (style == TEXT_SUPERSCRIPT) {
                applyTextStyles.remove(TEXT_SUBSCRIPT)
            }
            if (style == TEXT_SUBSCRIPT) {
                applyTextStyles.remove(TEXT_SUPERSCRIPT)
            }
            if (applyTextStyles.contains(style)) {
                applyTextStyles.remove(style)
            } else {
                applyTextStyles.add(style)
            }
            applySelectedStyles(applyTextStyles, style)
        }

        return applyTextStyles.contains(style)
    }

    fun updateTextColor(textColor: Int) {
        // The color is stored first, so characterStyle can read richTextColor when it applies
        // TEXT_COLOR. Opaque black removes the style instead of adding it.
        richTextColor = textColor
        applyTextOperationCallback {
            if (textColor == -0x1000000) applyTextStyles.remove(TEXT_COLOR) else {
                if (!applyTextStyles.contains(TEXT_COLOR)) {
                    applyTextStyles.add(TEXT_COLOR)
                }
            }
            applySelectedStyles(applyTextStyles, TEXT_COLOR)
        }
    }

    fun updateTextBackgroundColor(textBackgroundColor: Int) {
        richTextBackgroundColor = textBackgroundColor
        applyTextOperationCallback {
            if (textBackgroundColor == 0) applyTextStyles.remove(TEXT_BACKGROUND) else {
                if (!applyTextStyles.contains(TEXT_BACKGROUND)) {
                    applyTextStyles.add(TEXT_BACKGROUND)
                }
            }
            applySelectedStyles(applyTextStyles, TEXT_BACKGROUND)
        }
    }

    fun updateTextSize(textSize: Int) {
        richTextSize = textSize
        applyTextOperationCallback {
            // 18 is treated as the default size and removes TEXT_SIZE; any other value adds it
            // once and re-applies it with the new richTextSize.
            if (textSize == 18) applyTextStyles.remove(TEXT_SIZE) else {
                if (!applyTextStyles.contains(TEXT_SIZE)) {
                    applyTextStyles.add(TEXT_SIZE)
                }
            }
            applySelectedStyles(applyTextStyles, TEXT_SIZE)
        }
    }


    /**
     * Applies indentation to the selection
     */
    fun indent(
        value: Int = INDENTATION,
        isRefreshContent:Boolean = true,
        start: Int = -1,
        end: Int = -1
    )
    {
        // Adds indentation through INDENTATION_RIGHT_STYLE inside one undo entry; start and end
        // are passed through unchanged. refreshSelectEndContent(50) runs only when
        // isRefreshContent is set.
        applyTextOperationCallback {
            RichTextStyle.INDENTATION_RIGHT_STYLE.applyToSelection(
                this@RichEditorText,
                value,
                start,
                end
            )
            if (isRefreshContent)
            {
                refreshSelectEndContent(50)
            }
        }
    }

    fun outdent() {
        // Removes one INDENTATION step through INDENTATION_LEFT_STYLE over the selection and
        // always refreshes the content.
        applyTextOperationCallback {
            RichTextStyle.INDENTATION_LEFT_STYLE.applyToSelection(
                this@RichEditorText,
                INDENTATION
            )
            refreshSelectEndContent(50)
        }
    }

    /**
     * 设置对齐方式
     */
    fun setAlignment(alignment: Layout.Alignment, start: Int = -1, end : Int = -1) {
        applyTextOperationCallback {
            RichTextStyle.ALIGNMENT_STYLE.applyToSelection(this@RichEditorText, alignment, start, end)
        }
    }

    /**
     * 切换数字列表样式
     */
    fun toggleListNumber(isRefreshContent: Boolean = true, start: Int = -1, end:Int = -1) {
        applyTextOperationCallback {
            cleanListItemSpan(ListNumberSpan::class.java)

            var paragraphs = getRELayout().paragraphs
            var lastParagraph = paragraphs.last()
            if(lastParagraph.start <= selectionStart && lastParagraph.end >= selectionEnd){
                val startPos = selectionStart
                editableText.insert(lastParagraph.end, "\n\n\n\n\n\n\n\n\n\n")
                setSelection(startPos)
            }

            RichTextStyle.LIST_NUMBER_STYLE.applyToSelection(this@RichEditorText, !isNumber, start, end)
            if (isRefreshContent) {
                refreshSelectEndContent()
            }
        }
    }

    /**
     * 切换点列表样式
     */
    fun toggleListBullet(isRefreshContent: Boolean = true, start: Int = -1, end:Int = -1) {
        applyTextOperationCallback {
            cleanListItemSpan(ListBulletSpan::class.java)

            var paragraphs = getRELayout().paragraphs
            var lastParagraph = paragraphs.last()
            if(lastParagraph.start <= selectionStart && lastParagraph.end >= selectionEnd){
                val startPos = selectionStart
                editableText.insert(lastParagraph.end, "\n\n\n\n\n\n\n\n\n\n")
                setSelection(startPos)
            }

            RichTextStyle.LIST_BULLET_STYLE.applyToSelection(this@RichEditorText, !isBullet, start, end)
            if (isRefreshContent) {
                refreshSelectEndContent()
            }
        }
    }

    /**
     * 切换任务列表样式
     */
    fun toggleListTask(isRefreshContent: Boolean = true, start: Int = -1, end:Int = -1) {
        applyTextOperationCallback {
            cleanListItemSpan(ListCheckSpan::class.java)

            var paragraphs = getRELayout().paragraphs
            var lastParagraph = paragraphs.last()
            if(lastParagraph.start <= selectionStart && lastParagraph.end >= selectionEnd){
                val startPos = selectionStart
                editableText.insert(lastParagraph.end, "\n\n\n\n\n\n\n\n\n\n")
                setSelection(startPos)
            }
            RichTextStyle.LIST_CHECK_STYLE.applyToSelection(this@RichEditorText, !isListCheck, start, end)
            // Task lists created by the toggle get their refresh callback, so later checkbox
            // clicks can replace the span through refreshTaskListSpan.
            addRefreshListenersToTaskLists(this@RichEditorText.editableText, selectionStart, selectionEnd)
            if (isRefreshContent) {
                refreshSelectEndContent()
            }
        }
    }


    /**
     * Toggles a character style in the given range
     */
    fun applyStyle(style: RichTextEditorStyle, start: Int = selectionStart, end: Int = selectionEnd) {
        // Only character styles are toggled over the range; list and alignment styles passed here
        // are ignored.
        when (style) {
            TEXT_BOLD, TEXT_ITALIC, TEXT_UNDERLINE, TEXT_STRIKETHROUGH, TEXT_SUPERSCRIPT, TEXT_SUBSCRIPT, TEXT_COLOR, TEXT_BACKGROUND, TEXT_SIZE -> characterStyle.toggle(
                style,
                start,
                end
            )

            else -> {}
        }
    }

    fun updateTextStyles(styles: List<RichTextEditorStyle>) {
        selectedStyles.clear()
        selectedStyles.addAll(styles)
    }

    /**
     * Add style
     */
    fun applySelectedStyles(
        mSelectedStyles: List<RichTextEditorStyle>, mNewOrExistingStyle: RichTextEditorStyle? = null,isUndoRedo:Boolean = true
    ) {
        // With isUndoRedo false, the ignore flags are left as they are and nothing is reported;
        // the selection handler uses this path. A collapsed or reversed selection only replaces
        // selectedStyles. A real selection toggles just mNewOrExistingStyle over it.
        if (isUndoRedo) {
            ignoreTextChanges()
            ignoreUnRedo = true
        }
        val oldSpannable = if (ignoreTextChanges) null else cloneSpannable()
        oldSelectedStyles.clear()
        oldSelectedStyles.addAll(selectedStyles)
        isNewStyleSelected = true
        if (selectionStart == selectionEnd || selectionStart >= selectionEnd) {
            selectedStyles.clear()
            selectedStyles.addAll(mSelectedStyles)
        } else if (mNewOrExistingStyle != null) applyStyle(
            mNewOrExistingStyle, selectionStart, selectionEnd
        )
        if (isUndoRedo) {
            synchronized(this) {
                // 触发监听器进行撤销/重做操作
                if (!isReading && !ignoreTextChanges) {
                    // 保存撤销操作所需的信息
                    val newSpannable = cloneSpannable()

                    // 触发监听器进行撤销/重做操作
                    onTextOperationListener?.invoke(
                        "text",
                        oldSpannable,
                        newSpannable,
                        selectionStart,
                        selectionEnd,
                        selectionStart,
                        selectionEnd,
                        oldSelectedStyles,
                        selectedStyles,
                        null,
                        null
                    )
                }
                registerTextChanges()
                ignoreUnRedo = false
            }
            isLayoutChanged = true
        }


    }

    /**
     * 插入分割线
     */
    fun insertSplitLine(start:Int = selectionStart, end: Int = selectionEnd) {
        // Inserts SPLITLINE_CHAR at start and covers it with a SplitLineSpan sized to the view's
        // width, as one undo entry. The end argument is not used.
        applyTextOperationCallback {
            val splitLineSpan = SplitLineSpan(
                this@RichEditorText.width
            )
            val keyChar = Constants.SPLITLINE_CHAR
            editableText.insert(start, keyChar)
            editableText.setSpan(splitLineSpan, start, start + keyChar.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * 插入图片
     */
    fun insertImage(
        drawable: Drawable?,attributes: Attributes
    ) {
        // The attachmentId is read from the SAX attributes before the wrapper runs, so the undo
        // entry can name the inserted attachment.
        val attachmentId: String = attributes.getValue("attachmentId")
        applyAttachmentOperationCallback("image", attachmentId) {
            mediaStyle.insertImage(
                drawable, attributes
            )
        }
    }

    /**
     * Modify image display
     */
    fun recoverImage(
        attachmentId: String,
        imagePath: String,
        imageName: String,
        imageType: Attachment = Attachment.IMAGE,
        imageWidth: Int = 0,
        imageHeight: Int = 0,
        startPos: Int,
        endPos: Int
    ) {
        // Rebuilds an image span over startPos..endPos from the given path, name and type, with a
        // placeholder drawable until the image is set. The type attribute is stored in lower case,
        // and the nesting level is taken from the text at startPos before the replace. It reports
        // no undo entry itself; updateImageSpan wraps it.
        val attachmentAttributes = SpanAttributes()
        attachmentAttributes.setValue("attachmentId", attachmentId)
        attachmentAttributes.setValue("attachmentFilePath", imagePath)
        attachmentAttributes.setValue("attachmentFileName", imageName)
        attachmentAttributes.setValue("attachmentType", imageType.name.lowercase())
        val imageSpan = EditorImageSpan(
            this@RichEditorText,
            ContextCompat.getDrawable(
                context,
                R.drawable.shape_editor_attachment_empty
            ),
            imageWidth,
            imageHeight,
            INestable.getNestingLevelAt(editableText, startPos),
            SpanAttributes(attachmentAttributes)
        )
        imageSpan.nestingLevel =
            INestable.getNestingLevelAt(editableText, startPos)
        val ssb = SpannableStringBuilder(Constants.IMG_STRING)
        ssb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The range is replaced with a one-character IMG_STRING carrying the new span, so the text
        // shrinks or grows to exactly one character for the image.
        editableText.replace(startPos, endPos, ssb)

    }

    /**
     * 更新图片Span
     */
    fun updateImageSpan(attachmentId: String, imagePath: String, imageName: String,oldImageSpan:EditorImageSpan) {
        applyAttachmentOperationCallback("image", attachmentId) {
            // Reads the old span's range before removing it, then rebuilds the image in the same
            // range and at the same size, as one "image" undo entry.
            val startPos = editableText.getSpanStart(oldImageSpan)
            val endPos = editableText.getSpanEnd(oldImageSpan)
            editableText.removeSpan(oldImageSpan)
            recoverImage(attachmentId, imagePath, imageName, Attachment.IMAGE, oldImageSpan.width, oldImageSpan.height, startPos, endPos)
        }
    }

    /**
     * Insert Audio
     */
    fun insertAudio(
        attributes: Attributes
    ) {
        val attachmentId: String = attributes.getValue("attachmentId")
        applyAttachmentOperationCallback("audio", attachmentId) {
            mediaStyle.insertAudio(
                attributes
            )
        }
    }

    /**
     * Modify Audio display
     */
    fun recoverAudio(
        attributes: Attributes,
        startPos: Int,
        endPos: Int
    ) {
        // Audio spans take the editor's current width and a fixed 90 dp height; the file and
        // audio-record versions below use 75 dp and 60 dp in the same way.
        val audioSpan = EditorAudioSpan(
            this@RichEditorText,
            ContextCompat.getDrawable(
                context,
                R.drawable.shape_editor_attachment_empty
            ),
            this.width,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                90f,
                Resources.getSystem().displayMetrics
            ).toInt(),
            INestable.getNestingLevelAt(editableText, startPos),
            SpanAttributes(attributes)
        )
        audioSpan.nestingLevel =
            INestable.getNestingLevelAt(editableText, startPos)
        val ssb = SpannableStringBuilder(Constants.IMG_STRING)
        ssb.setSpan(audioSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        editableText.replace(startPos, endPos, ssb)
    }

    /**
     * 插入视频
     */
    fun insertVideo(
        drawable: Drawable?,
        attributes: Attributes
    ) {
        val attachmentId: String = attributes.getValue("attachmentId")
        applyAttachmentOperationCallback("video", attachmentId) {
            mediaStyle.insertVideo(
                drawable, attributes
            )
        }
    }

    /**
     * Modify Video display
     */
    fun recoverVideo(
        videoWidth: Int,
        videoHeight: Int,
        attributes: Attributes,
        startPos: Int,
        endPos: Int
    ) {
        val videoSpan = EditorVideoSpan(
            this@RichEditorText,
            ContextCompat.getDrawable(
                context,
                R.drawable.shape_editor_attachment_empty
            ),
            videoWidth,
            videoHeight,
            INestable.getNestingLevelAt(editableText, startPos),
            SpanAttributes(attributes)
        )
        videoSpan.nestingLevel =
            INestable.getNestingLevelAt(editableText, startPos)
        val ssb = SpannableStringBuilder(Constants.IMG_STRING)
        ssb.setSpan(videoSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        editableText.replace(startPos, endPos, ssb)
    }

    /**
     * 插入文件
     */
    fun insertFile(
        attributes: Attributes
    ) {
        val attachmentId: String = attributes.getValue("attachmentId")
        applyAttachmentOperationCallback("file", attachmentId) {
            mediaStyle.insertFile(
                attributes
            )
        }
    }

    /**
     * Modify File display
     */
    fun recoverFile(
        attributes: Attributes,
        startPos: Int,
        endPos: Int
    ) {
        val fileSpan = EditorFileSpan(
            this@RichEditorText,
            ContextCompat.getDrawable(
                context,
                R.drawable.shape_editor_attachment_empty
            ),
            this.width,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                75f,
                Resources.getSystem().displayMetrics
            ).toInt(),
            INestable.getNestingLevelAt(editableText, startPos),
            SpanAttributes(attributes)
        )
        fileSpan.nestingLevel =
            INestable.getNestingLevelAt(editableText, startPos)
        val ssb = SpannableStringBuilder(Constants.IMG_STRING)
        ssb.setSpan(fileSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        editableText.replace(startPos, endPos, ssb)
    }

    /**
     * 插入音频文件
     */
    fun insertAudioRecord(
        attributes: Attributes
    ) {
        val attachmentId: String = attributes.getValue("attachmentId")
        applyAttachmentOperationCallback("audio_record", attachmentId) {
            mediaStyle.insertAudioRecord(
                attributes
            )
        }
    }

    fun recoverAudioRecorder(
        attributes: Attributes,
        startPos: Int,
        endPos: Int
    ) {
        val audioRecordSpan = EditorAudioRecordSpan(
            this@RichEditorText,
            ContextCompat.getDrawable(
                context,
                R.drawable.shape_editor_attachment_empty
            ),
            this.width,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                60f,
                Resources.getSystem().displayMetrics
            ).toInt(),
            INestable.getNestingLevelAt(editableText, startPos),
            SpanAttributes(attributes)
        )
        audioRecordSpan.nestingLevel =
            INestable.getNestingLevelAt(editableText, startPos)
        val ssb = SpannableStringBuilder(Constants.IMG_STRING)
        ssb.setSpan(audioRecordSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        editableText.replace(startPos, endPos, ssb)
    }

    /**
     * 移除内联样式
     */
    fun removeInlineStylesFromRange(startPos: Int, endPos: Int) {
        // Removes each inline character style from the range, one style at a time.
        val inlineStyles = listOf(
            TEXT_BOLD, TEXT_ITALIC, TEXT_UNDERLINE, TEXT_STRIKETHROUGH, TEXT_SUPERSCRIPT, TEXT_SUBSCRIPT, TEXT_COLOR, TEXT_BACKGROUND, TEXT_SIZE
        )
        inlineStyles.forEach { style ->
            characterStyle.removeCharacterStyle(style, startPos, endPos)
        }
    }

    /**
     * 检查是否应用了格式
     */
    fun formattingIsApplied(): Boolean {
        // True when pending styles are stored for a collapsed cursor.
        return selectedStyles.isNotEmpty()
    }

    fun setFormattingChangesApplied() {
        isNewStyleSelected = false
    }


    /**
     * 检查是否有选中的文本
     */
    fun isTextSelected(): Boolean {
        return selectionStart != selectionEnd
    }

    /**
     * 启用文本变化监听器
     */
    fun enableTextChangedListener() {
        // Sets the flag that the three TextWatcher callbacks check; disableTextChangedListener
        // clears it.
        consumeTextEvent = true
    }

    /**
     * 禁用文本变化监听器
     */
    fun disableTextChangedListener() {
        consumeTextEvent = false
    }

    /**
     * 检查文本变化监听器是否启用
     */
    fun isTextChangedListenerEnable(): Boolean {
        return consumeTextEvent
    }


    /**
     * 启用选择变化监听器
     */
    fun enableOnSelectionListener() {
        // Only onSelectionChanged reads this flag, and it re-arms the flag itself on the next
        // change after it is cleared.
        consumeSelectionChangedEvent = true
    }

    /**
     * 禁用选择变化监听器
     */
    fun disableOnSelectionListener() {
        consumeSelectionChangedEvent = false
    }

    /**
     * 检查选择变化监听器是否启用
     */
    fun isOnSelectionListenerEnable(): Boolean {
        return consumeSelectionChangedEvent
    }


    /**
     * 启用字符文本处理
     */
    fun enableCharacterTextHandling() {
        // Exposed through isCharacterTextHandlerEnabled; nothing in this class reads it.
        isCharacterTextHandlerEnabled = true
    }

    /**
     * 禁用字符文本处理
     */
    fun disableCharacterTextHandling() {
        isCharacterTextHandlerEnabled = false
    }

    /**
     * 检查字符文本处理是否启用
     */
    fun isCharacterTextHandlerEnabled(): Boolean {
        return isCharacterTextHandlerEnabled
    }


    private fun setParagraphsAreUp2Date(value: Boolean) {
        // Writes are dropped while ignoreParagraphChanges is set, so the re-apply pass in
        // onSelectionChanged cannot mark itself stale.
        synchronized(this@RichEditorText) {
            if (!ignoreParagraphChanges) {
                paragraphsAreUp2Date = value
            }
        }
    }

    private var rELayout: EditorLayout? = null
    fun getRELayout(): EditorLayout {
        synchronized(this) {
            // The paragraph model is cached and rebuilt from the current text only when
            // isLayoutChanged is set. Any code that edits text through a path that does not set
            // the flag gets stale paragraphs.
            if (rELayout == null || isLayoutChanged) {
                rELayout = EditorLayout(text)
                isLayoutChanged = false
            }
        }
        return rELayout!!
    }

    fun getParagraphs(): ArrayList<Paragraph> {
        return getRELayout().paragraphs
    }

    fun updateIgnoreUnRedo(ignoreUnRedo: Boolean) {
        this.ignoreUnRedo = ignoreUnRedo
    }

    fun updateLayoutChanged(isLayoutChanged: Boolean) {
        this.isLayoutChanged = isLayoutChanged
    }

    private fun addSpanWatcher() {
        // getSpans returns an array rather than null, so the view is always set as an
        // INCLUSIVE_INCLUSIVE span over the whole text. Setting a span object that is already
        // present only moves it, so there is never more than one.
        val spannable = text

        if (spannable != null) {
            val changeWatchers = spannable.getSpans(0, spannable.length, this::class.java)
            if (changeWatchers != null) {
                spannable.setSpan(
                    this, 0, spannable.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }
    }

    /**
     * Re-applies all paragraph styles except the excluded ones
     */
    fun cleanupParagraphs(vararg exclude: BaseStyle) {
        // Re-applies each paragraph style over the whole text, in the order alignment,
        // indentation, number, bullet, check. Styles listed in exclude are skipped.
        cleanupParagraphs(RichTextStyle.ALIGNMENT_STYLE, *exclude)
        cleanupParagraphs(RichTextStyle.INDENTATION_RIGHT_STYLE, *exclude)
        cleanupParagraphs(RichTextStyle.LIST_NUMBER_STYLE, *exclude)
        cleanupParagraphs(RichTextStyle.LIST_BULLET_STYLE, *exclude)
        cleanupParagraphs(RichTextStyle.LIST_CHECK_STYLE, *exclude)
    }

    /**
     * Re-applies a single paragraph style unless it is excluded
     */
    fun cleanupParagraphs(style: ParagraphStyle, vararg exclude: BaseStyle) {
        // Exclusion uses equality, so the same style object must be passed to skip it.
        for (e in exclude) if (style == e) return
        style.applyToSelection(
            this@RichEditorText, null, null, true
        )
    }

    /**
     * Observer nesting level
     */
    fun addWatcherNestingLevel(): Int {
        // Both return the new level, after it has been changed.
        return ++watchersNestingLevel
    }

    fun subWatcherNestingLevel(): Int {
        return --watchersNestingLevel
    }

    /**
     * Checks whether the text contains a task list
     */
    fun hasTaskList(): Boolean {
        // Searches 0..length-1 for any ListCheckSpan.
        return editableText.getSpans(0, length() - 1, ListCheckSpan::class.java).isNullOrEmpty()
            .not()
    }

    /**
     * Attaches a refresh callback to every task list in the range that has none
     */
    fun addRefreshListenersToTaskLists(editable: Editable, start: Int, end: Int) {
        // Attaches the refresh callback only to task lists that do not have one yet, so calling
        // this repeatedly never stacks callbacks.
        editable.getSpans(start, end, ListCheckSpan::class.java).forEach { taskList ->
            if (taskList.onRefresh == null) {
                taskList.onRefresh = { checkSpan ->
                    refreshTaskListSpan(checkSpan)
                }
            }
        }
    }

    /**
     * Replaces the task list span with a fresh one over the same range
     */
    fun refreshTaskListSpan(taskList: ListCheckSpan) {
        val newSelectionStart = selectionStart
        val newSelectionEnd = selectionEnd

        val spanStart = editableText.getSpanStart(taskList)
        val spanEnd = editableText.getSpanEnd(taskList)
        val flags = editableText.getSpanFlags(taskList)

        // The old span's callback is cleared before it is removed. A new ListCheckSpan with the
        // same gap width, ignore flag, range and flags takes its place, with its own callback, so
        // it can be refreshed again later.
        taskList.onRefresh = null
        editableText.removeSpan(taskList)

        val refreshedTaskList = ListCheckSpan(
            context, taskList.gapWidth, taskList.isIgnoreSpan
        )
        refreshedTaskList.onRefresh = { checkSpan ->
            refreshTaskListSpan(checkSpan)
        }
        editableText.setSpan(refreshedTaskList, spanStart, spanEnd, flags)
    }


    fun bindEditorScrollView(editorScrollView: RichEditorScrollView) {
        this.editorScrollView = editorScrollView
    }

    fun bindRichEditorLayout(richEditorLayout: RichEditorLayout?) {
        this.richEditorLayout = richEditorLayout
    }

    fun bindEditorContainerLayout(editorContainerLayout: FrameLayout) {
        this.editorContainerLayout = editorContainerLayout
    }

    fun cloneSpannable(): Spannable {
        // The superclass text is used, and an empty string stands in when it is null, so a
        // snapshot is always returned.
        return ClonedSpannableString(super.getText() ?: "")
    }


    interface BeforeBackSpaceListener {

    }

    interface OnSelectionChangedListener {
    }

    /**
     * Implemented by the host to show and hide the media selection overlay.
     */
    interface OnSpanTouchListener {
        fun onSpanTouchSelected(mediaSpan: MediaSpan)
        fun onSpanTouchUnSelected()
    }

    fun setBeforeBackSpaceListener(listener: BeforeBackSpaceListener) {
    }

    fun setOnSelectionChangedListener(listener: OnSelectionChangedListener) {
    }


    override fun onSpanAdded(text: Spannable?, what: Any?, start: Int, end: Int) {
        // Adding a list span to empty text appends U+200B, so the text is no longer empty.
        // Paragraph-style spans also mark the paragraphs stale.
        if (what is AlignmentSpan) {
            isAlignmentSelected = true
        } else if (what is ListNumberSpan) {
            isNumberSpanSelected = true
            if (text.toString().isEmpty()) {
                append("\u200B")
            }
        } else if (what is ListBulletSpan) {
            isBulletSpanSelected = true
            if (text.toString().isEmpty()) {
                append("\u200B")
            }
        } else if (what is ListCheckSpan) {
            isCheckSpanSelected = true
            if (text.toString().isEmpty()) {
                append("\u200B")
            }
        }

        if (what is BaseSpan) {
            when (what) {
                is ParagraphStyle -> {
                    setParagraphsAreUp2Date(false)
                }
            }
        }

    }

    override fun onSpanRemoved(text: Spannable?, what: Any?, start: Int, end: Int) {
        // Removing a media span calls its onDeleted and refreshes the content. Paragraph-style
        // spans mark the paragraphs stale.
        if (what is AlignmentSpan) {
            isAlignmentSelected = false
        } else if (what is ListNumberSpan) {
            isNumberSpanSelected = false
        } else if (what is ListBulletSpan) {
            isBulletSpanSelected = false
        } else if (what is ListCheckSpan) {
            isCheckSpanSelected = false
        } else if (what is MediaSpan) {
            what.onDeleted()
            refreshSelectEndContent()
        }

        if (what is BaseSpan) {
            when (what) {
                is ParagraphStyle -> {
                    setParagraphsAreUp2Date(false)
                }
            }
        }

    }

    override fun onSpanChanged(
        text: Spannable?, what: Any?, ostart: Int, oend: Int, nstart: Int, nend: Int
    ) {
        // Moving a paragraph-style span also marks the paragraphs stale, so the next selection
        // change re-applies them.
        if (what is BaseSpan) {
            when (what) {
                is ParagraphStyle -> {
                    setParagraphsAreUp2Date(false)
                }
            }
        }

    }

    /**
     * Receives the numeric attachmentId when a preview-mode tap starts a download.
     */
    private var onPreviewClickDownloadListener: ((attachmentId: Long) -> Unit)? = null

    fun setOnPreviewClickDownloadListener(onPreviewClickDownloadListener: (Long) -> Unit) {
        this.onPreviewClickDownloadListener = onPreviewClickDownloadListener
    }

    fun enableSamsungPredictiveBehaviorOverride() {
        overrideSamsungPredictiveBehavior = true
    }


}

private const val MESSAGE_CHECK_SELECTION_STYLE = 1002
