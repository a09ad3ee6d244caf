/*
 * Converts the rich text in an Editable into an EditorContent made of plain text, per-paragraph
 * style runs, list markers, alignment, indentation and a list of attachments. toEditorContent
 * works on a copy and first rewrites inline objects as text: zero-width spaces are removed, emoji
 * spans become their names, and split lines and images become bracketed placeholders. This is done
 * first so that every offset recorded later points into the exported string. It then walks the
 * paragraphs found by RELayout. Character spans become EditorCharacter runs through the recursive
 * convertCharacterText, and list, alignment and indentation spans become paragraph fields. The
 * name-mapping helpers decide which span classes are exported at all.
 */
package com.fenvaro.note.editor.parser

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle
import com.fenvaro.note.editor.view.base.BaseListItemSpan
import com.fenvaro.note.editor.view.helper.RELayout
import com.fenvaro.note.editor.view.helper.RichEditorHelper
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
import com.fenvaro.note.editor.view.span.StrikethroughSpan
import com.fenvaro.note.editor.view.span.SubscriptSpan
import com.fenvaro.note.editor.view.span.SuperscriptSpan
import com.fenvaro.note.editor.view.span.TextChecklistSpan
import com.fenvaro.note.editor.view.span.TextColorSpan
import com.fenvaro.note.editor.view.span.TextSizeSpan
import com.fenvaro.note.editor.view.span.UnderlineSpan
import com.fenvaro.text.editor.export.EditorAttachment
import com.fenvaro.text.editor.export.EditorCharacter
import com.fenvaro.text.editor.export.EditorContent
import com.fenvaro.text.editor.export.EditorList
import com.fenvaro.text.editor.export.EditorParagraph
import com.fenvaro.tools.emoji.core.EmojiSpan
import java.util.SortedSet
import java.util.TreeSet
import kotlin.math.max
import kotlin.math.min

object JsonPaster {

    /**
     * Returns null for a null or empty editable; otherwise all rewriting is done on the
     * SpannableStringBuilder copy, so the input's text is not edited.
     */
    fun toEditorContent(editable: Editable?): EditorContent? {
        if (editable.isNullOrEmpty()) {
            return null
        }
        val spannableString = SpannableStringBuilder(editable)
        // Cleanup and the three replacements must run before RELayout is built, because they
        // change the text length and every paragraph and span offset below is taken from the
        // rewritten text.
        cleanupZWJ(spannableString)
        val emojiSpans = spannableString.getSpans(0, spannableString.length, EmojiSpan::class.java)
        // Span positions are read again in each iteration, so earlier replacements that shift the
        // text do not leave later spans with stale offsets.
        emojiSpans?.forEach {
            val start = spannableString.getSpanStart(it)
            val end = spannableString.getSpanEnd(it)
            spannableString.replace(start, end, it.emojiName)
        }
        replaceSpanWithChar(
            spannableString,
            SplitLineSpan::class.java,
            "[SplitLine]"
        )
        // Images become placeholders such as [IMAGE_42], and the returned attachments are in the
        // same order the placeholders were written.
        val editorAttachments = replaceImageSpanWithChar(spannableString)
        val attachments = mutableListOf<EditorAttachment>()
        attachments.addAll(editorAttachments)
        val paragraphs = mutableListOf<EditorParagraph>()
        val layout = RELayout(spannableString)
        // Paragraph index, start and end are recorded as offsets into the rewritten text.
        layout.paragraphs.forEachIndexed { index, paragraph ->
            val editorParagraph = EditorParagraph(index, paragraph.start, paragraph.end)
            // 转换Character
            val characters = mutableListOf<EditorCharacter>()
            // Ordered by start, then longer spans first, then by class name
            val characterSpans = TreeSet<CharacterStyle> { s1, s2 ->
                val start1 = spannableString.getSpanStart(s1)
                val start2 = spannableString.getSpanStart(s2)
                if (start1 != start2) {
                    return@TreeSet start1 - start2
                }
                val end1 = spannableString.getSpanEnd(s1)
                val end2 = spannableString.getSpanEnd(s2)
                if (end1 != end2) {
                    // Example: for two spans starting at 0 and ending at 5 and 3, the one ending
                    // at 5 sorts first, so an outer span always precedes the spans it contains,
                    // which convertCharacterText relies on for nesting.
                    return@TreeSet end2 - end1
                }
                s1.javaClass.name.compareTo(s2.javaClass.name)
            }
            // The set treats comparator-equal spans as one, so two spans of the same class with
            // identical start and end are kept only once.
            characterSpans.addAll(spannableString.getSpans(paragraph.start, paragraph.end, CharacterStyle::class.java))
            // Runs are clipped to the paragraph bounds, so a span crossing several paragraphs
            // yields a separate run in each paragraph it overlaps.
            convertCharacterText(spannableString, paragraph.start, paragraph.end, characterSpans, characters)
            if (characters.isNotEmpty()) {
                val newCharacters = mutableListOf<EditorCharacter>()
                newCharacters.addAll(characters)
                editorParagraph.characters = newCharacters
            }
            // 转换List
            val lists = mutableListOf<EditorList>()
            // List spans keep their full offsets, not clipped to the paragraph, and spans of list
            // classes without a name are skipped.
            spannableString.getSpans(paragraph.start, paragraph.end, BaseListItemSpan::class.java).forEach {
                val spanName = getListItemSpanName(it)
                val spanStart = spannableString.getSpanStart(it)
                val spanEnd = spannableString.getSpanEnd(it)
                if (spanName != null) {
                    val editorList = EditorList(spanName, spanStart, spanEnd)
                    // A task item counts as checked only when a TextChecklistSpan covers exactly
                    // the same range and reports isCheck(); a missing or differently sized
                    // checklist span gives false.
                    if (it is ListCheckSpan) {
                        editorList.isTaskChecked =
                            spannableString.getSpans(spanStart, spanEnd, TextChecklistSpan::class.java)
                                .filter {
                                    // Inside this filter, it refers to the checklist span, not the
                                    // list span.
                                    val equalStart = spannableString.getSpanStart(it) == spanStart
                                    val equalEnd = spannableString.getSpanEnd(it) == spanEnd
                                    equalStart && equalEnd
                                }.firstOrNull()?.isCheck() == true
                    }
                    lists.add(editorList)
                }
            }
            if (lists.isNotEmpty()) {
                editorParagraph.lists = lists
            }
            // 添加alignment
            val alignmentSpan =
                spannableString.getSpans(paragraph.start, paragraph.end, AlignmentSpan::class.java).firstOrNull {
                    // Only an alignment span covering exactly the paragraph range is used; partial
                    // spans are ignored, and among several matches the first returned by getSpans
                    // wins.
                    spannableString.getSpanStart(it) == paragraph.start && spannableString.getSpanEnd(it) == paragraph.end
                }
            if (alignmentSpan != null) {
                editorParagraph.alignment = alignmentSpan.alignment.name
            }
            // 添加indentation
            val indentationSpan =
                spannableString.getSpans(paragraph.start, paragraph.end, IndentationSpan::class.java).firstOrNull {
                    // The same exact-range rule as for alignment applies to indentation.
                    spannableString.getSpanStart(it) == paragraph.start && spannableString.getSpanEnd(it) == paragraph.end
                }
            if (indentationSpan != null) {
                editorParagraph.indentation = indentationSpan.value
            }
            paragraphs.add(editorParagraph)
        }
        return EditorContent(spannableString.toString(), paragraphs, attachments)
    }

    /**
     * Walks [spanStart, spanEnd) and emits one run per exported span, recursing so that spans
     * nested in an outer span are handled within that outer span's range. The spans set is shared
     * by all recursion levels and each span is removed once visited; a span running past the
     * range end is put back so the enclosing level emits its remaining part.
     * Example for paragraph 0..10 with Bold 0..5, Italic 2..4 and Underline 6..8: Bold is emitted,
     * and the recursion on 0..5 emits Italic 2..4, then stops when Underline's start 6 passes 5.
     * The outer loop then jumps to 6 and emits Underline 6..8.
     */
    fun convertCharacterText(
        spannable: Spanned,
        spanStart: Int,
        spanEnd: Int,
        spans: SortedSet<CharacterStyle>,
        characters: MutableList<EditorCharacter>
    ) {
        var i = spanStart
        while (i < spanEnd) {
            val characterSpan: CharacterStyle? = if (spans.isEmpty()) null else spans.first()
            // With no spans left, both bounds are Int.MAX_VALUE, so the jump below pushes i past
            // spanEnd and ends the loop.
            val characterStart = if (characterSpan == null) Int.MAX_VALUE else spannable.getSpanStart(characterSpan)
            val characterEnd = if (characterSpan == null) Int.MAX_VALUE else spannable.getSpanEnd(characterSpan)

            // Skips unstyled text up to the next span's start; if that start lies at or beyond
            // spanEnd, the loop exits and the span stays in the set for an outer level.
            if (i < characterStart) {
                i = characterStart
                continue
            }
            // Removed before recursing, so the nested call cannot pick up this same span again.
            spans.remove(characterSpan)
            // 转换spanType
            val spanType = RichEditorHelper.getCharacterSpanType(characterSpan)
            // A span that began before i, such as one carried over from an earlier paragraph, or
            // one that ends after spanEnd is cut to the overlap.
            val currentSpanStart = max(characterStart, i)
            val currentSpanEnd = min(characterEnd, spanEnd)
            // Spans with no helper type or no name emit nothing, but the recursion below still
            // runs over their range, so spans nested inside them are still reached.
            if (spanType != null) {
                val spanName = getCharacterSpanName(characterSpan)
                if (spanName != null) {
                    val character = EditorCharacter(spanName, currentSpanStart, currentSpanEnd)
                    // Only size, text color and background spans carry a value besides the name.
                    if (characterSpan is TextSizeSpan) {
                        character.textSize = characterSpan.size
                    } else if (characterSpan is TextColorSpan) {
                        character.textColor = characterSpan.foregroundColor
                    } else if (characterSpan is BackgroundColorSpan) {
                        character.backgroundColor = characterSpan.backgroundColor
                    }
                    characters.add(character)
                }
            }
            convertCharacterText(spannable, currentSpanStart, currentSpanEnd, spans, characters)
            if (characterEnd > spanEnd) {
                characterSpan?.let { spans.add(it) }
            }
            // i moves to the span's full end, not the clipped end, which ends the loop whenever
            // the span runs past spanEnd.
            i = characterEnd
        }
    }

    /**
     * 移除零宽度字符 U+200B
     */
    fun cleanupZWJ(editable: Editable) {
        // Scans backward, deleting every U+200B except one that sits in the last position of the
        // text at that moment. Example: for a, U+200B, b, U+200B, index 3 is kept and index 1 is
        // deleted, leaving a, b, U+200B. The first start of length is clamped to the last index by
        // Kotlin's lastIndexOf on a CharSequence.
        var lastIndex = editable.length

        do {
            // After a deletion the search resumes at the deleted index, which now holds the
            // following character, so no earlier character is skipped.
            lastIndex = editable.lastIndexOf('\u200B', lastIndex)
            // On empty text the search returns -1, which equals length - 1, so lastIndex drops to
            // -2 and the loop still ends.
            if (lastIndex == editable.length - 1) {
                lastIndex -= 1
            } else {
                if (lastIndex > -1) {
                    editable.delete(lastIndex, lastIndex + 1)
                }
            }
        } while (lastIndex > -1)
    }

    /**
     * 将所有span替换成特殊的文字
     */
    fun replaceSpanWithChar(editable: Editable, c: Class<*>, s: String) {
        // Each span's range is replaced by s, with offsets re-read for each span after earlier
        // replacements. A failing replace is logged and skipped, so the remaining spans are still
        // processed.
        val spans = editable.getSpans(0, editable.length, c)
        spans?.forEach {
            val start = editable.getSpanStart(it)
            val end = editable.getSpanEnd(it)
            try {
                editable.replace(start, end, s)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 将所有ImageSpan替换成特殊的文字
     */
    fun replaceImageSpanWithChar(editable: Editable): MutableList<EditorAttachment> {
        val attachments = mutableListOf<EditorAttachment>()
        val spans = editable.getSpans(0, editable.length, ImageSpan::class.java)
        spans?.forEach { span ->
            val start = editable.getSpanStart(span)
            val end = editable.getSpanEnd(span)
            // 保存ImageSpan
            val id = span.attachmentId.toString()
            // This when has no else branch, so any new ATTACHMENT value must be handled here and
            // in typeStr below for the code to compile; FILE maps to OTHER_FILE and SKETCH to
            // GRAFFITI.
            val type = when (span.attachmentType) {
                ImageSpan.ATTACHMENT.IMAGE -> {
                    "IMAGE"
                }
                ImageSpan.ATTACHMENT.VIDEO -> {
                    "VIDEO"
                }
                ImageSpan.ATTACHMENT.FILE -> {
                    "OTHER_FILE"
                }
                ImageSpan.ATTACHMENT.SKETCH -> {
                    "GRAFFITI"
                }
            }
            val attachment = EditorAttachment(id, type)
            attachments.add(attachment)
            val typeStr = when (span.attachmentType) {
                ImageSpan.ATTACHMENT.IMAGE -> {
                    "IMAGE"
                }
                ImageSpan.ATTACHMENT.VIDEO -> {
                    "VIDEO"
                }
                ImageSpan.ATTACHMENT.FILE -> {
                    "OTHER_FILE"
                }
                ImageSpan.ATTACHMENT.SKETCH -> {
                    "GRAFFITI"
                }
            }
            // The placeholder is the type string and the attachment's id joined by an underscore
            // inside brackets; for example, a VIDEO with attachmentId 7 gives [VIDEO_7].
            editable.replace(start, end, "[${typeStr}_${attachment.attachmentId}]")
        }
        return attachments
    }

    /**
     * Returns the run name for the nine supported span classes and null for null or any other
     * span, which convertCharacterText then leaves out of the runs. The is checks are tried in
     * order, so a span matching several classes gets the first name.
     */
    fun getCharacterSpanName(characterSpan: CharacterStyle?): String? {
        if (characterSpan == null) {
            return null
        }
        return when (characterSpan) {
            is BoldSpan -> {
                "Bold"
            }
            is UnderlineSpan -> {
                "Underline"
            }
            is ItalicSpan -> {
                "Italic"
            }
            is StrikethroughSpan -> {
                "Strikethrough"
            }
            is SubscriptSpan -> {
                "Subscript"
            }
            is SuperscriptSpan -> {
                "Superscript"
            }
            is TextSizeSpan -> {
                "TextSize"
            }
            is TextColorSpan -> {
                "TextColor"
            }
            is BackgroundColorSpan -> {
                "BackgroundColor"
            }
            else -> {
                null
            }
        }
    }

    /**
     * Check-list spans are exported as ListTask; null or any other list span class returns null,
     * and toEditorContent drops it.
     */
    fun getListItemSpanName(listItemSpan: BaseListItemSpan?): String? {
        if (listItemSpan == null) {
            return null
        }
        return when (listItemSpan) {
            is ListNumberSpan -> {
                "ListNumber"
            }
            is ListBulletSpan -> {
                "ListBullet"
            }
            is ListCheckSpan -> {
                "ListTask"
            }
            else -> {
                null
            }
        }
    }
}
