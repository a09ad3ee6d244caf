/*
 * Converts a rich-text editor's styled content to a JSON document and back, and pastes such a
 * document into an existing editor. Serialising works on a copy: it turns split lines and media
 * spans into plain placeholder text, then walks the paragraphs and records every character, list,
 * alignment and indentation span by its offsets in that placeholder text, and Gson writes the
 * result. Restoring runs in reverse. The placeholder text is set, the recorded styles are applied
 * at the same offsets, and only then are split-line and attachment placeholders turned back into
 * spans, the attachments through a caller-supplied listener. Styles must come before attachments,
 * because the stored offsets only hold while the placeholder text is unchanged.
 */
package com.fenvaro.text.editor.parser

import android.text.Editable
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import com.fenvaro.text.editor.export.EditorAttachment
import com.fenvaro.text.editor.export.EditorCharacter
import com.fenvaro.text.editor.export.EditorContent
import com.fenvaro.text.editor.export.EditorList
import com.fenvaro.text.editor.export.EditorParagraph
import com.fenvaro.text.editor.model.Attachment
import com.fenvaro.text.editor.v1.RichTextStyle
import com.fenvaro.text.editor.v1.span.AlignmentSpan
import com.fenvaro.text.editor.v1.span.IndentationSpan
import com.fenvaro.text.editor.v1.span.ListBulletSpan
import com.fenvaro.text.editor.v1.span.ListCheckSpan
import com.fenvaro.text.editor.v1.span.ListNumberSpan
import com.fenvaro.text.editor.v1.span.SplitLineSpan
import com.fenvaro.text.editor.v1.span.TaskCheckSpan
import com.fenvaro.text.editor.v1.utils.EditorLayout
import com.fenvaro.text.editor.v2.RichTextEditorStyle
import com.fenvaro.text.editor.v2.span.character.BackgroundColorSpan
import com.fenvaro.text.editor.v2.span.character.BoldSpan
import com.fenvaro.text.editor.v2.span.character.ItalicSpan
import com.fenvaro.text.editor.v2.span.character.StrikethroughSpan
import com.fenvaro.text.editor.v2.span.character.SubscriptSpan
import com.fenvaro.text.editor.v2.span.character.SuperscriptSpan
import com.fenvaro.text.editor.v2.span.character.TextColorSpan
import com.fenvaro.text.editor.v2.span.character.TextSizeSpan
import com.fenvaro.text.editor.v2.span.character.UnderlineSpan
import com.fenvaro.text.editor.v2.span.media.EditorAudioRecordSpan
import com.fenvaro.text.editor.v2.span.media.EditorAudioSpan
import com.fenvaro.text.editor.v2.span.media.EditorFileSpan
import com.fenvaro.text.editor.v2.span.media.EditorImageSpan
import com.fenvaro.text.editor.v2.span.media.EditorVideoSpan
import com.fenvaro.text.editor.v2.utils.Constants
import com.fenvaro.text.editor.weight.RichEditorText
import com.google.gson.Gson

/**
 * Holds no state of its own; every conversion creates its own Gson instance, so nothing is shared
 * between calls.
 */
object JsonParser {

    /**
     * Returns the JSON form of the editor text, or null when the input is null or empty or when
     * Gson fails. The steps on the copy run in a fixed order: ZWJ cleanup, split lines, then the
     * five media kinds. Every stored offset, from paragraph bounds down to single spans, is
     * measured in the text as it stands after all these replacements, which is exactly the string
     * saved as the content.
     */
    fun toGson(editable: Editable?): String? {
        var contentJson: String? = null
        if (editable == null || editable.isEmpty()) return contentJson
        // The work happens on a SpannableStringBuilder copy, because the replacements below
        // rewrite the text and must not alter the editor's own Editable.
        val spannable = SpannableStringBuilder(editable)
        // ZWJ_CHAR occurrences are stripped first, all but a final one, so they neither appear in
        // the saved string nor shift the offsets recorded below.
        spannable.cleanupZWJ()
        // Each split line span is collapsed into the SPLITLINE_CHAR placeholder;
        // replaceSplitLineWithSpan does the reverse when content is restored.
        spannable.replaceSpanWithChar(SplitLineSpan::class.java, Constants.SPLITLINE_CHAR)
        // Each media replacement returns the attachments it found and leaves a "[TYPE_id]"
        // placeholder in their place. The merge order below does not matter on restore, because
        // attachments are looked up by id there.
        val editorImageAttachments = spannable.replaceEditorImageSpanWithChar()
        val editorVideoAttachments = spannable.replaceEditorVideoSpanWithChar()
        val editorAudioAttachments = spannable.replaceEditorAudioSpanWithChar()
        val editorAudioRecordAttachments = spannable.replaceEditorRecorderSpanWithChar()
        val editorFileAttachments = spannable.replaceEditorFileSpanWithChar()
        //----- editorAttachment
        val editorAttachments = arrayListOf<EditorAttachment>()
        editorAttachments.addAll(editorImageAttachments)
        editorAttachments.addAll(editorVideoAttachments)
        editorAttachments.addAll(editorAudioAttachments)
        editorAttachments.addAll(editorAudioRecordAttachments)
        editorAttachments.addAll(editorFileAttachments)
        //----- editorAttachment
        //----- editorParagraph
        val editorParagraphs = arrayListOf<EditorParagraph>()
        // EditorLayout splits the placeholder text into paragraphs. A paragraph's position in that
        // list becomes its index, and its start and end bound every span query below.
        EditorLayout(spannable).paragraphs.forEachIndexed { index, paragraph ->
            val editorParagraph = EditorParagraph(index, paragraph.start, paragraph.end)
            //----- editorParagraph -> include spans of characters
            val editorCharacters = arrayListOf<EditorCharacter>()
            //----- Bold
            val boldSpans = spannable.getSpans(paragraph.start, paragraph.end, BoldSpan::class.java)
            // getSpans returns every span overlapping the paragraph. A bold run that crosses a
            // paragraph break is therefore stored in each paragraph it touches, always with its
            // full start and end rather than clipped to the paragraph. The same holds for every
            // character and list span below.
            boldSpans.forEach { span ->
                val spanStart = spannable.getSpanStart(span)
                val spanEnd = spannable.getSpanEnd(span)
                // This name string is the key toContent and toPaste switch on. Changing it here
                // without changing their when branches would make the style vanish on restore.
                val spanName = "Bold"
                editorCharacters.add(EditorCharacter(spanName, spanStart, spanEnd))
            }
            //----- Underline
            val underlineSpans =
                spannable.getSpans(paragraph.start, paragraph.end, UnderlineSpan::class.java)
            underlineSpans.forEach { span ->
                val spanStart = spannable.getSpanStart(span)
                val spanEnd = spannable.getSpanEnd(span)
                val spanName = "Underline"
                editorCharacters.add(EditorCharacter(spanName, spanStart, spanEnd))
            }
            //----- Italic
            val italicSpans =
                spannable.getSpans(paragraph.start, paragraph.end, ItalicSpan::class.java)
            italicSpans.forEach { span ->
                val spanStart = spannable.getSpanStart(span)
                val spanEnd = spannable.getSpanEnd(span)
                val spanName = "Italic"
                editorCharacters.add(EditorCharacter(spanName, spanStart, spanEnd))
            }
            //----- Strikethrough
            val strikethroughSpans =
                spannable.getSpans(paragraph.start, paragraph.end, StrikethroughSpan::class.java)
            strikethroughSpans.forEach { span ->
                val spanStart = spannable.getSpanStart(span)
                val spanEnd = spannable.getSpanEnd(span)
                val spanName = "Strikethrough"
                editorCharacters.add(EditorCharacter(spanName, spanStart, spanEnd))
            }
            //----- Subscript
            val subscriptSpans =
                spannable.getSpans(paragraph.start, paragraph.end, SubscriptSpan::class.java)
            subscriptSpans.forEach { span ->
                val spanStart = spannable.getSpanStart(span)
                val spanEnd = spannable.getSpanEnd(span)
                val spanName = "Subscript"
                editorCharacters.add(EditorCharacter(spanName, spanStart, spanEnd))
            }
            //----- Superscript
            val superscriptSpans =
                spannable.getSpans(paragraph.start, paragraph.end, SuperscriptSpan::class.java)
            superscriptSpans.forEach { span ->
                val spanStart = spannable.getSpanStart(span)
                val spanEnd = spannable.getSpanEnd(span)
                val spanName = "Superscript"
                editorCharacters.add(EditorCharacter(spanName, spanStart, spanEnd))
            }
            //----- TextSize
            val textSizeSpans =
                spannable.getSpans(paragraph.start, paragraph.end, TextSizeSpan::class.java)
            textSizeSpans.forEach { span ->
                val spanStart = spannable.getSpanStart(span)
                val spanEnd = spannable.getSpanEnd(span)
                val spanName = "TextSize"
                val editorCharacter = EditorCharacter(spanName, spanStart, spanEnd)
                // Only the value-bearing kinds carry data beside the range: textSize here,
                // textColor and backgroundColor below. The plain toggles store just name, start
                // and end.
                editorCharacter.textSize = span.size
                editorCharacters.add(editorCharacter)
            }
            //----- TextColor
            val textColorSpans =
                spannable.getSpans(paragraph.start, paragraph.end, TextColorSpan::class.java)
            textColorSpans.forEach { span ->
                val spanStart = spannable.getSpanStart(span)
                val spanEnd = spannable.getSpanEnd(span)
                val spanName = "TextColor"
                val editorCharacter = EditorCharacter(spanName, spanStart, spanEnd)
                // The span's foregroundColor is stored as the colour; toContent restores it
                // through a selection and updateTextColor rather than applyStyle.
                editorCharacter.textColor = span.foregroundColor
                editorCharacters.add(editorCharacter)
            }
            //----- BackgroundColor
            val backgroundColorSpans = spannable.getSpans(
                paragraph.start,
                paragraph.end,
                BackgroundColorSpan::class.java
            )
            backgroundColorSpans.forEach { span ->
                val spanStart = spannable.getSpanStart(span)
                val spanEnd = spannable.getSpanEnd(span)
                val spanName = "BackgroundColor"
                val editorCharacter = EditorCharacter(spanName, spanStart, spanEnd)
                editorCharacter.backgroundColor = span.backgroundColor
                editorCharacters.add(editorCharacter)
            }
            //----- editorParagraph -> include spans of characters
            if (editorCharacters.isNotEmpty()) editorParagraph.characters = editorCharacters
            //----- editorParagraph -> include spans of lists
            val editorLists = arrayListOf<EditorList>()
            //----- ListNumber
            val listNumberSpans =
                spannable.getSpans(paragraph.start, paragraph.end, ListNumberSpan::class.java)
            // List spans are gathered the same way as character spans. A paragraph with no list
            // spans leaves lists unset, so the JSON carries no empty array for it.
            listNumberSpans.forEach { span ->
                val spanStart = spannable.getSpanStart(span)
                val spanEnd = spannable.getSpanEnd(span)
                val spanName = "ListNumber"
                editorLists.add(EditorList(spanName, spanStart, spanEnd))
            }
            //----- ListBullet
            val listBulletSpans =
                spannable.getSpans(paragraph.start, paragraph.end, ListBulletSpan::class.java)
            listBulletSpans.forEach { span ->
                val spanStart = spannable.getSpanStart(span)
                val spanEnd = spannable.getSpanEnd(span)
                val spanName = "ListBullet"
                editorLists.add(EditorList(spanName, spanStart, spanEnd))
            }
            //----- ListTask
            val listTaskSpans =
                spannable.getSpans(paragraph.start, paragraph.end, ListCheckSpan::class.java)
            // ListCheckSpan is stored under the name "ListTask", the name both restore paths
            // expect for task lists.
            listTaskSpans.forEach { span ->
                val spanStart = spannable.getSpanStart(span)
                val spanEnd = spannable.getSpanEnd(span)
                val spanName = "ListTask"
                val editorList = EditorList(spanName, spanStart, spanEnd)
                // The checked state lives in a separate TaskCheckSpan. Only one covering exactly
                // the same start and end as the list span counts; a check span over any other
                // range is ignored.
                val spans =
                    spannable.getSpans(spanStart, spanEnd, TaskCheckSpan::class.java)
                        .filter {
                            spannable.getSpanStart(it) == spanStart && spannable.getSpanEnd(it) == spanEnd
                        }.firstOrNull()
                // With no matching check span the task is saved as unchecked, never as null.
                editorList.isTaskChecked = spans?.isChecked ?: false
                editorLists.add(editorList)
            }
            //----- editorParagraph -> include spans of lists
            if (editorLists.isNotEmpty()) editorParagraph.lists = editorLists
            //----- editorParagraph -> include spans of alignment
            val alignmentSpans =
                spannable.getSpans(paragraph.start, paragraph.end, AlignmentSpan::class.java)
                    .filter {
                        // Alignment is taken only from a span whose bounds equal the paragraph's
                        // exactly, and the first such span wins. A span covering more or less than
                        // the paragraph is not saved. Indentation below follows the same rule.
                        spannable.getSpanStart(it) == paragraph.start && spannable.getSpanEnd(it) == paragraph.end
                    }.firstOrNull()
            if (alignmentSpans != null) {
                // The Layout.Alignment constant is stored by its enum name, which toContent turns
                // back into a constant with Layout.Alignment.valueOf.
                editorParagraph.alignment = alignmentSpans.alignment.name
            }
            //----- editorParagraph -> include spans of indentation
            val indentationSpans =
                spannable.getSpans(paragraph.start, paragraph.end, IndentationSpan::class.java)
                    .filter {
                        spannable.getSpanStart(it) == paragraph.start && spannable.getSpanEnd(it) == paragraph.end
                    }.firstOrNull()
            if (indentationSpans != null) {
                editorParagraph.indentation = indentationSpans.getValue()
            }
            // Every paragraph is added, even one with no spans at all, so indices run without gaps
            // from 0.
            editorParagraphs.add(editorParagraph)
        }
        //----- editorParagraph
        val editorContent = EditorContent(
            spannable.toString(),
            editorParagraphs,
            editorAttachments
        )
        // A Gson failure is swallowed and yields null, the same result as empty input, so callers
        // cannot tell the two apart.
        contentJson = try {
            Gson().toJson(editorContent)
        } catch (e: Exception) {
            null
        }
        return contentJson
    }

    /**
     * Replaces the editor's whole text with a saved document. If parsing fails or Gson returns
     * null, the editor is left untouched. Offsets from the JSON are used as stored, so they must
     * match the saved content string. Styles, alignment, indentation and lists are applied
     * paragraph by paragraph, then split lines, then the six attachment kinds in a fixed order.
     */
    fun toContent(
        editorText: RichEditorText,
        contentJson: String,
        fitCenter: Boolean = false,
        listener: ((Attachment, String?, Int, Int, EditorAttachment?) -> Unit)? = null
    ) {
        val editorContent = try {
            Gson().fromJson(contentJson, EditorContent::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // The whole text is set first, placeholders included, so every stored offset lands on the
        // same characters it was measured against.
        editorContent?.also { content ->
            editorText.setText(content.content)
            content.paragraphs.forEach { paragraph ->
                paragraph.characters?.forEach { character ->
                    when (character.spanName) {
                        "Bold" -> {
                            editorText.applyStyle(
                                RichTextEditorStyle.TEXT_BOLD,
                                character.spanStart,
                                character.spanEnd
                            )
                        }

                        "Underline" -> {
                            editorText.applyStyle(
                                RichTextEditorStyle.TEXT_UNDERLINE,
                                character.spanStart,
                                character.spanEnd
                            )
                        }

                        "Italic" -> {
                            editorText.applyStyle(
                                RichTextEditorStyle.TEXT_ITALIC,
                                character.spanStart,
                                character.spanEnd
                            )
                        }

                        "Strikethrough" -> {
                            editorText.applyStyle(
                                RichTextEditorStyle.TEXT_STRIKETHROUGH,
                                character.spanStart,
                                character.spanEnd
                            )
                        }

                        "Subscript" -> {
                            editorText.applyStyle(
                                RichTextEditorStyle.TEXT_SUBSCRIPT,
                                character.spanStart,
                                character.spanEnd
                            )
                        }

                        "Superscript" -> {
                            editorText.applyStyle(
                                RichTextEditorStyle.TEXT_SUPERSCRIPT,
                                character.spanStart,
                                character.spanEnd
                            )
                        }

                        "TextSize" -> {
                            // A TextSize entry with no stored size is skipped entirely.
                            // setRichTextSize runs before applyStyle, because the apply call is
                            // given no size of its own.
                            character.textSize?.also {
                                editorText.richTextSize = it.toInt()
                                editorText.applyStyle(
                                    RichTextEditorStyle.TEXT_SIZE,
                                    character.spanStart,
                                    character.spanEnd
                                )
                            }
                        }

                        "TextColor" -> {
                            character.textColor?.also {
                                // Colour is restored by selecting the range and updating the
                                // selection's colour. After the loop the editor's selection is the
                                // last coloured range, unless a later call moves it.
                                editorText.setSelection(character.spanStart, character.spanEnd)
                                editorText.updateTextColor(it.toInt())
                            }
                        }

                        "BackgroundColor" -> {
                            character.backgroundColor?.also {
                                // As with text size, the background colour is set on the editor
                                // before TEXT_BACKGROUND is applied to the range.
                                editorText.richTextBackgroundColor = it.toInt()
                                editorText.applyStyle(
                                    RichTextEditorStyle.TEXT_BACKGROUND,
                                    character.spanStart,
                                    character.spanEnd
                                )
                            }
                        }
                    }
                }
                paragraph.alignment?.also {
                    // valueOf throws IllegalArgumentException for a name that is not a
                    // Layout.Alignment constant, and nothing here catches it.
                    editorText.setAlignment(Layout.Alignment.valueOf(it), paragraph.start, paragraph.end)
                }
                paragraph.indentation?.also {
                    // Alignment and indentation use the paragraph's own bounds rather than a span
                    // range, matching toGson, which only saved spans covering exactly the
                    // paragraph.
                    editorText.indent(it.toInt(), false, paragraph.start, paragraph.end)
                }
                paragraph.lists?.forEach { mList ->
                    when (mList.spanName) {
                        "ListNumber" -> {
                            // Each list kind is applied over its saved span range with active =
                            // true, after alignment and indentation for the same paragraph.
                            RichTextStyle.LIST_NUMBER_STYLE.applyToSelection(
                                editorText,
                                active = true,
                                mList.spanStart,
                                mList.spanEnd
                            )
                        }

                        "ListBullet" -> {
                            RichTextStyle.LIST_BULLET_STYLE.applyToSelection(
                                editorText,
                                active = true,
                                mList.spanStart,
                                mList.spanEnd
                            )
                        }

                        "ListTask" -> {
                            RichTextStyle.LIST_CHECK_STYLE.applyToSelection(
                                editorText,
                                active = true,
                                mList.spanStart,
                                mList.spanEnd
                            )
                            // isTaskChecked is compared with true, so both false and a missing
                            // value leave the task unchecked.
                            if (mList.isTaskChecked == true) { //It's checked
                                // A fresh TaskCheckSpan, toggled once, is set over exactly the
                                // list's range. That is the same exact match toGson looks for when
                                // it saves the checked state.
                                val span = TaskCheckSpan()
                                span.toggleCheck()
                                editorText.editableText.setSpan(
                                    span,
                                    mList.spanStart, mList.spanEnd,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    }
                }
            }
            // Split lines are restored only after all styles. Each SPLITLINE_CHAR placeholder
            // becomes MAGIC_STRING, which would shift any offsets still to be applied if the two
            // differ in length.
            editorText.replaceSplitLineWithSpan()
            // Each kind is searched separately with the repeat-until-gone search. The listener
            // receives the placeholder's range and the matching saved attachment, and must replace
            // the placeholder text itself.
            replaceEditorAttachmentWithSpan(
                Attachment.IMAGE,
                content,
                editorText,
                listener
            )
            replaceEditorAttachmentWithSpan(
                Attachment.GRAFFITI,
                content,
                editorText,
                listener
            )
            replaceEditorAttachmentWithSpan(
                Attachment.VIDEO,
                content,
                editorText,
                listener
            )
            replaceEditorAttachmentWithSpan(
                Attachment.AUDIO,
                content,
                editorText,
                listener
            )
            replaceEditorAttachmentWithSpan(
                Attachment.AUDIO_RECORD,
                content,
                editorText,
                listener
            )
            replaceEditorAttachmentWithSpan(
                Attachment.OTHER_FILE,
                content,
                editorText,
                listener
            )
        }
    }

    /**
     * Reports every "[NAME_digits]" placeholder of one attachment kind to the listener in a single
     * forward pass, NAME being the enum constant's name. Unlike replaceEditorAttachmentWithSpan,
     * it never restarts the search, so a null listener simply means nothing is reported.
     */
    fun replaceAttachmentWithSpan(
        attachment: Attachment,
        content: EditorContent,
        text: RichEditorText,
        listener: ((Attachment, String?, Int, Int, EditorAttachment?) -> Unit)?
    ) {
        // \d+ accepts digits only, so a placeholder whose id contains any other character is never
        // reported and stays as plain text.
        val spanPattern = Regex("""\[${attachment.name}_\d+\]""")
        val editableText = text.editableText

        spanPattern.findAll(editableText).forEach { matchResult ->
            val start = matchResult.range.first
            // range.last is inclusive, so one is added to get an exclusive end. For "[IMAGE_12]"
            // found at 5, the range is 5..14 and end is 15.
            val end = matchResult.range.last + 1 // precise end

            val span = matchResult.value
            // The second pattern captures the digits. For "[IMAGE_12]" group 1 is "12", the id
            // compared with each saved attachment's attachmentId.
            val attachmentId = Regex("""\[${attachment.name}_(\d+)]""")
                .find(span)?.groupValues?.get(1) ?: return@forEach

            // A null attachments list, or no matching id, hands null to the listener, which still
            // gets the id and range.
            val matchedEditorAttachment = content.attachments?.find { it.attachmentId == attachmentId }

            listener?.invoke(attachment, attachmentId, start, end, matchedEditorAttachment)
        }
    }


    /**
     * Hands each placeholder of one attachment kind to the listener, searching again from offset 0
     * after every call. Each search sees the current text, so the listener may change the text
     * length freely. The loop ends only once no placeholder of this kind remains.
     */
    fun replaceEditorAttachmentWithSpan(
        attachment: Attachment,
        content: EditorContent,
        text: RichEditorText,
        listener: ((Attachment, String?, Int, Int, EditorAttachment?) -> Unit)?
    ) {
        // Without a listener nothing replaces the placeholders, so searching again would never end
        if (listener == null) return

        // The pattern needs digits straight after the underscore, so the AUDIO pass never matches
        // an "[AUDIO_RECORD_n]" placeholder; that one is left for the AUDIO_RECORD pass.
        val pattern = Regex("\\[${attachment.name}_\\d+\\]")

        // The editable is read afresh for every search, so edits made by the listener are always
        // seen.
        fun findNext(start: Int = 0): MatchResult? {
            val editable = text.editableText
            return pattern.find(editable, start)
        }

        var searchStart = 0
        var startNext = findNext(searchStart)
        // If the listener leaves a placeholder in place, the next search from 0 finds it again and
        // the same call repeats.
        while (startNext != null) {
            val range = startNext.range
            val start = range.first
            val end = range.last + 1 // exclusive end

            // Get attachment id
            val fullMatch = startNext.value
            val uuidOnlyPattern = Regex("\\[${attachment.name}_(\\d+)]")
            // The outer pattern already required digits, so this capture succeeds for any found
            // match. If it ever failed, the whole method would return rather than skip that one
            // placeholder.
            val attachmentId = uuidOnlyPattern.find(fullMatch)?.groupValues?.get(1) ?: return

            // Look for attachment by attachmentId
            val matchedEditorAttachment = content.attachments?.find { it.attachmentId == attachmentId }

            listener.invoke(attachment, attachmentId, start, end, matchedEditorAttachment)

            // Reset search start to beginning of text to allow re-searching
            searchStart = 0
            startNext = findNext(searchStart)
        }
    }



    /**
     * Inserts a saved document at the caret, or over the selection, keeping its styles. Returns
     * false only when the JSON cannot be parsed. setReading(true) is raised for the whole
     * operation and lowered on both the failure path and the normal end. Stored offsets are
     * relative to the pasted text, so each is shifted by where that text begins in the editor.
     */
    fun toPaste(
        editorText: RichEditorText,
        contentJson: String,
        listener: ((Attachment, String?, Int, Int, EditorAttachment?) -> Unit)? = null
    ): Boolean {
        editorText.isReading = true
        val content = try {
            Gson().fromJson(contentJson, EditorContent::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            // The flag is lowered before the early return, so a parse failure does not leave the
            // editor with reading still set.
            editorText.isReading = false
            return false
        }
        if (content == null) {
            editorText.isReading = false
            return false
        }
        // A collapsed selection means a plain insert at the caret; otherwise the selected text is
        // replaced by the pasted content.
        if (editorText.selectionStart == editorText.selectionEnd) {
            editorText.editableText.insert(editorText.selectionStart, content.content)
        } else {
            editorText.editableText.replace(
                editorText.selectionStart, editorText.selectionEnd, content.content
            )
        }
        content.paragraphs.forEach { paragraph ->
            paragraph.characters?.forEach { character ->
                val applyStart = editorText.selectionStart - content.content.length + character.spanStart
                // Offsets are moved by selectionStart minus the pasted length, taking the caret to
                // sit just after the inserted text. With the caret at 10 and a 5-character paste,
                // the caret ends at 15, so a span saved at 2..4 is applied at 12..14.
                val applyEnd = editorText.selectionEnd - content.content.length + character.spanEnd
                when (character.spanName) {
                    "Bold" -> {
                        editorText.applyStyle(
                            RichTextEditorStyle.TEXT_BOLD,
                            applyStart,
                            applyEnd
                        )
                    }

                    "Underline" -> {
                        editorText.applyStyle(
                            RichTextEditorStyle.TEXT_UNDERLINE,
                            applyStart,
                            applyEnd
                        )
                    }

                    "Italic" -> {
                        editorText.applyStyle(
                            RichTextEditorStyle.TEXT_ITALIC,
                            applyStart,
                            applyEnd
                        )
                    }

                    "Strikethrough" -> {
                        editorText.applyStyle(
                            RichTextEditorStyle.TEXT_STRIKETHROUGH,
                            applyStart,
                            applyEnd
                        )
                    }

                    "Subscript" -> {
                        editorText.applyStyle(
                            RichTextEditorStyle.TEXT_SUBSCRIPT,
                            applyStart,
                            applyEnd
                        )
                    }

                    "Superscript" -> {
                        editorText.applyStyle(
                            RichTextEditorStyle.TEXT_SUPERSCRIPT,
                            applyStart,
                            applyEnd
                        )
                    }

                    "TextSize" -> {
                        character.textSize?.also {
                            editorText.richTextSize = it.toInt()
                            editorText.applyStyle(
                                RichTextEditorStyle.TEXT_SIZE,
                                applyStart,
                                applyEnd
                            )
                        }
                    }

                    "TextColor" -> {
                        character.textColor?.also {
                            // Unlike toContent, text colour is restored here through
                            // setRichTextColor and TEXT_COLOR on the shifted range, without
                            // changing the selection.
                            editorText.richTextColor = it.toInt()
                            editorText.applyStyle(
                                RichTextEditorStyle.TEXT_COLOR,
                                applyStart,
                                applyEnd
                            )
                        }
                    }

                    "BackgroundColor" -> {
                        character.backgroundColor?.also {
                            editorText.richTextBackgroundColor = it.toInt()
                            editorText.applyStyle(
                                RichTextEditorStyle.TEXT_BACKGROUND,
                                applyStart,
                                applyEnd
                            )
                        }
                    }

                }
            }
            paragraph.alignment?.also {
                // Alignment, indentation and lists shift both ends from selectionStart, the same
                // base the character spans use when the selection is collapsed.
                val applyStart = editorText.selectionStart - content.content.length + paragraph.start
                val applyEnd = editorText.selectionStart - content.content.length + paragraph.end
                editorText.setAlignment(Layout.Alignment.valueOf(it), applyStart, applyEnd)
            }
            paragraph.indentation?.also {
                val applyStart = editorText.selectionStart - content.content.length + paragraph.start
                val applyEnd = editorText.selectionStart - content.content.length + paragraph.end
                editorText.indent(it.toInt(), false, applyStart, applyEnd)
            }
            paragraph.lists?.forEach { mList ->
                val applyStart = editorText.selectionStart - content.content.length + mList.spanStart
                val applyEnd = editorText.selectionStart - content.content.length + mList.spanEnd
                when (mList.spanName) {
                    "ListNumber" -> {
                        // Lists are applied here through the editor's toggle methods, with false
                        // as the first argument, rather than through RichTextStyle as in
                        // toContent.
                        editorText.toggleListNumber(false, applyStart, applyEnd)
                    }

                    "ListBullet" -> {
                        editorText.toggleListBullet(false, applyStart, applyEnd)
                    }

                    "ListTask" -> {
                        editorText.toggleListTask(false, applyStart, applyEnd)
                        // As in toContent, a checked task gets a toggled TaskCheckSpan over
                        // exactly its shifted list range.
                        if (mList.isTaskChecked == true) { //It's checked
                            val span = TaskCheckSpan()
                            span.toggleCheck()
                            editorText.editableText.setSpan(
                                span, applyStart, applyEnd,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }
            }
        }
        // This runs over the whole editor text, not only the pasted part, so any SPLITLINE_CHAR
        // already present elsewhere is converted as well.
        editorText.replaceSplitLineWithSpan()
        // The six kinds are scanned once for every entry in content.attachments. With no
        // attachments, no scan runs and any placeholders stay as plain text.
        content.attachments?.forEach { _ ->
            replaceAttachmentWithSpan(
                Attachment.IMAGE,
                content,
                editorText,
                listener
            )
            replaceAttachmentWithSpan(
                Attachment.GRAFFITI,
                content,
                editorText,
                listener
            )
            replaceAttachmentWithSpan(
                Attachment.VIDEO,
                content,
                editorText,
                listener
            )
            replaceAttachmentWithSpan(
                Attachment.AUDIO,
                content,
                editorText,
                listener
            )
            replaceAttachmentWithSpan(
                Attachment.AUDIO_RECORD,
                content,
                editorText,
                listener
            )
            replaceAttachmentWithSpan(
                Attachment.OTHER_FILE,
                content,
                editorText,
                listener
            )
        }
        editorText.isReading = false
        return true
    }

    /**
     * Replaces the text of every span of class c with the given string. Positions are read from
     * the live text for each span, so earlier replacements that change the length do not misplace
     * later ones.
     */
    fun Editable.replaceSpanWithChar(c: Class<*>, char: String) {
        val spans = getSpans(0, length, c)
        spans?.forEach { span ->
            replace(getSpanStart(span), getSpanEnd(span), char)
        }
    }

    /**
     * Turns every SPLITLINE_CHAR occurrence into MAGIC_STRING and marks it with a SplitLineSpan
     * built from the view's current width.
     */
    fun RichEditorText.replaceSplitLineWithSpan() {
        val pattern = Constants.SPLITLINE_CHAR
        // With ignoreCase false, only an exact match of the placeholder counts.
        var index = editableText.indexOf(pattern, 0,false)
        while (index >= 0) {
            //Replace the split line placeholder with the magic string and mark it with a split line span
            editableText.replace(index, index + pattern.length, Constants.MAGIC_STRING)
            // The span covers only index..index+1, a single character, whatever the length of
            // MAGIC_STRING. The next search then starts one character past it.
            editableText.setSpan(
                SplitLineSpan(width), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            index = editableText.indexOf(pattern, index + 1,false)
        }
    }

    /**
     * Collects every EditorImageSpan as an EditorAttachment with its id, type, width and height,
     * and replaces the span's text with "[TYPE_id]". The !! calls throw if a span lacks
     * attachmentId or attachmentType.
     */
    fun Editable.replaceEditorImageSpanWithChar():List<EditorAttachment> {
        val attachments = arrayListOf<EditorAttachment>()
        val spans = getSpans(0, length, EditorImageSpan::class.java)
        spans?.forEach { span ->
            val spanStart = getSpanStart(span)
            val spanEnd = getSpanEnd(span)
            val attachmentId = span.attributes.getValue("attachmentId")!!
            // The stored type is uppercased and must name an Attachment constant, or valueOf
            // throws. A span typed "graffiti" thus yields a "[GRAFFITI_id]" placeholder, which
            // toContent restores in its own GRAFFITI pass.
            val attachmentType = span.attributes.getValue("attachmentType")!!
                .uppercase()
                .let {
                    Attachment.valueOf(it)
                }.name
            val spanWidth = span.width
            val spanHeight = span.height
            val editorAttachment = EditorAttachment(attachmentId, attachmentType, spanWidth, spanHeight)
            attachments.add(editorAttachment)
            // Offsets were read in the text as already changed by earlier iterations, so each
            // placeholder lands where its span was.
            replace(
                spanStart, spanEnd,
                "[${editorAttachment.attachmentType}_${editorAttachment.attachmentId}]"
            )
        }
        return attachments
    }

    /**
     * Video spans keep width and height like images, but their type is always VIDEO, whatever
     * their attributes say.
     */
    fun Editable.replaceEditorVideoSpanWithChar():List<EditorAttachment> {
        val attachments = arrayListOf<EditorAttachment>()
        val spans = getSpans(0, length, EditorVideoSpan::class.java)
        spans?.forEach { span ->
            val spanStart = getSpanStart(span)
            val spanEnd = getSpanEnd(span)
            val attachmentId = span.attributes.getValue("attachmentId")!!
            val spanWidth = span.width
            val spanHeight = span.height
            //Save video as attachment [VIDEO_xxx]
            val editorAttachment = EditorAttachment(
                attachmentId, Attachment.VIDEO.name, spanWidth, spanHeight
            )
            attachments.add(editorAttachment)
            replace(
                spanStart, spanEnd,
                "[${editorAttachment.attachmentType}_${editorAttachment.attachmentId}]"
            )
        }
        return attachments
    }

    /**
     * Audio attachments store only id and type, with no size, and their placeholder is
     * "[AUDIO_id]".
     */
    fun Editable.replaceEditorAudioSpanWithChar():List<EditorAttachment> {
        val attachments = arrayListOf<EditorAttachment>()
        val spans = getSpans(0, length, EditorAudioSpan::class.java)
        spans?.forEach { span ->
            val spanStart = getSpanStart(span)
            val spanEnd = getSpanEnd(span)
            val attachmentId = span.attributes.getValue("attachmentId")!!
            //Save audio as attachment [AUDIO_xxx]
            val editorAttachment = EditorAttachment(
                attachmentId, Attachment.AUDIO.name
            )
            attachments.add(editorAttachment)
            replace(
                spanStart, spanEnd,
                "[${editorAttachment.attachmentType}_${editorAttachment.attachmentId}]"
            )
        }
        return attachments
    }

    /**
     * Recordings get the AUDIO_RECORD type and no size. The restore pattern wants digits straight
     * after "AUDIO_", so the AUDIO pass leaves these placeholders for the AUDIO_RECORD pass.
     */
    fun Editable.replaceEditorRecorderSpanWithChar():List<EditorAttachment> {
        val attachments = arrayListOf<EditorAttachment>()
        val spans = getSpans(0, length, EditorAudioRecordSpan::class.java)
        spans?.forEach { span ->
            val spanStart = getSpanStart(span)
            val spanEnd = getSpanEnd(span)
            val attachmentId = span.attributes.getValue("attachmentId")!!

            //Save file as attachment
            val editorAttachment = EditorAttachment(
                attachmentId, Attachment.AUDIO_RECORD.name
            )
            attachments.add(editorAttachment)
            replace(
                spanStart, spanEnd,
                "[${editorAttachment.attachmentType}_${editorAttachment.attachmentId}]"
            )
        }
        return attachments
    }

    /**
     * Files get the OTHER_FILE type and no size, matching the OTHER_FILE pass in the restore code.
     */
    fun Editable.replaceEditorFileSpanWithChar():List<EditorAttachment>  {
        val attachments = arrayListOf<EditorAttachment>()
        val spans = getSpans(0, length, EditorFileSpan::class.java)
        spans?.forEach { span ->
            val spanStart = getSpanStart(span)
            val spanEnd = getSpanEnd(span)
            val attachmentId = span.attributes.getValue("attachmentId")!!
            //Save file as attachment
            val editorAttachment = EditorAttachment(
                attachmentId, Attachment.OTHER_FILE.name
            )
            attachments.add(editorAttachment)
            replace(
                spanStart, spanEnd,
                "[${editorAttachment.attachmentType}_${editorAttachment.attachmentId}]"
            )
        }
        return attachments
    }

    /**
     * Deletes every ZWJ_CHAR except one that is the very last character of the text. The search
     * walks backwards from the end. A match at the last position only steps the index back; a
     * match anywhere else is deleted. For a text a,Z,b,Z, with Z being ZWJ_CHAR, the search finds
     * 3 and steps to 2, then finds 1 and deletes it, leaving a,b,Z.
     */
    fun Editable.cleanupZWJ() {
        var index: Int = length
        do {
            index = lastIndexOf(Constants.ZWJ_CHAR, index)
            // length is re-read after every delete, so the last-position check always refers to
            // the current end of the text.
            if (index == length - 1) index--
            else if (index > -1) delete(index, index + 1)
        } while (index > -1)
    }


}
