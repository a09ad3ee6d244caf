/*
 * Applies, removes and queries inline character formatting (bold, italic, underline,
 * strikethrough, superscript, subscript, text color, background color and text size) as
 * ICharacterSpan objects on the editor's editable text. toggle decides per style whether to strip
 * or add a span, delegating to removeCharacterStyle and applyCharacterStyle, and both of those end
 * in joinStyleSpans so that touching spans of the same kind and value collapse into one. While
 * typing, handleCharacterStyling clears unwanted spans over the inserted range and then applies
 * every character style currently selected on the editor. The check* fields hold the color,
 * background and size last read from the text by containsCharacterStyle and feed
 * makeCheckCharacterSpan, so those reads must run before anything that builds a check span. Black,
 * transparent and 18 act as the "no span" defaults throughout.
 */
package com.fenvaro.text.editor.v2.style

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import com.fenvaro.text.editor.v2.RichTextEditorStyle
import com.fenvaro.text.editor.v2.model.TextChangedEvent
import com.fenvaro.text.editor.v2.span.ICharacterSpan
import com.fenvaro.text.editor.v2.span.character.BackgroundColorSpan
import com.fenvaro.text.editor.v2.span.character.BoldSpan
import com.fenvaro.text.editor.v2.span.character.ItalicSpan
import com.fenvaro.text.editor.v2.span.character.StrikethroughSpan
import com.fenvaro.text.editor.v2.span.character.StyleSpan
import com.fenvaro.text.editor.v2.span.character.SubscriptSpan
import com.fenvaro.text.editor.v2.span.character.SuperscriptSpan
import com.fenvaro.text.editor.v2.span.character.TextColorSpan
import com.fenvaro.text.editor.v2.span.character.TextSizeSpan
import com.fenvaro.text.editor.v2.span.character.UnderlineSpan
import com.fenvaro.text.editor.v2.utils.Constants
import com.fenvaro.text.editor.weight.RichEditorText

/**
 * Works on the text through getEditableText() and the selection from BaseStyle, and reads and
 * writes the editor's richTextColor, richTextBackgroundColor and richTextSize as the values the
 * user has picked.
 */
class CharacterStyle(editor: RichEditorText) : BaseStyle(editor) {

    /**
     * Color read from the text by updateCurrentSelectionTextColor; Color.BLACK means no
     * TextColorSpan was found. makeCheckCharacterSpan uses it to build a TextColorSpan that
     * matches what is already in the text.
     */
    var checkCurrentTextColor = Color.BLACK
        private set
    /**
     * Background read by updateCurrentSelectionTextBackgroundColor; Color.TRANSPARENT means no
     * BackgroundColorSpan was found.
     */
    var checkBackgroundColor = Color.TRANSPARENT
        private set
    /**
     * Size read by updateCurrentSelectionTextSize; 18 means no TextSizeSpan was found, matching
     * the default tested in toggle.
     */
    var checkTextSize = 18
        private set

    /**
     * 字符操作说明:
     * 1、如果文字样式为颜色/背景/文字大小：如果当前Editor设置了对应颜色/背景/文字大小属性且不为默认值,
     *    则删除多余颜色/背景/文字大小，并设置新颜色/背景/文字大小
     * 2、除颜色/背景/文字大小之外字符样式：判断选中内容是否包含对应字符格式，如果包含则删除对应格式，
     *    如果没有包含则设置对应格式
     */
    fun toggle(style: RichTextEditorStyle, start: Int, end: Int) {
        // Styles whose presence decides the toggle; styles not listed below leave it empty, so
        // nothing is removed and the final else branch calls first() on an empty set.
        var styles: Set<RichTextEditorStyle> = setOf()
        when (style) {
            RichTextEditorStyle.TEXT_BOLD,
            RichTextEditorStyle.TEXT_ITALIC,
            RichTextEditorStyle.TEXT_UNDERLINE,
            RichTextEditorStyle.TEXT_STRIKETHROUGH,
            RichTextEditorStyle.TEXT_COLOR,
            RichTextEditorStyle.TEXT_BACKGROUND,
            RichTextEditorStyle.TEXT_SIZE,
            -> styles = setOf(style)
            //由于上下标存在互斥性，统一处理
            RichTextEditorStyle.TEXT_SUPERSCRIPT -> {
                // Superscript and subscript exclude each other, so the opposite one is stripped
                // from the range before the toggled one is checked.
                removeCharacterStyle(RichTextEditorStyle.TEXT_SUBSCRIPT, start, end)
                // setOf keeps insertion order, so styles.first() at the end is still the toggled
                // style and not its opposite.
                styles = setOf(style, RichTextEditorStyle.TEXT_SUBSCRIPT)
            }

            RichTextEditorStyle.TEXT_SUBSCRIPT -> {
                removeCharacterStyle(RichTextEditorStyle.TEXT_SUPERSCRIPT, start, end)
                styles = setOf(style, RichTextEditorStyle.TEXT_SUPERSCRIPT)
            }

            else -> {}
        }
        // All presence checks run before any removal, so removing one style cannot change the
        // result of checking another.
        val pendingDelete = mutableListOf<RichTextEditorStyle>()
        // For color, background and size, containsCharacterStyle first reads the value in the
        // range into the check* fields and then looks for a span with exactly that value.
        styles.forEach { action ->
            if (containsCharacterStyle(action, start, end)) {
                pendingDelete.add(action)
            }
        }
        // Records whether anything was stripped; for on/off styles this is what turns the toggle
        // into a removal instead of an addition.
        var hasRemove = false
        pendingDelete.forEach { action ->
            removeCharacterStyle(action, start, end)
            hasRemove = true
        }
        // Color, background and size are always replaced rather than toggled: the old span is
        // gone, and a new one is added unless the editor's chosen value is the default. For
        // example, picking black on red text only removes the red span.
        when (style) {
            RichTextEditorStyle.TEXT_COLOR -> {
                if (editor.richTextColor != Color.BLACK) {
                    applyCharacterStyle(RichTextEditorStyle.TEXT_COLOR, start, end)
                }
            }

            RichTextEditorStyle.TEXT_BACKGROUND -> {
                if (editor.richTextBackgroundColor != Color.TRANSPARENT) {
                    applyCharacterStyle(RichTextEditorStyle.TEXT_BACKGROUND, start, end)
                }
            }

            RichTextEditorStyle.TEXT_SIZE -> {
                if (editor.richTextSize != 18) {
                    applyCharacterStyle(RichTextEditorStyle.TEXT_SIZE, start, end)
                }
            }

            else -> {
                // On/off styles are added only when none was found, so toggling bold on fully bold
                // text removes it, and on partly bold text adds it over the whole range.
                if (!hasRemove) {
                    applyCharacterStyle(styles.first(), start, end)
                }
            }
        }
    }

    /**
     * Adds one character style over [start, end), reusing a touching span of the same type and
     * value where one exists. toggleOff builds the span from the check* values read from the text
     * instead of the editor's chosen values, which is how removeCharacterStyle rebuilds the pieces
     * it keeps.
     */
    fun applyCharacterStyle(action: RichTextEditorStyle, start: Int = selectionStart, end: Int = selectionEnd, attr: SpanAttributes = SpanAttributes(), toggleOff: Boolean = false) {
        // An empty or reversed range adds nothing.
        if (start >= end) {
            return
        }
        // Color, background and size may hold only one value per character, so any existing span
        // of that kind is cut out of the range first.
        when (action) {
            RichTextEditorStyle.TEXT_COLOR -> {
                removeTextColorInSelection(start, end)
            }

            RichTextEditorStyle.TEXT_BACKGROUND -> {
                removeTextBackgroundInSelection(start, end)
            }

            RichTextEditorStyle.TEXT_SIZE -> {
                removeTextSizeInSelection(start, end)
            }

            else -> {}
        }
        val nextSpan = if (toggleOff) {
            makeCheckCharacterSpan(action)
        } else {
            makeCharacterSpan(action)
        }
        nextSpan.setAttributes(attr)

        var backSpan: ICharacterSpan? = null
        // Backward merge: looks for a same-type, same-value span covering the character just
        // before start.
        if (start >= 1) {
            getEditableText().getSpans(start - 1, start, ICharacterSpan::class.java).forEach {
                if (isSameCharacterSpanType(it, nextSpan)) {
                    backSpan = it
                }
            }
            if (backSpan != null) {
                val targetSpanStart = getEditableText().getSpanStart(backSpan)
                val targetSpanEnd = getEditableText().getSpanEnd(backSpan)

                // The neighbour already covers the whole range, so it is handed the range through
                // applyInlineStyleAttributes and the method returns without the forward merge or
                // join.
                if (targetSpanEnd >= end) {
                    backSpan!!.applyInlineStyleAttributes(getEditableText(), start, end)
                    return
                }
                // The neighbour ends at or inside the range, so it is stretched to end; for example
                // bold [0,5] plus bold on [5,8] becomes one bold span [0,8].
                applySpan(
                    backSpan!!,
                    targetSpanStart,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }

        var forwardSpan: ICharacterSpan? = null
        // Forward merge: only possible when text exists after end, since the check reads the
        // character at end.
        if (editor.length() > end) {
            getEditableText().getSpans(end, end + 1, ICharacterSpan::class.java).forEach {
                if (isSameCharacterSpanType(it, nextSpan)) {
                    forwardSpan = it
                }
            }
            if (forwardSpan != null) {
                val targetSpanEnd = getEditableText().getSpanEnd(forwardSpan)
                // The following span is pulled back to start, so bold [8,12] plus bold on [5,8]
                // becomes [5,12].
                applySpan(
                    forwardSpan!!,
                    start,
                    targetSpanEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                getEditableText().setSpan(forwardSpan, start, targetSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // No neighbour was reused, so the new span is added; a same-type span already inside the
        // range is removed first so the range is not covered twice.
        if (backSpan == null && forwardSpan == null) {
            var removedSpan: ICharacterSpan? = null
            getEditableText().getSpans(start, end, ICharacterSpan::class.java).forEach {
                if (isSameCharacterSpanType(it, nextSpan)) {
                    nextSpan.setAttributes(attr)
                    removedSpan = it
                }
            }
            removedSpan?.let {
                getEditableText().removeSpan(it)
            }
            applySpan(
                nextSpan,
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        // Merges whatever now touches the edited range, including spans joined from both sides.
        joinStyleSpans(start, end)
    }

    /**
     * Attaches the span and then lets it apply its inline attributes over the same range; an
     * out-of-range position is printed and dropped, so the span is simply not added.
     */
    fun applySpan(characterSpan: ICharacterSpan, start: Int, end: Int, flags: Int) {
        try {
            getEditableText().setSpan(characterSpan, start, end, flags)
            characterSpan.applyInlineStyleAttributes(getEditableText(), start, end)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    /**
     * Cuts every TextColorSpan out of [selectionStart, selectionEnd) and keeps the parts outside
     * it. For example a red span [2,10] with selection [4,6] becomes red [2,4] and red [6,10].
     */
    fun removeTextColorInSelection(selectionStart: Int, selectionEnd: Int) {
        val spans = getEditableText().getSpans(selectionStart, selectionEnd, TextColorSpan::class.java)
        spans.forEach { span ->
            if (span != null) {
                val start = getEditableText().getSpanStart(span)
                val end = getEditableText().getSpanEnd(span)
                val textColor = span.getForegroundColor()
                getEditableText().removeSpan(span)
                // A new span is created for each side so the two remnants do not share one span
                // object.
                if (selectionEnd < end) {
                    getEditableText().setSpan(TextColorSpan(textColor), selectionEnd, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (selectionStart > start) {
                    getEditableText().setSpan(TextColorSpan(textColor), start, selectionStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    /**
     * Same cut as for text color, applied to BackgroundColorSpan and keeping each remnant's
     * original color.
     */
    fun removeTextBackgroundInSelection(selectionStart: Int, selectionEnd: Int) {
        getEditableText().getSpans(selectionStart, selectionEnd, BackgroundColorSpan::class.java).forEach { span ->
            if (span != null) {
                val start = getEditableText().getSpanStart(span)
                val end = getEditableText().getSpanEnd(span)
                val backgroundColor = span.getBackgroundColor()
                getEditableText().removeSpan(span)
                if (selectionEnd < end) {
                    getEditableText().setSpan(
                        BackgroundColorSpan(backgroundColor),
                        selectionEnd,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
                if (selectionStart > start) {
                    getEditableText().setSpan(
                        BackgroundColorSpan(backgroundColor),
                        start,
                        selectionStart,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
            }
        }
    }

    /**
     * Same cut as for text color, applied to TextSizeSpan and keeping each remnant's original
     * size.
     */
    fun removeTextSizeInSelection(selectionStart: Int, selectionEnd: Int) {
        getEditableText().getSpans(selectionStart, selectionEnd, TextSizeSpan::class.java).forEach { span ->
            if (span != null) {
                val start = getEditableText().getSpanStart(span)
                val end = getEditableText().getSpanEnd(span)
                val textSize = span.getSize()
                getEditableText().removeSpan(span)
                if (selectionEnd < end) {
                    getEditableText().setSpan(
                        TextSizeSpan(textSize),
                        selectionEnd,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
                if (selectionStart > start) {
                    getEditableText().setSpan(
                        TextSizeSpan(textSize),
                        start,
                        selectionStart,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
            }
        }
    }

    /**
     * Removes every span of the same type and value as characterSpan from [start, end) and
     * rebuilds the parts that lay outside it. Span classes with no RichTextEditorStyle mapping are
     * left untouched.
     */
    fun removeCharacterStyle(characterSpan: ICharacterSpan, start: Int, end: Int) {
        val action = spanToRichTextEditorStyle(characterSpan) ?: return
        val applicables = mutableListOf<CharacterPart>()
        getEditableText().getSpans(start, end, ICharacterSpan::class.java).forEach {
            if (isSameCharacterSpanType(it, characterSpan)) {
                // The original bounds are saved before removal, because getSpanStart and
                // getSpanEnd no longer report them once the span is gone.
                applicables.add(CharacterPart(getEditableText().getSpanStart(it), getEditableText().getSpanEnd(it), it.getAttributes()))
                getEditableText().removeSpan(it)
            }
        }
        removeCharacterCssStyle()
        // Example: bold [0,10] with range [3,6] yields the part (0,10), which is rebuilt as bold
        // [0,3] and bold [6,10]. The rebuilt pieces come from makeCheckCharacterSpan, so color,
        // background and size pieces take the current check* values.
        applicables.forEach { part ->
            if (part.isValid()) {
                if (part.start < start) {
                    applyCharacterStyle(action, part.start, start, toggleOff = true)
                }
                if (part.end > end) {
                    applyCharacterStyle(action, end, part.end, toggleOff = true)
                }
            }
        }
        // Merges any pieces that now touch their neighbours.
        joinStyleSpans(start, end)
    }

    /**
     * 合并相邻同类型样式
     */
    fun joinStyleSpans(start: Int, end: Int) {
        // Merges into spans in the range any same-type span that covers the character before
        // start; the back span is removed and the span in the range is stretched back to its
        // start.
        if (start >= 1) {//起始位置处理
            val characterSpans = getEditableText().getSpans(start, end, ICharacterSpan::class.java)
            val backCharacterSpans = getEditableText().getSpans(start - 1, start, ICharacterSpan::class.java)
            characterSpans.forEach { origin ->
                val currentSpanEnd = getEditableText().getSpanEnd(origin)
                val currentSpanStart = getEditableText().getSpanStart(origin)
                // A bound of -1 means the span has already been removed from the text earlier in
                // this pass.
                if (currentSpanEnd != -1 && currentSpanStart != -1) {
                    backCharacterSpans.forEach { back ->
                        val backSpanStart = getEditableText().getSpanStart(back)
                        if (isSameCharacterSpanType(origin, back) && currentSpanEnd >= backSpanStart) {
                            getEditableText().removeSpan(back)
                            applySpan(origin, backSpanStart, currentSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
            }
        }
        // Mirror of the start pass: a same-type span covering the character at end is removed, and
        // the span in the range is stretched forward to its end.
        if (editor.length() > end) {//结束位置处理
            val characterSpans = getEditableText().getSpans(start, end, ICharacterSpan::class.java)
            val forwardCharacterSpans = getEditableText().getSpans(end, end + 1, ICharacterSpan::class.java)
            characterSpans.forEach { origin ->
                val currentSpanEnd = getEditableText().getSpanEnd(origin)
                val currentSpanStart = getEditableText().getSpanStart(origin)
                if (currentSpanEnd != -1 && currentSpanStart != -1) {
                    forwardCharacterSpans.forEach { forward ->
                        val forwardSpanEnd = getEditableText().getSpanEnd(forward)
                        if (isSameCharacterSpanType(origin, forward) && forwardSpanEnd >= currentSpanStart) {
                            getEditableText().removeSpan(forward)
                            applySpan(origin, currentSpanStart, forwardSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
            }
        }
        //为了避免收尾区域含有不同ICharacterSpan集合中的同类型Span,再获取一次
        val characterSpans = getEditableText().getSpans(start, end, ICharacterSpan::class.java)
        // Both arrays come from the same fresh query, so each span in the range is compared
        // against every span in the range, itself included.
        val fixInnerCharacterSpans = getEditableText().getSpans(start, end, ICharacterSpan::class.java)
        characterSpans.forEach { origin ->
            val currentSpanStart = getEditableText().getSpanStart(origin)
            val currentSpanEnd = getEditableText().getSpanEnd(origin)
            var combineSpan: ICharacterSpan? = null
            fixInnerCharacterSpans.forEach { fixInner ->
                val fixInnerStart = getEditableText().getSpanStart(fixInner)
                val fixInnerEnd = getEditableText().getSpanEnd(fixInner)
                // Only spans that touch end to start qualify; overlapping spans are not merged
                // here. When several qualify, the last one wins.
                if (isSameCharacterSpanType(fixInner, origin) && (fixInnerStart == currentSpanEnd || fixInnerEnd == currentSpanStart)) {
                    combineSpan = fixInner
                }
            }
            combineSpan?.let { combine ->
                val combineSpanStart = getEditableText().getSpanStart(combine)
                val combineSpanEnd = getEditableText().getSpanEnd(combine)
                // The partner may already have been removed by an earlier iteration of this loop.
                if (combineSpanStart == -1 || combineSpanEnd == -1) {
                    return@forEach
                }
                // The partner lies before origin, so origin is stretched back to the partner's
                // start; otherwise it is stretched forward to the partner's end.
                if (currentSpanStart == combineSpanEnd) {
                    applySpan(origin, combineSpanStart, currentSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else if (currentSpanEnd == combineSpanStart) {
                    applySpan(origin, currentSpanStart, combineSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                getEditableText().removeSpan(combine)
            }
        }
    }

    fun removeCharacterCssStyle(start: Int = selectionStart, end: Int = selectionEnd) {
    }

    /**
     * Uses a check span, so color, background and size are matched by the values currently held in
     * the check* fields.
     */
    fun removeCharacterStyle(style: RichTextEditorStyle, start: Int, end: Int) {
        removeCharacterStyle(makeCheckCharacterSpan(style), start, end)
    }

    /**
     * 根据设置的字符样式，处理输入字符的样式
     * @param textChangedEvent 包含输入字符位置信息
     */
    fun handleCharacterStyling(textChangedEvent: TextChangedEvent) {
        // An event for the end-of-buffer marker leaves the spans as they are.
        if (textChangedEvent.isEndOfBufferMarker) {
            return
        }
        // Runs before any styling so that spans which grew over the new text and are not wanted
        // are gone first.
        clearCharacterStyles(textChangedEvent.inputStart, textChangedEvent.inputEnd, textChangedEvent.isNewLine)
        // A newline never takes character styles; clearCharacterStyles has already stripped them
        // from it.
        if (textChangedEvent.isNewLine) {
            return
        }

        // Each selected character style is applied to the inserted range, and applyCharacterStyle
        // merges it with the spans on either side when they match.
        if (editor.formattingIsApplied()) {
            editor.selectedStyles.forEach { action ->
                when (action) {
                    RichTextEditorStyle.TEXT_BOLD,
                    RichTextEditorStyle.TEXT_ITALIC,
                    RichTextEditorStyle.TEXT_UNDERLINE,
                    RichTextEditorStyle.TEXT_STRIKETHROUGH,
                    RichTextEditorStyle.TEXT_COLOR,
                    RichTextEditorStyle.TEXT_BACKGROUND,
                    RichTextEditorStyle.TEXT_SIZE,
                    RichTextEditorStyle.TEXT_SUPERSCRIPT,
                    RichTextEditorStyle.TEXT_SUBSCRIPT,
                    -> applyCharacterStyle(action, textChangedEvent.inputStart, textChangedEvent.inputEnd)

                    else -> {}
                }
            }
        }
        // Marks the pending formatting as consumed once it has been applied to the input.
        editor.setFormattingChangesApplied()
    }

    fun clearCharacterStyles(changeStart: Int, changeEnd: Int, isNewLine: Boolean) {
        // start is the lower of the two positions; changeStart above changeEnd marks a deletion.
        val start = if (changeStart > changeEnd) changeEnd else changeStart
        // After a deletion, spans whose whole text was removed remain at zero width; they are
        // collected first and then removed, so the text is not changed while the query result is
        // being walked.
        if (changeStart > changeEnd) {
            val outdated = mutableListOf<ICharacterSpan>()
            getEditableText().getSpans(start, changeEnd, ICharacterSpan::class.java).forEach {
                if (getEditableText().getSpanStart(it) == getEditableText().getSpanEnd(it)) {
                    outdated.add(it)
                }
            }
            outdated.forEach {
                getEditableText().removeSpan(it)
            }
        } else {
            // After an insertion, a span over the new text is cut out of it when its style is not
            // selected, when the input is a newline, or when the range is 0 to 0.
            getEditableText().getSpans(start, changeEnd, ICharacterSpan::class.java).forEach { span ->
                if (!editor.selectedStyles.contains(spanToRichTextEditorStyle(span)) ||
                    isNewLine ||
                    (start == 0 && changeEnd == 0) ||
                    (start > changeEnd && getEditableText().length > changeEnd && getEditableText().get(changeEnd) == '\n')
                ) {
                    removeCharacterStyle(span, start, changeEnd)
                }
            }
        }
    }

    /**
     * Reports whether style covers [start, end), or, for a cursor, whether it spans both sides of
     * it. As a side effect it refreshes the check* value for color, background or size, and the
     * isCheck flags copy those values into the editor's rich* properties.
     */
    fun containsCharacterStyle(style: RichTextEditorStyle, start: Int = selectionStart, end: Int = selectionEnd, isCheckColor: Boolean = false, isCheckBackground: Boolean = false, isCheckSize: Boolean = false): Boolean {
        // Start must be <= finish
        if (selectionStart > selectionEnd) {
            // This guard looks at the editor selection, not at the start and end arguments.
            return false
        }
        if (start > end) {
            return false
        }
        when (style) {
            RichTextEditorStyle.TEXT_COLOR -> {
                updateCurrentSelectionTextColor(start, end)
            }

            RichTextEditorStyle.TEXT_BACKGROUND -> {
                updateCurrentSelectionTextBackgroundColor(start, end)
            }

            RichTextEditorStyle.TEXT_SIZE -> {
                updateCurrentSelectionTextSize(start, end)
            }

            else -> {}
        }
        if (isCheckColor) {
            editor.richTextColor = checkCurrentTextColor
        }
        if (isCheckBackground) {
            editor.richTextBackgroundColor = checkBackgroundColor
        }
        if (isCheckSize) {
            editor.richTextSize = checkTextSize
        }
        val targetSpan = makeCheckCharacterSpan(style)
        // Cursor case: true only when a matching span covers the character before and the
        // character after. For example, with bold [2,6], a cursor at 4 is inside it but a cursor
        // at 6 is not; at position 0 or at the end of the text the answer is always false.
        if (start == end) {
            // Is cursor in this style's area?
            if (start - 1 >= 0 && start + 1 <= getEditableText().length) {
                var inStyleStart: ICharacterSpan? = null
                getEditableText().getSpans(start - 1, start, ICharacterSpan::class.java).firstOrNull {
                    isSameCharacterSpanType(it, targetSpan)
                }?.let {
                    inStyleStart = it
                }

                var inStyleEnd: ICharacterSpan? = null
                getEditableText().getSpans(start, start + 1, ICharacterSpan::class.java).firstOrNull { isSameCharacterSpanType(it, targetSpan) }?.let {
                    inStyleEnd = it
                }
                return inStyleStart != null && inStyleEnd != null && isSameCharacterSpanType(inStyleStart!!, inStyleEnd!!)
            }
        } else {
            // Does this style's area fill the whole of the current
            // selection?
            var startI = start
            // Collects each character that a matching span covers, so the result can be compared
            // with the selected text.
            val currentSpanAllLength = StringBuilder()

            // Walks the range one character at a time; the labelled run makes the return leave
            // only the span lookup for that character and not the whole method.
            while (startI < end) {
                run charaterStyleLengthParse@
                {
                    getEditableText().getSpans(startI, startI + 1, ICharacterSpan::class.java)
                        .firstOrNull { isSameCharacterSpanType(it, targetSpan) }?.let {
                            currentSpanAllLength.append(getEditableText().subSequence(startI, startI + 1).toString())
                            return@charaterStyleLengthParse
                        }
                }
                startI++
            }
            // Newlines are dropped on both sides before comparing, so an unstyled line break does
            // not break coverage. For example, "ab\nc" with a, b and c bold gives "abc" on both
            // sides and returns true. The comparison is by content, and an empty selection string
            // returns false.
            val selectionString = getEditableText().subSequence(start, end).toString().replace("\n".toRegex(), "")
            val changeString = currentSpanAllLength.toString().replace("\n".toRegex(), "")
            return selectionString.isNotEmpty() && selectionString == changeString
        }
        return false
    }

    /**
     * Sets checkCurrentTextColor from the text. With a range selection it takes the first
     * TextColorSpan that covers the whole editor selection; with a cursor it takes the first span
     * among those found in [start, end) that ends at or after the cursor. If nothing matches, it
     * falls back to Color.BLACK.
     */
    fun updateCurrentSelectionTextColor(start: Int, end: Int) {
        val selectionStart = selectionStart
        val selectionEnd = selectionEnd
        // Tests against the editor's own selection, not the start and end arguments, which only
        // limit the span query.
        if (selectionStart != selectionEnd) {
            val spans = getEditableText().getSpans(start, end, TextColorSpan::class.java)
            var styleSpan: TextColorSpan? = null
            for (span in spans) {
                val spanStart = getEditableText().getSpanStart(span)
                val spanEnd = getEditableText().getSpanEnd(span)
                if (spanStart <= selectionStart && spanEnd >= selectionEnd) {
                    styleSpan = span
                    break
                }
            }
            checkCurrentTextColor = styleSpan?.getForegroundColor() ?: Color.BLACK
        } else {
            val spans = getEditableText().getSpans(start, end, TextColorSpan::class.java)
            val hitSpans = mutableListOf<TextColorSpan>()
            for (span in spans) {
                if (selectionStart <= getEditableText().getSpanEnd(span)) {
                    hitSpans.add(span)
                }
            }
            checkCurrentTextColor = if (hitSpans.isNotEmpty()) hitSpans[0].getForegroundColor() else Color.BLACK
        }
    }

    /**
     * Same lookup as updateCurrentSelectionTextColor, for BackgroundColorSpan, falling back to
     * Color.TRANSPARENT.
     */
    fun updateCurrentSelectionTextBackgroundColor(start: Int, end: Int) {
        val selectionStart = selectionStart
        val selectionEnd = selectionEnd
        if (selectionStart != selectionEnd) {
            val spans = getEditableText().getSpans(start, end, BackgroundColorSpan::class.java)
            var styleSpan: BackgroundColorSpan? = null
            for (span in spans) {
                val spanStart = getEditableText().getSpanStart(span)
                val spanEnd = getEditableText().getSpanEnd(span)
                if (spanStart <= selectionStart && spanEnd >= selectionEnd) {
                    styleSpan = span
                    break
                }
            }
            checkBackgroundColor = styleSpan?.getBackgroundColor() ?: Color.TRANSPARENT
        } else {
            val spans = getEditableText().getSpans(start, end, BackgroundColorSpan::class.java)
            val hitSpans = mutableListOf<BackgroundColorSpan>()
            for (span in spans) {
                if (selectionStart <= getEditableText().getSpanEnd(span)) {
                    hitSpans.add(span)
                }
            }
            checkBackgroundColor = if (hitSpans.isNotEmpty()) hitSpans[0].getBackgroundColor() else Color.TRANSPARENT
        }
    }

    /**
     * Same lookup as updateCurrentSelectionTextColor, for TextSizeSpan, falling back to 18.
     */
    fun updateCurrentSelectionTextSize(start: Int, end: Int) {
        val selectionStart = selectionStart
        val selectionEnd = selectionEnd
        if (selectionStart != selectionEnd) {
            val spans = getEditableText().getSpans(start, end, TextSizeSpan::class.java)
            var styleSpan: TextSizeSpan? = null
            for (span in spans) {
                val spanStart = getEditableText().getSpanStart(span)
                val spanEnd = getEditableText().getSpanEnd(span)
                if (spanStart <= selectionStart && spanEnd >= selectionEnd) {
                    styleSpan = span
                    break
                }
            }
            checkTextSize = styleSpan?.getSize() ?: 18
        } else {
            val spans = getEditableText().getSpans(start, end, TextSizeSpan::class.java)
            val hitSpans = mutableListOf<TextSizeSpan>()
            for (span in spans) {
                if (selectionStart <= getEditableText().getSpanEnd(span)) {
                    hitSpans.add(span)
                }
            }
            checkTextSize = if (hitSpans.isNotEmpty()) hitSpans[0].getSize() else 18
        }
    }

    /**
     * Builds a span to match against or rebuild text that is already there, so color, background
     * and size use the check* values read from the text. Styles with no mapping get a plain
     * StyleSpan(Typeface.NORMAL).
     */
    fun makeCheckCharacterSpan(action: RichTextEditorStyle): ICharacterSpan {
        val characterSpan: ICharacterSpan = when (action) {
            RichTextEditorStyle.TEXT_BOLD -> BoldSpan()
            RichTextEditorStyle.TEXT_ITALIC -> ItalicSpan()
            RichTextEditorStyle.TEXT_UNDERLINE -> UnderlineSpan()
            RichTextEditorStyle.TEXT_STRIKETHROUGH -> StrikethroughSpan()
            RichTextEditorStyle.TEXT_COLOR -> TextColorSpan(checkCurrentTextColor)
            RichTextEditorStyle.TEXT_BACKGROUND -> BackgroundColorSpan(checkBackgroundColor)
            RichTextEditorStyle.TEXT_SIZE -> TextSizeSpan(checkTextSize)
            RichTextEditorStyle.TEXT_SUPERSCRIPT -> SuperscriptSpan()
            RichTextEditorStyle.TEXT_SUBSCRIPT -> SubscriptSpan()
            else -> StyleSpan(Typeface.NORMAL)
        }
        return characterSpan
    }

    /**
     * Builds the span to add: color, background and size use the values chosen on the editor
     * rather than those read from the text.
     */
    fun makeCharacterSpan(action: RichTextEditorStyle): ICharacterSpan {
        val characterSpan: ICharacterSpan = when (action) {
            RichTextEditorStyle.TEXT_COLOR -> TextColorSpan(editor.richTextColor)
            RichTextEditorStyle.TEXT_BACKGROUND -> BackgroundColorSpan(editor.richTextBackgroundColor)
            RichTextEditorStyle.TEXT_SIZE -> TextSizeSpan(editor.richTextSize)
            RichTextEditorStyle.TEXT_BOLD -> BoldSpan()
            RichTextEditorStyle.TEXT_ITALIC -> ItalicSpan()
            RichTextEditorStyle.TEXT_UNDERLINE -> UnderlineSpan()
            RichTextEditorStyle.TEXT_STRIKETHROUGH -> StrikethroughSpan()
            RichTextEditorStyle.TEXT_SUPERSCRIPT -> SuperscriptSpan()
            RichTextEditorStyle.TEXT_SUBSCRIPT -> SubscriptSpan()
            else -> StyleSpan(Typeface.NORMAL)
        }
        return characterSpan
    }

    /**
     * Maps a span back to its style by exact class, so a subclass of one of these spans gives
     * null; callers treat null as "not a character style".
     */
    fun spanToRichTextEditorStyle(characterSpan: ICharacterSpan): RichTextEditorStyle? {
        val action = when (characterSpan::class.java) {
            BoldSpan::class.java -> RichTextEditorStyle.TEXT_BOLD
            ItalicSpan::class.java -> RichTextEditorStyle.TEXT_ITALIC
            UnderlineSpan::class.java -> RichTextEditorStyle.TEXT_UNDERLINE
            StrikethroughSpan::class.java -> RichTextEditorStyle.TEXT_STRIKETHROUGH
            SuperscriptSpan::class.java -> RichTextEditorStyle.TEXT_SUPERSCRIPT
            SubscriptSpan::class.java -> RichTextEditorStyle.TEXT_SUBSCRIPT
            TextColorSpan::class.java -> RichTextEditorStyle.TEXT_COLOR
            BackgroundColorSpan::class.java -> RichTextEditorStyle.TEXT_BACKGROUND
            TextSizeSpan::class.java -> RichTextEditorStyle.TEXT_SIZE
            else -> null
        }
        return action
    }

    /**
     * Spans count as the same type only if they render the same way: platform StyleSpans must have
     * the same style flag, and color, background and size spans must carry equal values. So red
     * and blue TextColorSpans are never merged or removed as one.
     */
    fun isSameCharacterSpanType(span1: ICharacterSpan, span2: ICharacterSpan): Boolean {
        if (span1 is android.text.style.StyleSpan && span2 is android.text.style.StyleSpan) {
            return span1.getStyle() == span2.getStyle()
        }
        if (span1 is TextColorSpan && span2 is TextColorSpan) {
            return span1.getForegroundColor() == span2.getForegroundColor()
        }
        if (span1 is BackgroundColorSpan && span2 is BackgroundColorSpan) {
            return span1.getBackgroundColor() == span2.getBackgroundColor()
        }
        if (span1 is TextSizeSpan && span2 is TextSizeSpan) {
            return span1.getSize() == span2.getSize()
        }
        // Any other pair matches on exact runtime class.
        return span1::class.java == span2::class.java
    }

    /**
     * Holds the bounds and attributes of a span removed by removeCharacterStyle, so its remaining
     * parts can be rebuilt after removal.
     */
    class CharacterPart(val start: Int, val end: Int, val attr: SpanAttributes) {

        /**
         * A zero-width or reversed part has nothing to rebuild.
         */
        fun isValid(): Boolean {
            return start < end
        }

        /**
         * Equality and hashCode cover start, end and attr together, so parts with the same bounds
         * but different attributes differ.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CharacterPart) return false

            if (start != other.start) return false
            if (end != other.end) return false
            if (attr != other.attr) return false

            return true
        }

        override fun hashCode(): Int {
            var result = start
            result = 31 * result + end
            result = 31 * result + attr.hashCode()
            return result
        }

        override fun toString(): String {
            return "CharacterPart(start=$start, end=$end, attr=$attr)"
        }
    }

    /**
     * 尝试移除开头inline属性
     */
    fun tryRemoveLeadingInlineStyle() {
        // Clears spans left at the very start of the text: with the cursor right after the first
        // character, spans that end at that cursor are removed.
        val selectionStart = editor.selectionStart
        val selectionEnd = editor.selectionEnd
        if (selectionStart == 1 && selectionEnd == selectionStart) {
            getEditableText().getSpans(0, 0, ICharacterSpan::class.java).forEach {
                if (getEditableText().getSpanEnd(it) == selectionEnd && getEditableText().getSpanEnd(it) == selectionStart) {
                    getEditableText().removeSpan(it)
                }
            }
        } else if (editor.length() == 1 && editor.getText()?.get(0) == Constants.END_OF_BUFFER_MARKER) {
            getEditableText().getSpans(0, 1, ICharacterSpan::class.java).forEach {
                if (getEditableText().getSpanStart(it) == 1 && getEditableText().getSpanEnd(it) == 1) {
                    getEditableText().removeSpan(it)
                }
            }
        }
    }
}
