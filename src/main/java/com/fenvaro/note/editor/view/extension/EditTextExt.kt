/*
 * Finds paragraph bounds in edited text and turns bracketed emoji tags into EmojiSpans.
 * replaceEmojiTags runs in two passes. The first attaches a span over each tag that EmojiManager
 * knows, leaving the text itself unchanged. The second collapses every EmojiSpan range to a single
 * "●" and reattaches the span to that one character.
 */
package com.fenvaro.note.editor.view.extension

import android.content.Context
import android.content.res.Resources
import android.text.Editable
import android.text.Spanned
import android.util.TypedValue
import android.widget.EditText
import com.fenvaro.tools.emoji.core.EmojiManager
import com.fenvaro.tools.emoji.core.EmojiSpan
import com.fenvaro.tools.emoji.core.extension.emojiDrawableProvider
import java.util.regex.Pattern

internal fun EditText.getParagraphStart(index: Int): Int {
    // Looks back from the character before index, clamped into the text; in "ab\ncd", index 3 or 4
    // gives 3.
    val _index = Math.max(0, Math.min(index - 1, text!!.length - 1))
    if (editableText!!.isEmpty() || _index == 0) {
        return 0
    }
    val paragraphStart = editableText!!.lastIndexOf('\n', _index)
    // A break found at index 0 yields 1, the start of the second paragraph.
    return if (paragraphStart >= 0) Math.min(paragraphStart + 1, text!!.length) else 0
}

// Retrieves the end index of the paragraph ending in the given index (after which is the nearest line break)
internal fun Editable.getParagraphEnd(index: Int): Int {
    if (this.isEmpty()) {
        return 0
    }
    // Returns the line break's own position, or the length when none follows; in "ab\ncd", index 0
    // gives 2 and index 3 gives 5.
    val paragraphEnd = this.indexOf('\n', index)

    if (paragraphEnd >= index) {
        return Math.max(0, paragraphEnd)
    }
    return this.length
}



fun replaceEmojiTags(context: Context, text: Editable, size: Float = 0f) = text.replaceEmojiTags(context, size)

fun Editable.replaceEmojiTags(context: Context, size: Float = 0f) {

    "replaceEmojiTags: text -> ${this@replaceEmojiTags}".log()

    // The lazy match takes the shortest bracketed run, so "[a][b]" gives two separate tags.
    val pattern = Pattern.compile("""\[.*?\]""")

    val matcher = pattern.matcher(this@replaceEmojiTags)

    while (matcher.find()) {
        val emoji = matcher.group().replace("[", "").replace("]", "")
        val start = matcher.start()
        val end = matcher.end()

        "replaceEmojiTags: start -> ${start}, end -> ${end}".log()

        var matchedName = matcher.group() ?: ""

        matchedName = matchedName.replace("[","")
        matchedName = matchedName.replace("]","")

        "replaceEmojiTags: matcher -> $matchedName".log()

        // Names EmojiManager does not find stay as plain bracketed text.
        val emojiType = EmojiManager.findEmoji(emoji)
        "replaceEmojiTags: emoji -> $emojiType".log()
        emojiType?.let {
            val drawableProvider = EmojiManager.emojiDrawableProvider
            val drawable = drawableProvider.getDrawable(context, emojiType)
            drawable?.let {
                // A nonzero size is treated as dp and converted to px with system metrics. The
                // span width keeps the emoji's aspect ratio, so sizeWidth 64, sizeHeight 32 gives
                // twice destSize.
                val destSize = if (size == 0f) size else TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    size,
                    Resources.getSystem().displayMetrics
                )

                val span: EmojiSpan =
                    if (size == 0f) EmojiSpan(context, drawable, emojiType.widthDp, emojiType.heightDp)
                    else EmojiSpan(context, drawable, emojiType.sizeWidth.toFloat() / emojiType.sizeHeight * destSize, destSize)
                // Keeps the brackets, for example "[smile]".
                span.emojiName = matcher.group()
                // The text is not changed during matching, so matcher offsets stay valid for every
                // span.
                setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }


    // Covers every EmojiSpan in the text, including any set before this call.
    val spans = getSpans(0, this@replaceEmojiTags.length, EmojiSpan::class.java)

    for (span in spans) {
        // 获取每个开始和结束位置
        val start = getSpanStart(span)
        val end = getSpanEnd(span)
        if (start >= 0 && end >= 0 && start < end) {
            // 处理有效的范围
            replace(start, end, "●")
            removeSpan(span)

            setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    "replaceEmojiTags: after text -> ${this@replaceEmojiTags}".log()

}
