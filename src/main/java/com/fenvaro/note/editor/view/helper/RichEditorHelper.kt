/*
 * Turns the spans of a Spanned into bean objects for saving, and answers text-direction questions.
 * The save closures pass in one paragraph's range at a time. convertParagraphText clips each
 * paragraph style to that range. convertCharacterText walks a sorted set of character styles
 * depth-first, so spans nested in another are saved inside its range. The get...SpanType functions
 * supply the type name stored in each bean.
 */
package com.fenvaro.note.editor.view.helper

import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ParagraphStyle
import android.text.style.StrikethroughSpan
import com.fenvaro.note.editor.view.RichEditorView
import com.fenvaro.note.editor.view.data.bean.CharacterSpanBean
import com.fenvaro.note.editor.view.data.bean.ParagraphSpanBean
import com.fenvaro.note.editor.view.extension.getDp
import com.fenvaro.note.editor.view.span.AlignmentSpan
import com.fenvaro.note.editor.view.span.BackgroundColorSpan
import com.fenvaro.note.editor.view.span.BoldSpan
import com.fenvaro.note.editor.view.span.ImageSpan
import com.fenvaro.note.editor.view.span.IndentationSpan
import com.fenvaro.note.editor.view.span.ItalicSpan
import com.fenvaro.note.editor.view.span.ListBulletSpan
import com.fenvaro.note.editor.view.span.ListCheckSpan
import com.fenvaro.note.editor.view.span.ListNumberSpan
import com.fenvaro.note.editor.view.span.SplitLineSpan
import com.fenvaro.note.editor.view.span.SubscriptSpan
import com.fenvaro.note.editor.view.span.SuperscriptSpan
import com.fenvaro.note.editor.view.span.TextColorSpan
import com.fenvaro.note.editor.view.span.TextSizeSpan
import com.fenvaro.note.editor.view.span.UnderlineSpan
import java.text.Bidi
import java.util.Locale
import java.util.SortedSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RichEditorHelper {
    /**
     * -1 means not yet computed. The first read stores 28F.getDp() and later reads return that
     * cached value. Only this object can set it.
     */
    var leadingMargining = -1
        get() {
            if (field == -1) field = 28F.getDp()
            return field
        }
        private set

    /**
     * Runs RichEditorHelperSaveClosure for view on the main dispatcher and suspends the caller
     * until it finishes.
     */
    suspend fun save(view: RichEditorView, content: Spanned) =
        withContext(Dispatchers.Main, RichEditorHelperSaveClosure(view))

    fun isRTL(text: CharSequence?, start: Int, end: Int): Boolean {
        if (text.isNullOrEmpty().not()) {
            var rangeStart = start
            var rangeEnd = end
            var isRtl = false
            // An empty range is widened to the character before it, or after it at the text start
            if (rangeStart == rangeEnd) {
                // For example, a caret at 5 becomes 4..5, while a caret at 0 stays 0..0 and is
                // then widened to 0..1.
                rangeStart = (rangeStart - 1).coerceAtLeast(0)
                if (rangeStart == rangeEnd) {
                    rangeEnd = (rangeEnd + 1).coerceAtMost(text!!.length)
                }
            }
            // A start or end outside the text makes subSequence throw; the exception is swallowed
            // and the answer stays left-to-right.
            try {
                // The base direction comes from the first strong character, so text with none,
                // such as only digits, counts as left-to-right.
                isRtl = !Bidi(text!!.subSequence(rangeStart, rangeEnd).toString(),
                    Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).baseIsLeftToRight()
            } catch (e: IndexOutOfBoundsException) {
            }
            return isRtl
        } else return isRTL()
    }

    fun isRTL(): Boolean {
        // Only the first character of the default locale's display name is checked; a Hebrew or
        // Arabic letter there means right-to-left.
        val directionality = Character.getDirectionality(Locale.getDefault().displayName[0])
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT.toByte() ||
                directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC.toByte()
    }

    /**
     * Each paragraph style gets a bean with its range clipped to the paragraph, so a span over
     * 0..50 in paragraph 10..30 is saved as 10..30.
     */
    fun convertParagraphText(
        content: Spanned,
        paragraphStart: Int,
        paragraphEnd: Int,
        paragraphSpans: Array<ParagraphStyle>,
        paragraphSpanList: MutableList<Any>,
    ) {
        for (span in paragraphSpans) {
            val spanStart = span?.let { content.getSpanStart(it) } ?: Int.MAX_VALUE
            val spanEnd = span?.let { content.getSpanEnd(it) } ?: Int.MAX_VALUE
            val spanType = getParagraphSpanType(span)
            val currentSpanStart = maxOf(spanStart, paragraphStart)
            val currentSpanEnd = minOf(spanEnd, paragraphEnd)
            log {
                "save: convertParagraphText " +
                        "spanType -> $spanType, currentSpanStart -> $currentSpanStart, currentSpanEnd -> $currentSpanEnd"
            }

            spanType?.let {
                ParagraphSpanBean().apply {
                    name = it
                    this.spanStart = currentSpanStart
                    this.spanEnd = currentSpanEnd
                    // Only alignment, indentation and check state carry an extra value; other
                    // styles keep just name and range.
                    when (span) {
                        is AlignmentSpan -> {
                            alignment = span.value.name
                        }

                        is IndentationSpan -> {
                            indentation = span.value
                        }

                        is ListCheckSpan -> {
                            listChecked = span.isCheck
                        }
                    }
                }.also { paragraphSpanList += it }
            }
        }
    }

    /**
     * Takes the earliest, longest span, saves it clipped to the range, then recurses into that
     * range with the same shared set. For example, take bold 0..10 and italic 5..15 in paragraph
     * 0..20. Bold is saved as 0..10. Italic is saved as 5..10 inside bold, put back, and saved
     * again as 10..15 at the outer level.
     */
    fun convertCharacterText(
        content: Spanned,
        paragraphStart: Int,
        paragraphEnd: Int,
        characterSpans: SortedSet<CharacterStyle>,
        characterSpanList: MutableList<Any>,
    ) {
        var spanStart = paragraphStart

        while (spanStart < paragraphEnd) {
            // An empty set gives Int.MAX_VALUE, which moves the cursor past paragraphEnd and ends
            // the loop.
            val span = characterSpans.takeIf { it.isEmpty().not() }?.first()
            val spanStartNew = span?.let { content.getSpanStart(it) } ?: Int.MAX_VALUE
            val spanEndNew = span?.let { content.getSpanEnd(it) } ?: Int.MAX_VALUE

            // Skips text with no span; a span starting at or after paragraphEnd pushes the cursor
            // out of range and stays in the set.
            if (spanStart < spanStartNew) {
                spanStart = spanStartNew
                continue
            }

            // Removed before recursing so the inner call cannot take the same span again.
            characterSpans.remove(span)

            val characterSpanType = getCharacterSpanType(span)
            val currentSpanStart = maxOf(spanStartNew, spanStart)
            val currentSpanEnd = minOf(spanEndNew, paragraphEnd)
            log {
                "save: spanType -> $characterSpanType, currentSpanStart -> $currentSpanStart, currentSpanEnd -> $currentSpanEnd"
            }

            // Styles without a type name are not saved, but spans inside them are still handled by
            // the recursive call.
            characterSpanType?.let {
                CharacterSpanBean().apply {
                    name = it
                    this.spanStart = currentSpanStart
                    this.spanEnd = currentSpanEnd
                    when (span) {
                        is TextSizeSpan -> {
                            textSize = span.size
                        }

                        is TextColorSpan -> {
                            textColor = span.foregroundColor
                        }

                        is BackgroundColorSpan -> {
                            backgroundColor = span.backgroundColor
                        }
                    }
                }.also { characterSpanList += it }
            }

            convertCharacterText(content,
                currentSpanStart,
                currentSpanEnd,
                characterSpans,
                characterSpanList)
            // A span running past this range goes back, so the enclosing level saves its rest.
            if (spanEndNew > paragraphEnd) span?.let { characterSpans.add(it) }

            // The cursor jumps to the span's own end, which may lie past paragraphEnd and end the
            // loop.
            spanStart = spanEndNew
        }
    }

    /**
     * Unknown paragraph styles fall back to their class's simple name, so every non-null span gets
     * a name.
     */
    fun getParagraphSpanType(span: ParagraphStyle?) = span?.let {
        when (it) {
            is AlignmentSpan -> "ALIGNMENT"
            is IndentationSpan -> "INDENTATION"
            is ListNumberSpan -> "LIST_NUMBER"
            is ListBulletSpan -> "LIST_BULLET"
            is ListCheckSpan -> "LIST_CHECK"
            is SplitLineSpan -> "SPLIT_LINE"
            else -> it.javaClass.simpleName
        }
    }

    /**
     * Unknown character styles map to null and are left out of the saved list.
     */
    fun getCharacterSpanType(span: CharacterStyle?) = span?.let {
        when (it) {
            is BoldSpan -> "BOLD"
            is UnderlineSpan -> "UNDERLINE"
            is ItalicSpan -> "ITALIC"
            is StrikethroughSpan -> "STRIKETHROUGH"
            is SubscriptSpan -> "SUBSCRIPT"
            is SuperscriptSpan -> "SUPERSCRIPT"
            is TextSizeSpan -> "FONT_SIZE"
            is TextColorSpan -> "FONT_COLOR"
            is BackgroundColorSpan -> "BACKGROUND_COLOR"
            else -> null
        }
    }

    /**
     * Maps an attachment span's kind to its saved name; a null span gives null.
     */
    fun getImageSpanType(span: ImageSpan?) = span?.let {
        when (it.attachmentType) {
            ImageSpan.ATTACHMENT.IMAGE -> "IMAGE"
            ImageSpan.ATTACHMENT.VIDEO -> "VIDEO"
            ImageSpan.ATTACHMENT.FILE -> "FILE"
            ImageSpan.ATTACHMENT.SKETCH -> "SKETCH"
        }
    }
}
