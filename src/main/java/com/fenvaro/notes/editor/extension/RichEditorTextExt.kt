/*
 * Rewrites each EditorEmojiSpan's range in place with its stored emojiName, turning image spans
 * back into tag text, and returns the same builder.
 */
package com.fenvaro.notes.editor.extension

import android.text.SpannableStringBuilder

import com.fenvaro.notes.editor.span.EditorEmojiSpan

fun SpannableStringBuilder.replaceEmojiString(): SpannableStringBuilder {
    getSpans(0, length, EditorEmojiSpan::class.java)?.forEach {
        replace(
            getSpanStart(it), getSpanEnd(it),
            it.emojiName
        )
    }
    return this
}
