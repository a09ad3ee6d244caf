/*
 * RichEditorView is an EditText that edits rich notes. It applies character and paragraph styles
 * through RichStyle and BaseStyle objects, pushes the style state of the current selection to a
 * listener, and reports each edit to onTextOperationListener as a pair of before and after
 * spannable snapshots. Touches go through a GestureDetector that toggles checklist items and opens
 * or long-presses attachments drawn as ImageSpans. read and readData rebuild text, paragraph,
 * attachment and character spans from a RichTextBean, and save and getRichText flatten them again.
 * The flags isReading, ignoreTextChanges and ignoreUnRedo decide which edits get reported, and
 * isLayoutChanged marks the cached RELayout as stale.
 */
package com.fenvaro.note.editor.view

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.ImageDecoder
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.Layout
import android.text.SpanWatcher
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.fenvaro.note.editor.view.base.BaseSpan
import com.fenvaro.note.editor.view.base.BaseStyle
import com.fenvaro.note.editor.view.config.RichEditorConfig
import com.fenvaro.note.editor.view.data.Paragraph
import com.fenvaro.note.editor.view.data.Selection
import com.fenvaro.note.editor.view.data.bean.RichTextBean
import com.fenvaro.note.editor.view.data.enums.RichStyle
import com.fenvaro.note.editor.view.extension.getDp
import com.fenvaro.note.editor.view.extension.replaceEmojiTags
import com.fenvaro.note.editor.view.file.FileOperator
import com.fenvaro.note.editor.view.file.util.getFileName
import com.fenvaro.note.editor.view.file.util.getUriByPath
import com.fenvaro.note.editor.view.helper.ClonedSpannableString
import com.fenvaro.note.editor.view.helper.RELayout
import com.fenvaro.note.editor.view.helper.RichEditorHelper
import com.fenvaro.note.editor.view.span.AlignmentSpan
import com.fenvaro.note.editor.view.span.ClickableSpan
import com.fenvaro.note.editor.view.span.ImageSpan
import com.fenvaro.note.editor.view.span.IndentationSpan
import com.fenvaro.note.editor.view.span.ListBulletSpan
import com.fenvaro.note.editor.view.span.ListCheckSpan
import com.fenvaro.note.editor.view.span.ListClickableSpan
import com.fenvaro.note.editor.view.span.ListNumberSpan
import com.fenvaro.note.editor.view.span.LongClickableSpan
import com.fenvaro.note.editor.view.span.SplitLineSpan
import com.fenvaro.note.editor.view.style.AlignmentStyle
import com.fenvaro.note.editor.view.style.BackgroundColorStyle
import com.fenvaro.note.editor.view.style.BoldStyle
import com.fenvaro.note.editor.view.style.FontColorStyle
import com.fenvaro.note.editor.view.style.FontSizeStyle
import com.fenvaro.note.editor.view.style.IndentationStyle
import com.fenvaro.note.editor.view.style.ItalicStyle
import com.fenvaro.note.editor.view.style.ListBulletStyle
import com.fenvaro.note.editor.view.style.ListCheckStyle
import com.fenvaro.note.editor.view.style.ListNumberStyle
import com.fenvaro.note.editor.view.style.StrikethroughStyle
import com.fenvaro.note.editor.view.style.SubscriptStyle
import com.fenvaro.note.editor.view.style.SuperscriptStyle
import com.fenvaro.note.editor.view.style.UnderlineStyle
import com.fenvaro.note.editor.view.style.core.ParagraphStyle
import com.fenvaro.tools.emoji.core.EmojiSpan
import java.io.File
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The view is its own TextWatcher, registered in init. It is also its own SpanWatcher, attached to
 * the text as a span by addSpanWatcher after every text change, so span additions and removals
 * come back to the callbacks below.
 */
@Suppress("DEPRECATION")
class RichEditorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr), TextWatcher,
    SpanWatcher {

    /**
     * Length of the text just before the current change, recorded in beforeTextChanged.
     * afterTextChanged compares it with the new length to tell growth from deletion.
     */
    private var previousTextLength = 0

    /**
     * Text as of the last reported change. afterTextChanged reports only when the new text differs
     * from this value, then stores the new text here.
     */
    private var mNewText: String? = null
    /**
     * Pre-change text of the last snapshot. beforeTextChanged takes a new snapshot only when the
     * incoming text differs from it, so repeated callbacks on unchanged text keep the first
     * snapshot.
     */
    private var mOldText: String? = null

    /**
     * Selection captured at snapshot time in beforeTextChanged. It is reported as oldStart/oldEnd
     * after typing and by insertTimestamp.
     */
    private var selStartBefore: Int = 0
    private var selEndBefore: Int = 0

    /**
     * Range of the characters just inserted, from onTextChanged's start to start + count.
     */
    private var inputStart: Int = 0
    private var inputEnd: Int = 0

    /**
     * Snapshot of the text before an edit, passed as the old value to onTextOperationListener.
     */
    private var oldSpannable: Spannable? = null
    var isBold = false
    var isItalic = false
    var isUnderLine = false
    var isStrikethrough = false
    var isSuperscript = false
    var isSubscript = false
    var isNumber = false
    var isBullet = false
    var isListCheck = false
    /**
     * The setter switches long-press, cursor and both focusable flags together, so read-only mode
     * cannot take focus or show a cursor. Setting true also requests focus. The default false
     * matches the unfocusable state set in init.
     */
    var isEditMode: Boolean = false
        set(value) {
            field = value
            isLongClickable = value
            isCursorVisible = value
            isFocusableInTouchMode = value
            isFocusable = value
            if (value) requestFocus()
        }

    /**
     * True while readData rebuilds content. Every reporting path checks it, so loading a note
     * produces no edit reports.
     */
    var isReading = false

    /**
     * While true, beforeTextChanged takes no snapshot and no reports are sent. It is switched by
     * ignoreTextChanges() and registerTextChanges().
     */
    private var ignoreTextChanges = false

    /**
     * Set around programmatic edits so that afterTextChanged does not report them. The caller then
     * sends one report of its own covering the whole operation.
     */
    private var ignoreUnRedo = false

    private var isSelectionChanging = false

    /**
     * Rebuilt from the current text on first access and after any change that set isLayoutChanged,
     * otherwise the cached instance is returned. The check and rebuild are synchronized on the
     * view.
     */
    val rELayout: RELayout
        get() {
            synchronized(this) {
                if (rELayoutCache == null || isLayoutChanged) {
                    rELayoutCache = RELayout(text)
                    isLayoutChanged = false
                }
            }
            return rELayoutCache!!
        }

    private var rELayoutCache: RELayout? = null

    /**
     * Recomputes every style flag for the current selection and pushes the results to
     * onStyleStateListener, one call per style. Toggle styles report a Boolean. Value styles
     * report a single value, or a fallback when the selection is unstyled or mixed.
     */
    fun checkStyleState() {
        isBold = false
        isItalic = false
        isUnderLine = false
        isStrikethrough = false
        isSuperscript = false
        isSubscript = false
        isBullet = false
        isNumber = false
        isListCheck = false
        var fontSize: List<Number>? = null
        var fontColor: List<Number>? = null
        var backgroundColor: List<Number>? = null
        var alignment: List<Layout.Alignment>? = null
        var indentRight: List<Number>? = null
        // Each style decides membership through existsInSelection. Value styles also collect every
        // distinct value found across the selection.
        val allStyles = RichStyle.ALL_STYLES_STYLE
        for (style in allStyles) {
            if (style.existsInSelection(this)) {
                when (style) {
                    is BoldStyle -> isBold = true
                    is ItalicStyle -> isItalic = true
                    is UnderlineStyle -> isUnderLine = true
                    is StrikethroughStyle -> isStrikethrough = true
                    is SuperscriptStyle -> isSuperscript = true
                    is SubscriptStyle -> isSubscript = true
                    is ListBulletStyle -> isBullet = true
                    is ListNumberStyle -> isNumber = true
                    is ListCheckStyle -> isListCheck = true
                    is FontSizeStyle -> fontSize = RichStyle.FONT_SIZE_STYLE.valuesInSelection(this)
                    is FontColorStyle -> fontColor =
                        RichStyle.FONT_COLOR_STYLE.valuesInSelection(this)

                    is BackgroundColorStyle -> backgroundColor =
                        RichStyle.BACKGROUND_COLOR_STYLE.valuesInSelection(this)

                    is AlignmentStyle -> alignment =
                        RichStyle.ALIGNMENT_STYLE.valuesInSelection(this)

                    is IndentationStyle -> indentRight =
                        RichStyle.INDENTATION_RIGHT_STYLE.valuesInSelection(this)
                }
            }
        }
        // hasImageSpan is checked over whole lines, from the start of the selection's first line
        // to the end of its last line, so an image anywhere on those lines counts.
        val layout = rELayout
        val start = layout.getLineStart(layout.getLineForOffset(selectionStart))
        val end = layout.getLineEnd(layout.getLineForOffset(selectionEnd))
        val hasImageSpan = editableText.getSpans(start, end, ImageSpan::class.java).isNotEmpty()
        onStyleStateListener?.invoke(RichStyle.BOLD, isBold, false, hasImageSpan)
        onStyleStateListener?.invoke(RichStyle.ITALIC, isItalic, false, hasImageSpan)
        onStyleStateListener?.invoke(RichStyle.UNDERLINE, isUnderLine, false, hasImageSpan)
        onStyleStateListener?.invoke(RichStyle.STRIKETHROUGH, isStrikethrough, false, hasImageSpan)
        onStyleStateListener?.invoke(RichStyle.SUPERSCRIPT, isSuperscript, false, hasImageSpan)
        onStyleStateListener?.invoke(RichStyle.SUBSCRIPT, isSubscript, false, hasImageSpan)
        onStyleStateListener?.invoke(RichStyle.LIST_NUMBER, isNumber, false, hasImageSpan)
        onStyleStateListener?.invoke(RichStyle.LIST_BULLET, isBullet, false, hasImageSpan)
        onStyleStateListener?.invoke(RichStyle.LIST_CHECK, isListCheck, false, hasImageSpan)
        // A call with a null style carries only the combined list state: true when any of the
        // three list kinds is active.
        val isListActive = isNumber || isBullet || isListCheck
        onStyleStateListener?.invoke(null, null, isListActive, hasImageSpan)
        // With no size span the default 18 is reported, matching the 18dip set in init. One value
        // is reported as it is. Several values, or an empty list, give -1: a selection covering 14
        // and 20 yields a list of two and reports -1.
        val fontSizeValue = when {
            fontSize == null -> 18
            fontSize!!.size == 1 -> (fontSize!!.first()).toInt()
            else -> -1
        }
        onStyleStateListener?.invoke(RichStyle.FONT_SIZE, fontSizeValue, false, hasImageSpan)
        // The colour is reported only when exactly one value covers the selection. Otherwise black
        // is reported; for the background below, transparent.
        val fontColorValue = if (fontColor == null || fontColor!!.size != 1) {
            Color.BLACK
        } else {
            fontColor!!.first().toInt()
        }
        onStyleStateListener?.invoke(RichStyle.FONT_COLOR, fontColorValue, false, hasImageSpan)
        val backgroundColorValue = if (backgroundColor == null || backgroundColor!!.size != 1) {
            Color.TRANSPARENT
        } else {
            backgroundColor!!.first().toInt()
        }
        onStyleStateListener?.invoke(
            RichStyle.BACKGROUND_COLOR,
            backgroundColorValue,
            false,
            hasImageSpan
        )
        // Without an alignment span, the direction of the selected text picks the default:
        // ALIGN_OPPOSITE for right-to-left text, ALIGN_NORMAL otherwise. With spans, the first
        // value wins even when the values are mixed.
        val alignmentValue = when {
            alignment == null || alignment!!.isEmpty() -> {
                if (RichEditorHelper.isRTL(text, selectionStart, selectionEnd)) Layout.Alignment.ALIGN_OPPOSITE else Layout.Alignment.ALIGN_NORMAL
            }

            else -> alignment!!.first()
        }
        val isLeftAlignment = alignmentValue == Layout.Alignment.ALIGN_NORMAL
        onStyleStateListener?.invoke(RichStyle.ALIGNMENT, alignmentValue, false, hasImageSpan)
        // Right indentation is reported only for ALIGN_NORMAL. For other alignments the listener
        // gets no INDENTATION_RIGHT call at all, so it keeps its previous value.
        if (isLeftAlignment) {
            val indentRightValue = if (indentRight == null || indentRight!!.size != 1) {
                0
            } else {
                indentRight!!.first().toInt()
            }
            onStyleStateListener?.invoke(
                RichStyle.INDENTATION_RIGHT,
                indentRightValue,
                false,
                hasImageSpan
            )
        }
        isSelectionChanging = false
    }


    /**
     * Set and cleared by onSpanAdded and onSpanRemoved. Each is one boolean per span kind, and
     * afterTextChanged reads them to decide whether to append a zero-width space.
     */
    private var isAlignmentSelected = false
    private var isNumberSpanSelected = false
    private var isBulletSpanSelected = false
    private var isCheckSpanSelected = false

    /**
     * An extra gate for shouldOverridePredictiveTextBehavior; it starts true.
     */
    private var overrideSamsungPredictiveBehavior: Boolean = true
    /**
     * Set by every text change and style application, and cleared when rELayout rebuilds its
     * cache.
     */
    private var isLayoutChanged = false
    private var onStyleStateListener: ((style: RichStyle?, value: Any?, isActive: Boolean, hasImageSpan: Boolean) -> Unit)? =
        null
    private var onClickAttachmentListener: ((type: String, attachmentId: Long, path: String) -> Unit)? =
        null
    private var onLongClickAttachmentListener: ((type: String, attachmentId: Long, path: String, fileName: String) -> Unit)? =
        null
    /**
     * Receives the old and new snapshots and the selection before and after each edit. Every call
     * in this class passes 0 for time and null for checkSpan and emojiSpan.
     */
    internal var onTextOperationListener: ((tag: Any, oldSpannable: Spannable?, newSpannable: Spannable?, oldStart: Int, oldEnd: Int, newStart: Int, newEnd: Int, time: Long, checkSpan: Any?, emojiSpan: Any?) -> Unit)? =
        null
    private var onCanvasListener: (()->Unit)? = null

    private val uiHandle = Handler(Looper.getMainLooper()) {
        when (it.what) {
            1001 -> checkStyleState()
        }
        true
    }

    /**
     * When false, onTouchEvent skips performClick and gesture detection, but the normal EditText
     * handling still runs.
     */
    var isTouch = true

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A negative offset is handled by entering edit mode and clamping the cursor. For
            // example, -1 is coerced into the range 0..length() and the caret goes to 0.
            val offset = rELayout.getTextOffset(this@RichEditorView, e)
            if (offset < 0) {
                if (!isEditMode) {
                    isEditMode = true
                    post { setSelection(offset.coerceIn(0, length())) }
                }
                return false
            }
            // Plain clickable spans are looked up at the tap offset itself. List spans are looked
            // up one character later, at offset + 1.
            val clickableSpanArray = editableText.getSpans(offset, offset, ClickableSpan::class.java)
            val listClickableSpanArray = editableText.getSpans(offset + 1, offset + 1, ListClickableSpan::class.java)
            // No attachment was hit, so the tap either enters edit mode or, on a checklist line,
            // may toggle the checkbox.
            if (clickableSpanArray.isEmpty()) {
                if (!isEditMode) {
                    isEditMode = true
                    post { setSelection(offset.coerceAtMost(length()).coerceAtLeast(0)) }
                }
                if (listClickableSpanArray.isEmpty()) {
                    if (!isEditMode) {
                        isEditMode = true
                        post { setSelection(offset.coerceAtMost(length()).coerceAtLeast(0)) }
                    }
                } else {
                    if (listClickableSpanArray[0] is ListCheckSpan) {
                        // Only a tap left of the right edge of the checkbox drawable toggles it. A
                        // tap further right on the same line just enters edit mode.
                        if (e.x <= (listClickableSpanArray[0] as ListCheckSpan).drawableRectF.right) {
                            // The selection and a snapshot are taken before onClick, so the report
                            // carries the unchecked and checked states. The span's own range is
                            // sent as both the old and new positions.
                            val tempSelection = Selection(this@RichEditorView)
                            val tempOldSpannable = if (!ignoreTextChanges) cloneSpannable() else null
                            (listClickableSpanArray[0] as ListCheckSpan).onClick(
                                this@RichEditorView,
                                e.x
                            )
                            if (!isReading && !ignoreTextChanges) {
                                val newSpannable = cloneSpannable()
                                val start =
                                    editableText.getSpanStart(listClickableSpanArray[0] as ListCheckSpan)
                                val end =
                                    editableText.getSpanEnd(listClickableSpanArray[0] as ListCheckSpan)
                                onTextOperationListener?.invoke(
                                    tag,
                                    tempOldSpannable,
                                    newSpannable,
                                    start,
                                    end,
                                    start,
                                    end,
                                    0,
                                    null,
                                    null
                                )
                            }
                            // If editing was on, edit mode is dropped for 100 ms and then restored
                            // with the saved selection. Focus and cursor therefore return to where
                            // they were before the checkbox tap.
                            if (isEditMode) {
                                isEditMode = false
                                postDelayed({
                                    isEditMode = true
                                    setSelection(tempSelection.start, tempSelection.end)
                                }, 100)
                            }
                            // The check toggle changes spans without a text edit, so the layout
                            // cache is marked stale by hand.
                            isLayoutChanged = true
                        } else {
                            if (!isEditMode) {
                                isEditMode = true
                                post { setSelection(offset.coerceAtMost(length()).coerceAtLeast(0)) }
                            }
                        }

                    }
                }
                return true
            } else {
                // An image on a checklist line gets the same checkbox handling first. Unlike the
                // text case above, edit mode is dropped unconditionally here.
                if (clickableSpanArray[0] is ImageSpan) {
                    if (listClickableSpanArray.isNotEmpty()
                        && listClickableSpanArray[0] is ListCheckSpan
                    ) {
                        if (e.x <= (listClickableSpanArray[0] as ListCheckSpan).drawableRectF.right) {
                            val tempSelection = Selection(this@RichEditorView)
                            val tempOldSpannable = if (!ignoreTextChanges) cloneSpannable() else null
                            (listClickableSpanArray[0] as ListCheckSpan).onClick(
                                this@RichEditorView,
                                e.x
                            )
                            if (!isReading && !ignoreTextChanges) {
                                val newSpannable = cloneSpannable()
                                val start =
                                    editableText.getSpanStart(listClickableSpanArray[0] as ListCheckSpan)
                                val end =
                                    editableText.getSpanEnd(listClickableSpanArray[0] as ListCheckSpan)
                                onTextOperationListener?.invoke(
                                    tag,
                                    tempOldSpannable,
                                    newSpannable,
                                    start,
                                    end,
                                    start,
                                    end,
                                    0,
                                    null,
                                    null
                                )
                            }
                            isEditMode = false
                            postDelayed({
                                isEditMode = true
                                setSelection(tempSelection.start, tempSelection.end)
                            }, 100)
                        }

                    }
                    // The image is hit only when x falls in (interval, interval + drawable width].
                    // interval is 0 on plain lines and 30dp on list lines. For example, with
                    // interval 0 and width 600, a tap at x = 300 hits and a tap at 650 misses.
                    val size = (clickableSpanArray[0] as ImageSpan).customDrawableSize
                    val interval =
                        if (listClickableSpanArray.isEmpty()) 0 else 30f.getDp()
                    if (e.x > interval && interval + size[0] >= e.x) {
                        isEditMode = false
                        // The click listener is called only when the span has a filePath, with the
                        // attachment type's enum name.
                        val type = (clickableSpanArray[0] as ImageSpan).attachmentType
                        (clickableSpanArray[0] as ImageSpan).filePath?.also { path ->
                            onClickAttachmentListener?.invoke(
                                type.name,
                                (clickableSpanArray[0] as ImageSpan).attachmentId,
                                path
                            )
                        }
                        when (type) {
                            ImageSpan.ATTACHMENT.IMAGE -> {
                            }

                            ImageSpan.ATTACHMENT.VIDEO -> {

                            }

                            ImageSpan.ATTACHMENT.FILE -> {

                            }

                            ImageSpan.ATTACHMENT.SKETCH -> {

                            }
                        }
                        // The caret is moved next to the tapped image on the next frame, clamped
                        // to the text length.
                        post { setSelection(offset.coerceAtMost(length()).coerceAtLeast(0)) }
                    }

                }
            }
            return false
        }

        // Same handling as a tap for negative offsets and plain text. Here only LongClickableSpan
        // is checked, and there is no checklist handling.
        override fun onLongPress(e: MotionEvent) {
            super.onLongPress(e)
            val offset = rELayout.getTextOffset(this@RichEditorView, e)
            if (offset < 0) {
                if (!isEditMode) {
                    isEditMode = true
                    post { setSelection(offset.coerceIn(0, length())) }
                }
                return
            }
            val clickableSpanArray = editableText.getSpans(offset, offset, LongClickableSpan::class.java)
            if (clickableSpanArray.isEmpty()) {
                if (!isEditMode) {
                    isEditMode = true
                    post { setSelection(offset.coerceAtMost(length()).coerceAtLeast(0)) }
                }
                return
            } else {
                if (clickableSpanArray[0] is ImageSpan) {
                    // Edit mode is dropped before the long-click listener runs. The listener fires
                    // only when filePath is set, and a missing fileName is passed as "".
                    isEditMode = false
                    val type = (clickableSpanArray[0] as ImageSpan).attachmentType
                    val optId = (clickableSpanArray[0] as ImageSpan).attachmentId
                    val path = (clickableSpanArray[0] as ImageSpan).filePath
                    val name = (clickableSpanArray[0] as ImageSpan).fileName ?: ""
                    path?.also { onLongClickAttachmentListener?.invoke(type.name, optId, it, name) }
                }
            }
        }
    })


    init {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)
        setBackgroundColor(Color.TRANSPARENT)
        addTextChangedListener(this)
        isFocusable = false
        isFocusableInTouchMode = false
        clearFocus()
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
    }

    private var isInit = true
    /**
     * Passes the application on to RichEditorConfig and FileOperator and does not touch this
     * view's state.
     */
    fun initialize(application: Application) {
        RichEditorConfig.initialize(application)
        FileOperator.init(application)
    }

    /**
     * insertImage scales images against textWidth and textHeight. read sets them from maxWidth and
     * measuredHeight when those are nonzero, and both start at 0.
     */
    var textWidth: Int = 0

    var textHeight: Int = 0

    /**
     * Wraps the IME connection in DeleteOverrideInputConnection with BackSpaceHandler.
     * onCreateInputConnection applies this to every connection it returns.
     */
    fun InputConnection.wrapWithBackSpaceHandler(): InputConnection {
        return DeleteOverrideInputConnection(this, BackSpaceHandler)
    }

    /**
     * Returns true only when the manufacturer string, lower-cased with Locale.US, equals the value
     * checked here, the API level is at least TIRAMISU (33), the default input method id starts
     * with the checked prefix, and overrideSamsungPredictiveBehavior is set. A null input-method
     * setting yields false.
     */
    fun shouldOverridePredictiveTextBehavior(): Boolean {
        val defaultKeyboard = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.DEFAULT_INPUT_METHOD
        )
        val isSamsung = Build.MANUFACTURER.lowercase(Locale.US) == "samsung"
        return if (isSamsung && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            defaultKeyboard?.startsWith("com.samsung.android.honeyboard") == true && overrideSamsungPredictiveBehavior
        else
            false
    }

    /**
     * isInEditMode is the View layout-preview flag, not isEditMode. In preview the text is set
     * unchanged. Otherwise a null becomes empty, and emoji tags are turned into spans on a copy
     * before the text is set.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (isInEditMode) {
            super.setText(text, type)
            return
        }
        val spannableString = SpannableStringBuilder(text ?: "")
        replaceEmojiTags(context, spannableString)
        super.setText(spannableString, type)
    }

    /**
     * Maps a RichStyle entry to its style object. Toggle entries use a Boolean value when one is
     * given and flip the current flag otherwise: isBold false with value null becomes true. Value
     * entries cast value directly, so a wrong type throws ClassCastException. The selectionStart
     * and selectionEnd parameters shadow the view's properties, which is why the code uses
     * this.selectionStart for the live selection.
     */
    fun applyStyle(richStyle: RichStyle, value: Any? = null, selectionStart: Int = -1, selectionEnd: Int = -1, isActive: Boolean = true) {
        when(richStyle) {
            RichStyle.BOLD -> {
                isBold = value as? Boolean ?: !isBold
                applyStyle(RichStyle.BOLD_STYLE, isBold, selectionStart, selectionEnd)
            }

            RichStyle.UNDERLINE -> {
                isUnderLine = value as? Boolean ?: !isUnderLine
                applyStyle(RichStyle.UNDERLINE_STYLE, isUnderLine, selectionStart, selectionEnd)
            }

            RichStyle.ITALIC -> {
                isItalic = value as? Boolean ?: !isItalic
                applyStyle(RichStyle.ITALIC_STYLE, isItalic, selectionStart, selectionEnd)
            }

            RichStyle.STRIKETHROUGH -> {
                isStrikethrough = value as? Boolean ?: !isStrikethrough
                applyStyle(RichStyle.STRIKETHROUGH_STYLE, isStrikethrough, selectionStart, selectionEnd)
            }

            RichStyle.SUPERSCRIPT -> {
                isSuperscript = value as? Boolean ?: !isSuperscript
                applyStyle(RichStyle.SUPERSCRIPT_STYLE, isSuperscript, selectionStart, selectionEnd)
            }

            RichStyle.SUBSCRIPT -> {
                isSubscript = value as? Boolean ?: !isSubscript
                applyStyle(RichStyle.SUBSCRIPT_STYLE, isSubscript, selectionStart, selectionEnd)
            }

            RichStyle.FONT_SIZE -> {
                applyStyle(RichStyle.FONT_SIZE_STYLE, value as Int, selectionStart, selectionEnd)
            }

            RichStyle.FONT_COLOR -> {
                applyStyle(RichStyle.FONT_COLOR_STYLE, value as Int, selectionStart, selectionEnd)
            }

            RichStyle.BACKGROUND_COLOR -> {
                applyStyle(RichStyle.BACKGROUND_COLOR_STYLE, value as Int, selectionStart, selectionEnd)
            }

            RichStyle.ALIGNMENT -> {
                applyStyle(RichStyle.ALIGNMENT_STYLE, value as Layout.Alignment, selectionStart, selectionEnd)
                val indentRightSpans = editableText.getSpans(
                    this.selectionStart,
                    this.selectionEnd,
                    IndentationSpan::class.java
                )
                if (indentRightSpans.isNotEmpty()) for (span in indentRightSpans) {
                    editableText.removeSpan(span)
                }
            }

            RichStyle.INDENTATION_RIGHT -> {
                applyStyle(RichStyle.INDENTATION_RIGHT_STYLE, value as Int, selectionStart, selectionEnd)
            }

            RichStyle.INDENTATION_LEFT -> {
                applyStyle(RichStyle.INDENTATION_LEFT_STYLE, value as Int, selectionStart, selectionEnd)
            }

            RichStyle.LIST_NUMBER -> {
                isNumber = value as? Boolean ?: !isNumber
                // Turning numbering on first unchecks checked items in the selection. With a
                // caret, only the last span is handled, and only when more than one check span is
                // found; a single check span under the caret is left alone.
                if (isNumber) {
                    val listCheckSpans = editableText.getSpans(
                        this.selectionStart,
                        this.selectionEnd,
                        ListCheckSpan::class.java
                    )
                    if (listCheckSpans.isNotEmpty()) {
                        if (this.selectionStart == this.selectionEnd) {
                            if (listCheckSpans.size > 1) { // 如果有多个，则处理最后一个
                                if (listCheckSpans.last().isCheck) {
                                    listCheckSpans.last().toggleChecklist(this)
                                }
                            }
                        } else {
                            for (span in listCheckSpans) {
                                if (span.isCheck) {
                                    span.toggleChecklist(this)
                                }
                            }
                        }
                    }
                }
                applyStyle(RichStyle.LIST_NUMBER_STYLE, isNumber, selectionStart, selectionEnd)
                // Inserting a space and then deleting it leaves the text unchanged, but it runs
                // the text-change callbacks twice, so the layout and paragraphs are marked stale
                // and the span watcher is reattached. Unless reporting is suppressed, each of the
                // two edits also reaches onTextOperationListener.
                editableText.insert(this.selectionEnd, " ")
                editableText.delete(this.selectionEnd - 1, this.selectionEnd)
            }

            RichStyle.LIST_BULLET -> {
                isBullet = value as? Boolean ?: !isBullet
                if (isBullet) {
                    val listCheckSpans = editableText.getSpans(
                        this.selectionStart,
                        this.selectionEnd,
                        ListCheckSpan::class.java
                    )
                    if (listCheckSpans.isNotEmpty()) {
                        if (this.selectionStart == this.selectionEnd) {
                            if (listCheckSpans.size > 1) { // 如果有多个，则处理最后一个
                                if (listCheckSpans.last().isCheck) {
                                    listCheckSpans.last().toggleChecklist(this)
                                }
                            }
                        } else {
                            for (span in listCheckSpans) {
                                if (span.isCheck) {
                                    span.toggleChecklist(this)
                                }
                            }
                        }
                    }
                }
                applyStyle(RichStyle.LIST_BULLET_STYLE, isBullet, selectionStart, selectionEnd)
                editableText.insert(this.selectionEnd, " ")
                editableText.delete(this.selectionEnd - 1, this.selectionEnd)
            }

            RichStyle.LIST_CHECK -> {
                isListCheck = value as? Boolean ?: !isListCheck
                // Turning checklist off unchecks checked items first, using the same caret rule as
                // the list cases above.
                if (!isListCheck) {
                    val listCheckSpans =
                        editableText.getSpans(
                            this.selectionStart,
                            this.selectionEnd,
                            ListCheckSpan::class.java
                        )
                    if (listCheckSpans.isNotEmpty()) {
                        if (this.selectionStart == this.selectionEnd) {
                            if (listCheckSpans.size > 1) { // 如果有多个，则处理最后一个
                                if (listCheckSpans.last().isCheck) {
                                    listCheckSpans.last().toggleChecklist(this)
                                }
                            }
                        } else {
                            for (span in listCheckSpans) {
                                if (span.isCheck) {
                                    span.toggleChecklist(this)
                                }
                            }
                        }
                    }
                }
                applyStyle(RichStyle.LIST_CHECK_STYLE, isListCheck, selectionStart, selectionEnd)
                editableText.insert(this.selectionEnd, " ")
                editableText.delete(this.selectionEnd - 1, this.selectionEnd)
            }

            RichStyle.SPLIT_LINE -> {
                // Split line is the only entry that passes isActive on to the style.
                applyStyle(RichStyle.SPLIT_LINE_STYLE, value as Boolean, selectionStart, selectionEnd, isActive)
            }

            else -> {}
        }
    }
    /**
     * When true, onDraw draws a dashed rule under every text line that has no ImageSpan.
     */
    var hasShowTextLine = false
    /**
     * The dash pattern is 10px drawn, 5px gap. updateTextLinePaint can change the colour, alpha
     * and width.
     */
    private val textLinePaint =  Paint().apply {
        style = Paint.Style.STROKE
        color = resources.getColor(android.R.color.darker_gray)
        strokeWidth = 2f
        pathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
    }
    /**
     * When true, onDraw draws a row of dots along the top padding and one row under each line
     * without an image.
     */
    var showDottedLines = false
    private val textDotPaint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#98A8C7")
    }
    private var dotRadius = 1.5f.getDp() / 2f      // 每个点的半径
    private var dotSpacing = 15f.getDp()           // 点之间的间隔
    private var extraLineSpacing = 3f.getDp()

    /**
     * The alpha is applied after the colour, so it replaces whatever alpha the colour carried.
     */
    fun updateTextLinePaint(color: Int, alpha: Int, width: Float) {
        textLinePaint.apply {
            this.color = color
            this.alpha = alpha
            this.strokeWidth = width
        }
        invalidate()
    }

    /**
     * width is the dot diameter, so it is halved for the radius. size is used directly as the gap
     * between dots.
     */
    fun updateTextLinePointPaint(color: Int, alpha: Int, width: Float, size: Int) {
        textDotPaint.apply {
            style = Paint.Style.FILL
            this.color = color
            this.alpha = alpha
        }
        dotRadius = width / 2
        dotSpacing = size
        invalidate()
    }

    /**
     * The listener runs on every draw, even when no layout exists yet. Rules and dots are drawn
     * before super.onDraw, so the text paints over them.
     */
    override fun onDraw(canvas: Canvas) {
        onCanvasListener?.invoke()
        val layout = layout ?: return
        if (hasShowTextLine) {
            // 获取行数
            val lineCount = layout.lineCount
            // 获取内容区域的边界
            val bounds = canvas.clipBounds
            // 遍历每一行，并绘制横线
            for (i in 0 until lineCount) {
                val lineStart = layout.getLineStart(i)
                val lineEnd = layout.getLineEnd(i)
                // 如果当前行包含 ImageSpan，跳过绘制该行的横线
                val span = editableText.getSpans(
                    lineStart,
                    lineEnd,
                    ImageSpan::class.java
                )
                // Each rule is drawn at the line baseline plus extraLineSpacing plus 1px, across
                // the full clip width.
                if (span.isEmpty()) {
                    // 获取当前行的基线位置
                    val baseline = layout.getLineBaseline(i) + extraLineSpacing
                    canvas.drawLine(
                        bounds.left.toFloat(),
                        (baseline + 1).toFloat(),
                        bounds.right.toFloat(),
                        (baseline + 1).toFloat(),
                        textLinePaint
                    )
                }
            }
        }

        if (showDottedLines) {
            val lineCount = layout.lineCount
            val availableWidth = (width - paddingStart - paddingEnd).toFloat()
            // 计算点的总数量
            val dotCount = (availableWidth / (dotRadius * 2 + dotSpacing)).toInt()
            Log.e("PPP", "dotCount -> $dotCount")
            // 计算第一个点的水平位置
            val dotXStart = paddingStart + dotRadius * 2 + (availableWidth - dotCount * (dotRadius * 2 + dotSpacing)) / 4 + dotRadius * 2

            var dotX = dotXStart

            // This is the single row along the top padding, drawn once regardless of the number of
            // lines.
            while (dotX <= width - paddingEnd) {
                val dotY = paddingTop + dotRadius * 2
                canvas.drawCircle(dotX, dotY, dotRadius, textDotPaint)
                dotX += dotRadius * 2 + dotSpacing
            }
            for (i in 0 until lineCount) {
                val lineStart = layout.getLineStart(i)
                val lineEnd = layout.getLineEnd(i)
                // 如果当前行包含 ImageSpan，跳过绘制该行的点
                val span = editableText.getSpans(
                    lineStart,
                    lineEnd,
                    ImageSpan::class.java
                )
                if (span.isEmpty()) {
                    val baseline = layout.getLineBaseline(i) + extraLineSpacing
                    var dotX = dotXStart
                    while (dotX <= width - paddingEnd) {
                        canvas.drawCircle(dotX, baseline + 1f, dotRadius, textDotPaint)
                        dotX += dotRadius * 2 + dotSpacing
                    }
                }
            }
        }
        super.onDraw(canvas)
    }




    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * Any exception from performClick or the gesture detector is printed and swallowed. The event
     * still reaches super.onTouchEvent, so selection and IME behaviour keep working.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        try {
            if (isTouch) {
                if (event?.action == MotionEvent.ACTION_UP) {
                    performClick()
                }
                event?.also { gestureDetector.onTouchEvent(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return super.onTouchEvent(event)
    }


    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        // requireNotNull throws IllegalArgumentException if the superclass returns no connection.
        val ic = requireNotNull(super.onCreateInputConnection(outAttrs))
        val mic = ic.wrapWithBackSpaceHandler()
        // When the keyboard check passes, suggestions are turned off in EditorInfo and the
        // connection is wrapped a second time, around the backspace wrapper.
        if (shouldOverridePredictiveTextBehavior()) {
            outAttrs.apply { inputType = inputType or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS }
            return SamsungInputConnection(this, mic)
        }
        return mic
    }

    /**
     * This is the last selection seen. Repeated callbacks with the same range are ignored, and
     * mTextSelected is true only for a non-empty range.
     */
    private var mOldSelStart = -1
    private var mOldSelEnd = -1
    private var mTextSelected = false
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        if (mOldSelStart != selStart || mOldSelEnd != selEnd) {
            mOldSelStart = selStart
            mOldSelEnd = selEnd
            mTextSelected = selEnd > selStart
            super.onSelectionChanged(selStart, selEnd)
            // Stale paragraph spans are normalised before the style state is read.
            // ignoreParagraphChanges stops the span callbacks fired during cleanup from marking
            // the paragraphs stale again.
            if (!paragraphsAreUp2Date) {
                ignoreParagraphChanges = true
                cleanupParagraphs()
                ignoreParagraphChanges = false
                setParagraphsAreUp2Date(true)
            }
            isSelectionChanging = true
            // Any pending 1001 message is removed before a new one is sent. A burst of selection
            // changes within one looper pass therefore recomputes the style state only once.
            uiHandle.apply {
                val message = Message().apply {
                    what = 1001
                }
                removeMessages(1001)
                sendMessage(message)
            }
        }
    }

    /**
     * A snapshot is taken only when reporting is on and the pre-change text differs from the last
     * snapshot's text. For example, with mOldText "a" and s "ab", the selection is recorded, both
     * text fields become "ab" and the spannable is cloned. The layout is marked stale in every
     * case.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        val oText = mOldText ?: ""
        if (!ignoreTextChanges && s.toString() != oText) {
            selStartBefore = selectionStart
            selEndBefore = selectionEnd
            mNewText = s.toString()
            mOldText = mNewText
            oldSpannable = cloneSpannable()

        }
        isLayoutChanged = true
        previousTextLength = s.length
    }

    /**
     * count is the number of inserted characters: start 3 with count 2 gives inputStart 3 and
     * inputEnd 5.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        isLayoutChanged = true
        inputStart = start
        inputEnd = start + count
    }

    override fun afterTextChanged(s: Editable) {
        // Inside a list or aligned paragraph, a newline typed at the end gets a zero-width space
        // after it, so the new last line is not empty. The append triggers afterTextChanged again,
        // but the text then ends with the space rather than a newline, so it does not repeat.
        if ((isNumberSpanSelected || isBulletSpanSelected || isCheckSpanSelected || isAlignmentSelected)
            && previousTextLength < s.length
            && s.toString().endsWith("\n")
        ) append("\u200B")
        if (!isReading) {
            if (!ignoreUnRedo) {
                val newText = s.toString()
                val oldText = mNewText ?: ""
                // The report pairs the snapshot from beforeTextChanged with the current text and
                // selection. Storing newText afterwards makes the next comparison start from here.
                if (!ignoreTextChanges && oldText != newText) {
                    val newSpannable = cloneSpannable()
                    onTextOperationListener?.invoke(
                        tag,
                        oldSpannable,
                        newSpannable,
                        selStartBefore,
                        selEndBefore,
                        selectionStart,
                        selectionEnd,
                        0,
                        null,
                        null
                    )
                    mNewText = newText
                }
            }
        }
        isLayoutChanged = true
        // Every change marks the paragraph spans stale and re-covers the whole text with the span
        // watcher, because the earlier watcher range may no longer span the edited text.
        setParagraphsAreUp2Date(false)
        addSpanWatcher()
    }

    /**
     * Copy and paste are replaced with emoji-aware versions. After copying, focus is cleared, and
     * all other menu items fall through to the default handling.
     */
    override fun onTextContextMenuItem(id: Int): Boolean {
        when (id) {
            android.R.id.copy -> {
                var start = selectionStart
                var end = selectionEnd
                handleCopy()
                this.clearFocus()
                return true
            }
            android.R.id.paste -> {
                handlePaste()
                return true
            }
            else -> {
                return super.onTextContextMenuItem(id)
            }
        }
    }

    /**
     * Copies the selection as plain text, with each emoji fully inside it written back as its
     * bracketed name. An empty or reversed selection copies nothing.
     */
    fun handleCopy() {
        val start = selectionStart
        val end = selectionEnd
        Log.e("TAG", "handleCopy: start -> $start, end -> $end")
        if (start >= end) return
        val spannable = this.text as Spannable
        val text = spannable.subSequence(start, end).toString()
        val stringBuilder = StringBuilder(text)
        val emojiSpans = this.editableText.getSpans(start, end, EmojiSpan::class.java)
        val emojiSpanCount = emojiSpans.size
        Log.e("TAG", "handleCopy: emojiSpans -> $emojiSpanCount")
        if (emojiSpans.isNotEmpty()) {
            for (emojiSpan in emojiSpans) {
                val spanStart = spannable.getSpanStart(emojiSpan)
                val spanEnd = spannable.getSpanEnd(emojiSpan)
                if (spanStart >= start && spanEnd <= end) {
                    val replaceText = spannable.subSequence(spanStart, spanEnd).toString()
                    val replacementText = emojiSpan.emojiName
                    // The span's characters are found by searching the copied string and replacing
                    // the first match, not by the span's offset.
                    val spanIndex = stringBuilder.indexOf(replaceText)
                    if (spanIndex != -1) {
                        stringBuilder.replace(spanIndex, spanIndex + replaceText.length, replacementText)
                    }
                }
            }
        }

        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val replacedText = stringBuilder.toString()
        Log.e("TAG", "handleCopy: replacedText -> $replacedText")
        clipboard.setPrimaryClip(ClipData.newPlainText("text", replacedText))

    }


    /**
     * Only the first clip item's text is used, and a clip without text does nothing. Emoji tags in
     * it become spans before the paste replaces the selection, so no other formatting comes
     * across.
     */
    fun handlePaste() {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = clipboard.primaryClip
        if (clipData != null && clipData.itemCount > 0) {
            val text = clipData.getItemAt(0).text?.toString() ?: return
            val spannableString = SpannableStringBuilder(text)
            replaceEmojiTags(context, spannableString)
            this.text?.replace(selectionStart, selectionEnd, spannableString)
        }
    }

    /**
     * Records that a list or alignment span now exists. When a list span is added to empty text, a
     * zero-width space is appended so the text is no longer empty. Paragraph-level BaseSpans mark
     * the paragraphs as needing cleanup.
     */
    override fun onSpanAdded(text: Spannable, what: Any, start: Int, end: Int) {
        if (what is AlignmentSpan) isAlignmentSelected = true
        else if (what is ListNumberSpan) {
            isNumberSpanSelected = true
            if (text.toString().isEmpty()) append("\u200B")
        }
        else if (what is ListBulletSpan) {
            isBulletSpanSelected = true
            if (text.toString().isEmpty()) append("\u200B")
        }
        else if (what is ListCheckSpan) {
            isCheckSpanSelected = true
            if (text.toString().isEmpty()) append("\u200B")
        }
        if (what is BaseSpan && what is android.text.style.ParagraphStyle) setParagraphsAreUp2Date(false)
    }

    override fun onSpanChanged(text: Spannable, what: Any, ostart: Int, oend: Int, nstart: Int, nend: Int) {
        if (what is BaseSpan && what is android.text.style.ParagraphStyle) setParagraphsAreUp2Date(
            false
        )
    }

    /**
     * Clears the matching flag. It is one boolean per kind, so removing any one span of that kind
     * clears it.
     */
    override fun onSpanRemoved(text: Spannable, what: Any, start: Int, end: Int) {
        if (what is AlignmentSpan) isAlignmentSelected = false
        else if (what is ListNumberSpan) isNumberSpanSelected = false
        else if (what is ListBulletSpan) isBulletSpanSelected = false
        else if (what is ListCheckSpan) isCheckSpanSelected = false
        if (what is BaseSpan && what is android.text.style.ParagraphStyle) setParagraphsAreUp2Date(
            false
        )
    }


    private var ignoreParagraphChanges = false
    private var paragraphsAreUp2Date = false

    /**
     * Attaches this view as a SpanWatcher covering the whole text. SPAN_INCLUSIVE_INCLUSIVE lets
     * the range grow with insertions at either end. Setting a span that is already attached moves
     * it rather than adding a copy.
     */
    fun addSpanWatcher() {
        val text = text
        if (text != null) {
            val spans = text.getSpans(0, text.length, RichEditorView::class.java)
            if (spans != null) {
                val end = text.length
                text.setSpan(this, 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
    }

    /**
     * Runs the four paragraph styles in a fixed order (alignment, number, bullet, check), skipping
     * any passed in exclude.
     */
    fun cleanupParagraphs(vararg exclude: BaseStyle) {
        cleanupParagraphs(RichStyle.ALIGNMENT_STYLE, *exclude)
        cleanupParagraphs(RichStyle.LIST_NUMBER_STYLE, *exclude)
        cleanupParagraphs(RichStyle.LIST_BULLET_STYLE, *exclude)
        cleanupParagraphs(RichStyle.LIST_CHECK_STYLE, *exclude)
    }

    /**
     * A style is skipped when it equals any excluded style. Otherwise it is applied with takeFirst
     * set and no explicit range.
     */
    fun cleanupParagraphs(style: ParagraphStyle<Editable>, vararg exclude: BaseStyle) {
        for (ignoreStyle in exclude) {
            if (style == ignoreStyle) return
        }
        style.applyToSelection(this, takeFirst = true, setStart = null, setEnd = null)
    }

    /**
     * Ignored while ignoreParagraphChanges is set, so cleanup cannot flag its own span changes as
     * staleness.
     */
    @Synchronized
    private fun setParagraphsAreUp2Date(areUp2Date: Boolean) {
        if (!ignoreParagraphChanges) paragraphsAreUp2Date = areUp2Date
    }

    fun applyStyle(style: BaseStyle, value: Any?, selectionStart: Int = -1, selectionEnd: Int = -1, isActive: Boolean = true) {
        // The snapshot is taken before the style runs, so that one report covers the whole style
        // change.
        val oldSpan: Spannable? = if (ignoreTextChanges) null else this.cloneSpannable()
        // For these four styles, the text edits the style makes itself are kept out of
        // afterTextChanged. Only the combined report below is sent for them.
        if (style == RichStyle.INDENTATION_LEFT_STYLE
            || style == RichStyle.INDENTATION_RIGHT_STYLE
            || style == RichStyle.LIST_CHECK_STYLE
            || style == RichStyle.SPLIT_LINE_STYLE
        ) {
            ignoreUnRedo = true
        }
        style.applyToSelection(this, value, selectionStart, selectionEnd, isActive)
        var newSpan : Spannable? = null
        synchronized(this) {
            if (!isReading && !ignoreTextChanges) {
                newSpan = this.cloneSpannable()
                // The current selection is sent as both the old and new positions, because styling
                // moves no text.
                onTextOperationListener?.invoke(
                    tag,
                    oldSpan,
                    newSpan,
                    this.selectionStart,
                    this.selectionEnd,
                    this.selectionStart,
                    this.selectionEnd,
                    0,
                    null,
                    null
                )
            }
            isLayoutChanged = true
            // ignoreUnRedo is reset to false here even when it was set by a caller before
            // applyStyle ran.
            ignoreUnRedo = false
        }
    }

    /**
     * Pairs with registerTextChanges. Between the two calls no snapshots are taken and no reports
     * are sent.
     */
    @Synchronized
    fun ignoreTextChanges() {
        ignoreTextChanges = true
    }

    @Synchronized
    fun registerTextChanges() {
        ignoreTextChanges = false
    }


    /**
     * Builds a ClonedSpannableString from the superclass text, with a null text treated as empty.
     */
    fun cloneSpannable(): Spannable {
        return ClonedSpannableString(super.getText() ?: "")
    }


    /**
     * Inserts the current date and time, in the locale's short format, at the caret. A trailing
     * space is always added, and a leading space is added unless the caret is at 0: at caret 5 the
     * result is a space, the time string and a space. The report is sent here, with ignoreUnRedo
     * keeping afterTextChanged from duplicating it.
     */
    fun insertTimestamp() {
        try {
            ignoreUnRedo = true
            oldSpannable = cloneSpannable()
            val dataFormat: DateFormat = DateFormat.getDateTimeInstance(
                DateFormat.SHORT,
                DateFormat.SHORT
            )
            var timestamp: String
            timestamp = dataFormat.format(Date().getTime()) + " "
            if (selectionStart != 0) {
                timestamp = " $timestamp"
            }
            this.editableText?.insert(selectionStart, timestamp)
            val newSpannable = cloneSpannable()
            onTextOperationListener?.invoke(
                tag,
                oldSpannable,
                newSpannable,
                selStartBefore,
                selEndBefore,
                selectionStart,
                selectionEnd,
                0,
                null,
                null
            )
            ignoreUnRedo = false
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Inserts an emoji as one placeholder character carrying an EmojiSpan named "[name]". copy,
     * save and getRichText write that name back out. Both reporting flags are off during the edit,
     * and the single report at the end uses the saved selection as the old range.
     */
    fun insertEmojiDrawable(name: String, drawable: Drawable, sizeWidth: Float, sizeHeight: Float) {
        ignoreTextChanges()
        ignoreUnRedo = true
        oldSpannable = cloneSpannable()
        val selection = Selection(this@RichEditorView)
        val emojiName = "[$name]"
        val ss = SpannableStringBuilder("\u25CF")
        val emojiSpan = EmojiSpan(context, drawable, sizeWidth, sizeHeight)
        emojiSpan.emojiName = emojiName
        ss.setSpan(emojiSpan, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //先将原有的 emoji 拆分开
        val beforeSpans = this.editableText.getSpans(0, selection.start, EmojiSpan::class.java)
        for (beforeSpan in beforeSpans) {
            val beforeSpanEmojiName : String = beforeSpan.emojiName
            Log.e("TAG", "insertEmojiDrawable: beforeSpans beforeSpan -> $beforeSpanEmojiName")
            val spanStart = editableText.getSpanStart(beforeSpan)
            val spanEnd = editableText.getSpanEnd(beforeSpan)
            this.editableText.removeSpan(beforeSpan)
            // 重新手动添加 span
            this.editableText.setSpan(beforeSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        this.editableText.replace(selection.start, selection.end, ss)
        val afterSpans = this.editableText.getSpans(selectionEnd, this.editableText.length, EmojiSpan::class.java)
        for (afterSpan in afterSpans) {
            val afterSpanEmojiName : String = afterSpan.emojiName
            Log.e("TAG", "insertEmojiDrawable: afterSpans afterSpan -> $afterSpanEmojiName")

            val spanStart = editableText.getSpanStart(afterSpan)
            val spanEnd = editableText.getSpanEnd(afterSpan)
            this.editableText.removeSpan(afterSpan)
            // 重新手动添加 span
            this.editableText.setSpan(afterSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }


        val newSpannable = cloneSpannable()
        onTextOperationListener?.invoke(
            tag,
            oldSpannable,
            newSpannable,
            selection.start,
            selection.end,
            selectionStart,
            selectionEnd,
            0,
            null,
            null
        )
        registerTextChanges()
        ignoreUnRedo = false
    }

    /**
     * Replaces the range with the literal marker text "[SplitLine]", spanned by a SplitLineSpan as
     * wide as the content area. readData strips these markers from loaded text. An invalid range
     * is printed and nothing is inserted.
     */
    fun insertSplitLineBlock(selectionStart: Int, selectionEnd: Int) {
        try {
            val ss = SpannableStringBuilder()
            ss.append("[SplitLine]")
            ss.setSpan(
                SplitLineSpan(width - paddingStart - paddingEnd),
                0,
                ss.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            this.editableText?.replace(
                selectionStart, selectionEnd,
                ss
            )
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the main dispatcher. When width is -1, the image is decoded from a path, Uri or
     * Bitmap just to measure it, and a decode failure leaves both sizes at -1. height defaults to
     * width.
     */
    suspend fun insertImage(
        type: ImageSpan.ATTACHMENT,
        attachmentId: Long,
        url: Any?,
        filePath: String? = null,
        fileName: String? = null,
        bitmap: Bitmap? = null,
        width: Int = -1,
        height: Int = width,
        selectionStart: Int? = null,
        isActive: Boolean = true,
    ) =
        withContext(Dispatchers.Main) {
            val editable = this@RichEditorView.text
            val selectionCompat = Selection(this@RichEditorView)
            var imageSpan: ImageSpan? = null
            var imageWidth = width
            var imageHeight = height
            try {
                if (width == -1) {
                    val tempBitmap = if (url is String) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                            @Suppress("DEPRECATION") MediaStore.Images.Media.getBitmap(
                                context.contentResolver,
                                url.getUriByPath()
                            )
                        } else {
                            val source = ImageDecoder.createSource(File(url))
                            ImageDecoder.decodeBitmap(source)
                        }
                    } else if (url is Uri) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                            @Suppress("DEPRECATION")
                            MediaStore.Images.Media.getBitmap(
                                context.contentResolver,
                                url
                            )
                        } else {
                            val source = ImageDecoder.createSource(context.contentResolver, url)
                            ImageDecoder.decodeBitmap(source)
                        }
                    } else if (url is Bitmap) {
                        url
                    } else null
                    if (tempBitmap != null) {
                        imageWidth = tempBitmap.width
                        imageHeight = tempBitmap.height
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Tall images are first capped to textWidth in height and then to textWidth in width:
            // 1000x2000 with textWidth 800 becomes 400x800. Wide or square images are capped to
            // textHeight in width, keeping the ratio, then to textWidth: 2000x1000 with textHeight
            // 1500 and textWidth 750 becomes 1500x750, then 750x375.
            if (imageHeight > imageWidth) {
                if (imageHeight > textWidth) {
                    val scale = imageWidth.toFloat() / imageHeight
                    imageHeight = textWidth
                    imageWidth = (imageHeight * scale).roundToInt()
                }
                if (imageWidth > textWidth) {
                    val scale = textWidth.toFloat() / imageWidth
                    imageWidth = textWidth
                    imageHeight = (imageHeight * scale).toInt()
                }
            } else {
                if (imageWidth > textHeight) {
                    val scale = imageWidth.toFloat() / imageHeight
                    imageWidth = textHeight
                    imageHeight = (imageWidth / scale).roundToInt()
                }
                if (imageWidth > textWidth) {
                    val scale = textWidth.toFloat() / imageWidth
                    imageWidth = textWidth
                    imageHeight = (imageHeight * scale).toInt()
                }
            }
            val oldSpannable = this@RichEditorView.cloneSpannable()
            try {
                // The object-replacement character is the span's anchor. An out-of-range position
                // falls back to appending at the end.
                editable?.insert(selectionStart ?: selectionCompat.start, "\uFFFC")
            } catch (e: IndexOutOfBoundsException) {
                val textLength = this@RichEditorView.text?.length
                if (textLength != null) {
                    editable?.insert(textLength, "\uFFFC")
                }
            }

            try {
                // Images and sketches draw from url, while video and file attachments draw from
                // the bitmap parameter.
                val drawable = if (type == ImageSpan.ATTACHMENT.IMAGE || type == ImageSpan.ATTACHMENT.SKETCH) {
                    url
                } else bitmap
                if (drawable != null) {
                    imageSpan = ImageSpan(this@RichEditorView, drawable,
                        RichEditorViewInsertImageImageSpanClosure(this@RichEditorView, isActive, selectionStart, oldSpannable, selectionCompat))
                        .setAttachmentType(type).setDrawableSize(imageWidth, imageHeight)
                }
                try {
                    editable?.setSpan(
                        imageSpan,
                        selectionStart ?: selectionCompat.start,
                        (selectionStart ?: selectionCompat.start) + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } catch (e: IndexOutOfBoundsException) {
                    val textLength = this@RichEditorView.text?.length
                    if (textLength != null) {
                        try {
                            editable?.setSpan(
                                imageSpan,
                                selectionStart ?: selectionCompat.start,
                                textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // For an active Uri insert, the file is obtained on Dispatchers.IO through the
                // closure, and the span records its absolute path and the Uri's file name. Other
                // inserts take the path from url or filePath depending on the type.
                if (isActive && url is Uri) {
                    val file: File? = withContext(
                        Dispatchers.IO,
                        RichEditorViewInsertImageAttachmentFileClosure(this@RichEditorView, url)
                    )
                    imageSpan?.setAttachmentId(attachmentId)
                    imageSpan?.filePath = file?.absolutePath
                    imageSpan?.fileName = url.getFileName()
                } else {
                    imageSpan?.filePath = when(type) {
                        ImageSpan.ATTACHMENT.IMAGE,
                        ImageSpan.ATTACHMENT.SKETCH -> url as? String ?: filePath

                        ImageSpan.ATTACHMENT.VIDEO,
                        ImageSpan.ATTACHMENT.FILE -> filePath
                    }
                    imageSpan?.setAttachmentId(attachmentId)
                    imageSpan?.fileName = fileName
                }
                Unit
            } catch (e: OutOfMemoryError) {
                val startIndex = selectionStart ?: selectionCompat.start
                editable?.delete(
                    startIndex,
                    (selectionStart ?: selectionCompat.start) + 1
                )
            }
        }


    /**
     * A null bean does nothing, and no callbacks are invoked. Nonzero maxWidth and measuredHeight
     * replace the bounds used to scale images.
     */
    suspend fun read(
        richTextBean: RichTextBean?,
        maxWidth: Int = 0,
        measuredHeight: Int = 0,
        onRichTextReadCallback: ((type: ImageSpan.ATTACHMENT, attachmentId: Long, filePath: String, selectionStart: Int) -> Unit)? = null,
        completedCallback: (() -> Unit)? = null
    ) {
        if (richTextBean == null) return
        if (maxWidth != 0) this@RichEditorView.textWidth = maxWidth
        if (measuredHeight != 0) this@RichEditorView.textHeight = measuredHeight
        readData(richTextBean, onRichTextReadCallback, completedCallback)
    }

    suspend fun readData(richTextBean: RichTextBean,
                         imageSpanInsertCallback: ((type: ImageSpan.ATTACHMENT, attachmentId: Long, filePath: String, selectionStart: Int) -> Unit)?,
                         completedCallback: (() -> Unit)?) =
        withContext(Dispatchers.Main) {
            // isReading stays true until all spans are back, so none of the rebuilding is reported
            // as edits.
            isReading = true
            setText(richTextBean.text.replace("[SplitLine]",""))
            // The coroutine yields for 10 ms after setText before the span jobs start.
            delay(10)
            // Both jobs are children of this main-dispatcher scope, so they share the main thread
            // and interleave only at suspension points. Both are awaited before character spans
            // are applied.
            val jobParagraphSpan = async(block = RichEditorViewReadDataParagraphSpanAsyncClosure(richTextBean, this@RichEditorView))
            val jobAttachmentSpan = async(block = RichEditorViewReadDataAttachmentSpanAsyncClosure(richTextBean, this@RichEditorView, imageSpanInsertCallback))

            jobParagraphSpan.await()
            jobAttachmentSpan.await()
            // Character spans go on once the lines and images are back, as their places were saved with them in the text.
            val jobCharacterSpan = async(block = RichEditorViewReadDataCharacterSpanAsyncClosure(richTextBean, this@RichEditorView))
            jobCharacterSpan.await()

            // For each list span longer than two characters, a space is inserted at end - 2 and
            // deleted again. The text does not change, but the list lines are laid out again: a
            // span at 10..20 gets the insert at 18 and the delete of 18..19. Positions are re-read
            // for each span, since earlier edits can shift them.
            val listNumberSpan = editableText.getSpans(0, length(), ListNumberSpan::class.java)
            val listBulletSpan = editableText.getSpans(0, length(), ListBulletSpan::class.java)
            val listCheckSpan = editableText.getSpans(0, length(), ListCheckSpan::class.java)
            if (listNumberSpan.isNotEmpty()) {
                for (span in listNumberSpan) {
                    val listNumberSpanStart = editableText.getSpanStart(span)
                    val listNumberSpanEnd = editableText.getSpanEnd(span)
                    if (listNumberSpanEnd - 2 > listNumberSpanStart) {
                        editableText.insert(listNumberSpanEnd - 2, " ")
                        editableText.delete(listNumberSpanEnd - 2, listNumberSpanEnd - 1)
                    }
                }
            }
            if (listBulletSpan.isEmpty().not()) {
                for (span in listBulletSpan) {
                    val bulletSpanStart = editableText.getSpanStart(span)
                    val bulletSpanEnd = editableText.getSpanEnd(span)
                    if (bulletSpanEnd - 2 > bulletSpanStart) {
                        editableText.insert(bulletSpanEnd - 2, " ")
                        editableText.delete(bulletSpanEnd - 2, bulletSpanEnd - 1)
                    }
                }
            }
            if (listCheckSpan.isEmpty().not()) {
                for (span in listCheckSpan) {
                    val bulletSpanStart = editableText.getSpanStart(span)
                    val bulletSpanEnd = editableText.getSpanEnd(span)
                    if (bulletSpanEnd - 2 > bulletSpanStart) {
                        editableText.insert(bulletSpanEnd - 2, " ")
                        editableText.delete(bulletSpanEnd - 2, bulletSpanEnd - 1)
                    }
                }
            }
            isReading = false
            completedCallback?.invoke()
        }



    /**
     * Emoji characters are replaced by their names working from the highest start offset down, so
     * the offsets of earlier emojis stay valid. For example, emojis at 2 and 5 are replaced at 5
     * first, then at 2. RichEditorHelper.save then returns alignment, paragraph and attachment
     * lists, and the image placeholder characters are dropped from the stored text.
     */
    suspend fun save(): RichTextBean {
        val richEditableText = text as Spannable
        val stringBuilder = SpannableStringBuilder(richEditableText.toString())
        val emojiSpans = this@RichEditorView.editableText.getSpans(0, richEditableText.length, EmojiSpan::class.java)
        if (emojiSpans.isNotEmpty()) {
            for (emojiSpan in emojiSpans.sortedByDescending { richEditableText.getSpanStart(it) }) {
                val replaceText = richEditableText.subSequence(richEditableText.getSpanStart(emojiSpan), richEditableText.getSpanEnd(emojiSpan)).toString()
                val replacementText = emojiSpan.emojiName
                Log.e("TAG", "save: replacementText -> $replacementText")
                val spanIndex = richEditableText.getSpanStart(emojiSpan)
                if (spanIndex != -1) {
                    stringBuilder.replace(spanIndex, spanIndex + replaceText.length, replacementText)
                }
            }
        }
        Log.e("TAG", "save: result -> $stringBuilder")
        val saveDate = RichEditorHelper.save(this@RichEditorView, stringBuilder)
        val alignmentList = saveDate.first
        val paragraphList = saveDate.second
        val attachmentList = saveDate.third

        val resultText = (stringBuilder.toString().replace("\uFFFC", ""))
        return RichTextBean(resultText,
            alignmentList, paragraphList, attachmentList
        )
    }

    fun setStyleStateListener(listener: ((style: RichStyle?, value: Any?, isActive: Boolean, hasImageSpan: Boolean) -> Unit)?) {
        onStyleStateListener = listener
        checkStyleState()
    }

    fun setOnTextOperationListener(listener: ((tag: Any, oldSpannable: Spannable?, newSpannable: Spannable?, oldStart: Int, oldEnd: Int, newStart: Int, newEnd: Int, time: Long, checkSpan: Any?, emojiSpan: Any?) -> Unit)?) {
        this.onTextOperationListener = listener
    }

    /**
     * Rebuilds the layout first if the text changed since it was last built.
     */
    fun getParagraphs(): ArrayList<Paragraph> = rELayout.paragraphs

    fun getRichText(): String {
        val text = text as Spannable
        val builder = SpannableStringBuilder(text.toString())
        for (imageSpan in text.getSpans(0, text.length, ImageSpan::class.java)) {
            builder.setSpan(imageSpan, text.getSpanStart(imageSpan), text.getSpanEnd(imageSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val emojiSpans = editableText.getSpans(0, text.length, EmojiSpan::class.java)
        if (emojiSpans != null && emojiSpans.isNotEmpty()) {
            for (emojiSpan in emojiSpans.sortedByDescending { text.getSpanStart(it) }) {
                val spanStart = text.getSpanStart(emojiSpan)
                val spanEnd = text.getSpanEnd(emojiSpan)
                if (spanStart >= 0 && spanEnd <= text.length) {
                    val replaceText = text.subSequence(spanStart, spanEnd).toString()
                    val replacementText = emojiSpan.emojiName
                    val spanIndex = spanStart
                    if (spanIndex != -1) {
                        builder.replace(spanIndex, spanIndex + replaceText.length, replacementText)
                    }
                }
            }
        }
        val imageSpans = builder.getSpans(0, builder.length, ImageSpan::class.java)
        if (imageSpans != null) {
            for (imageSpan in imageSpans) {
                val spanStart = builder.getSpanStart(imageSpan)
                val spanEnd = builder.getSpanEnd(imageSpan)
                val typeName = imageSpan.attachmentType.toString().lowercase(Locale.ROOT)
                builder.replace(spanStart, spanEnd, "[$typeName]")
            }
        }
        return builder.toString()
    }

    /**
     * Reports every attachment to the callback in text order, by pairing each span with its start
     * offset and sorting on it. Any exception is printed and stops the reporting.
     */
    fun getAttachment(callback: ((type: String, attachmentId: Long, filePath: String?, fileName: String?) -> Unit)?) {
        try {
            val list = ArrayList<SaveImageSpan>()
            val imageSpans = editableText.getSpans(0, editableText.length, ImageSpan::class.java)
            if (imageSpans != null) {
                for (imageSpan in imageSpans) {
                    val spanStart = editableText.getSpanStart(imageSpan)
                    list.add(SaveImageSpan(imageSpan, spanStart))
                }
            }
            // 按在文本中的位置排序
            list.sortWith(RichEditorViewGetAttachmentInlinedCompareByClosure())
            for (saveImageSpan in list) {
                callback?.invoke(
                    saveImageSpan.imageSpan.attachmentType.name,
                    saveImageSpan.imageSpan.attachmentId,
                    saveImageSpan.imageSpan.filePath,
                    saveImageSpan.imageSpan.fileName
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Deletes the text under the first ImageSpan with the given id and returns true. Any further
     * spans with the same id stay in place. Returns false when no span matches.
     */
    fun removeImageSpan(attachmentId: Long): Boolean {
        val imageSpans = editableText.getSpans(0, editableText.length, ImageSpan::class.java)
        if (imageSpans != null && imageSpans.isNotEmpty()) {
            for (imageSpan in imageSpans) {
                if (imageSpan.attachmentId == attachmentId) {
                    val spanStart = editableText.getSpanStart(imageSpan)
                    val spanEnd = editableText.getSpanEnd(imageSpan)
                    editableText.delete(spanStart, spanEnd)
                    return true
                }
            }
        }
        return false
    }

    companion object

    /**
     * Pairs a span with its start offset so that getAttachment can sort attachments by position.
     */
    data class SaveImageSpan(
        val imageSpan: ImageSpan,
        val sort: Int
    )

    fun hasChecklistSpan(): Boolean {
        return text?.getSpans(0, text!!.length, ListCheckSpan::class.java)?.isNotEmpty() ?: false
    }

    fun setOnClickAttachmentListener(listener: ((type: String, attachmentId: Long, path: String) -> Unit)?) {
        this.onClickAttachmentListener = listener
    }

    fun setOnLongClickAttachmentListener(listener: ((type: String, attachmentId: Long, path: String, fileName: String) -> Unit)?) {
        this.onLongClickAttachmentListener = listener
    }

    /**
     * The callback is invoked at the start of every onDraw, before the layout check.
     */
    fun setOnCanvasListener(listener: (() -> Unit)?) {
        this.onCanvasListener = listener
    }
}
