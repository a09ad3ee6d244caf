/*
 * Rich text editor for notes that shows emoji as image spans laid over bracketed tag text such as
 * "[name]". Tags become EditorEmojiSpan objects when content is loaded, pasted or inserted. On
 * copy they are turned back into plain tags. The emojiSpan field links beforeTextChanged to
 * afterTextChanged, so a backspace at the end of an emoji removes its whole tag. All edits go
 * through the inherited editable and the superclass's text listener switches.
 */
package com.fenvaro.notes.editor

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.R

import com.fenvaro.notes.editor.extension.replaceEmojiString
import com.fenvaro.notes.editor.span.EditorEmojiSpan
import com.fenvaro.text.editor.export.EditorAttachment
import com.fenvaro.text.editor.model.Attachment
import com.fenvaro.text.editor.parser.JsonParser
import com.fenvaro.text.editor.v1.model.Selection
import com.fenvaro.text.editor.v2.span.media.MediaSpan
import com.fenvaro.text.editor.weight.RichEditorText
import com.fenvaro.tools.emoji.core.EmojiManager
import com.fenvaro.tools.emoji.core.EmojiSpan
import com.fenvaro.tools.emoji.core.extension.emojiDrawableProvider

import java.text.DateFormat
import java.util.Date
import java.util.regex.Pattern


class NoteRichEditorText @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : RichEditorText(context, attr, defStyleAttr) {

    /**
     * Span picked by beforeTextChanged for removal; afterTextChanged consumes it and clears it
     * back to null.
     */
    @JvmField
    var emojiSpan: EditorEmojiSpan? = null

    init {
        enableSamsungPredictiveBehaviorOverride()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        super.beforeTextChanged(s, start, count, after)
        // Only a pure deletion counts: characters are removed (count > 0) and nothing is inserted
        // (after == 0).
        if (count > 0 && after == 0) {
            if (s is Spanned) {
                emojiSpan =
                    s.getSpans(start, start + count, EditorEmojiSpan::class.java).firstOrNull {
                        // Matches only an emoji whose end sits at the cursor. For example, with
                        // "[smile]" at 0..7 and the cursor at 7, a backspace deletes 6..7, and the
                        // span's end 7 equals selectionStart.
                        s.getSpanEnd(it) == selectionStart
                    }
            }
        }
    }

    override fun afterTextChanged(s: Editable) {
        super.afterTextChanged(s)
        emojiSpan?.let {
            val start = s.getSpanStart(it)
            val end = s.getSpanEnd(it)
            // A span that was already dropped from the text reports -1, so it is skipped.
            if (start >= 0 && end >= 0) {
                // The listener is switched off so that deleting the rest of the tag does not run
                // these callbacks again. Continuing the example, the remaining "[smile" at 0..6 is
                // deleted here.
                disableTextChangedListener()
                s.removeSpan(it)
                s.delete(start, end)
                enableTextChangedListener()
            }
            emojiSpan = null
        }
    }

    override fun copy(editable: Editable?, selectionStart: Int, selectionEnd: Int) {
        if (editable == null || editable.isEmpty()) return
        // The clip's plain text keeps the original selected slice. The HTML slot receives the JSON
        // form of a copy whose emoji spans have been rewritten as tag text.
        val suffixContent = editable.subSequence(selectionStart, selectionEnd)
        val content = SpannableStringBuilder(suffixContent).replaceEmojiString()
        val html = JsonParser.toGson(content)
        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newHtmlText("Fenvaro_Editor", suffixContent, html)
        clipboardManager.setPrimaryClip(clip)
    }

    override fun paste(editable: Editable?, selectionStart: Int, selectionEnd: Int, clip: Boolean) {
        super.paste(editable, selectionStart, selectionEnd, clip)
        // Scans the whole text rather than only the pasted range, so any pasted "[name]" tags
        // become image spans.
        replaceEmojiTags(editableText)
    }

    /**
     *将文字变成EmojiSpan
     */
    fun replaceEmojiTags(text: Editable, emojiSize: Float = 0f) {
        // The lazy pattern takes the shortest bracketed run, so "[a][b]" gives two matches. Names
        // that are unknown, or that have no drawable, stay as plain text.
        val matcher = Pattern.compile("\\[.*?\\]").matcher(text)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            val content = matcher.group()
            val emoji = EmojiManager.findEmoji(matcher.group().replace("[", "").replace("]", ""))
            emoji?.let {
                val emojiProvider = EmojiManager.emojiDrawableProvider()
                emojiProvider.getDrawable(context, emoji)?.let { drawable ->
                    val emojiSpan = if (emojiSize == 0f) {
                        EditorEmojiSpan(
                            context, drawable, emoji.widthDp, emoji.heightDp
                        )
                    } else {
                        // Height is emojiSize dp converted with system metrics, and width keeps
                        // the emoji's aspect ratio. For example, 20 dp at density 2 gives 40 px;
                        // with sizeWidth 72 and sizeHeight 64 the width is 45.
                        val size = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, emojiSize, Resources.getSystem().displayMetrics
                        )
                        EditorEmojiSpan(
                            context, drawable, size * (emoji.sizeWidth.toFloat() / emoji.sizeHeight), size
                        )
                    }.apply {
                        emojiName = content
                    }
                    removeInlineStylesFromRange(start, end)
                    val contentText = SpannableStringBuilder(content)
                    // The text is replaced with a span-free copy of the same length, so the
                    // matcher's later offsets stay valid and the old spans on the tag are dropped.
                    text.replace(start, end, contentText)
                    text.setSpan(
                        emojiSpan,
                        start, start + contentText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }

    fun insertTimestamp() {
        applyTextOperationCallback {
            try {
                // Short locale date and time plus a trailing space. A leading space is added
                // unless the cursor is at position 0.
                val range = DateFormat.getDateTimeInstance(
                    DateFormat.SHORT, DateFormat.SHORT
                ).format(
                    Date().time
                ) + " "
                val insertText = StringBuilder().apply {
                    if (selectionStart != 0) {
                        append(" ")
                    }
                    append(range)
                }.toString()
                editableText?.insert(selectionStart, insertText)
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
    }

    fun insertEmojiDrawable(
        name: String, drawable: Drawable, sizeWidth: Float, sizeHeight: Float
    ) {
        applyTextOperationCallback {
            val content = "[$name]"
            val emojiSpan: EmojiSpan = EditorEmojiSpan(
                context, drawable, sizeWidth, sizeHeight
            ).apply {
                // The stored name includes the brackets, so replaceEmojiString can restore the
                // exact tag.
                emojiName = content
            }
            // The selection is captured before the styles are removed, and the replace and the
            // span then use those captured bounds.
            val selection = Selection(this@NoteRichEditorText)
            removeInlineStylesFromRange(selectionStart, selectionEnd)
            val contentText = SpannableStringBuilder(content)
            editableText.replace(selection.start, selection.end, contentText)
            editableText.setSpan(
                emojiSpan,
                selection.start, selection.start + contentText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Emoji appear here as their bracketed tag text, because that is the text underneath the span.
     */
    fun getContentText() = editable().toString()

    override fun setContent(
        contentJson: String,
        doAttachmentResult: ((Attachment, String?, Int, Int, EditorAttachment?) -> Unit)?
    ) {
        super.setContent(contentJson, doAttachmentResult)
        // isReading stays true while the loaded text is copied, its tags are turned into spans and
        // it is set back into the view.
        isReading = true
        val builder = text?.let { SpannableStringBuilder(it) } ?: SpannableStringBuilder()
        replaceEmojiTags(builder)
        setText(builder)
        isReading = false
    }

    /**
     * Counts every MediaSpan in the full text.
     */
    fun getAttachmentCount() = editableText.getSpans(0, length(), MediaSpan::class.java).size
}
