/*
 * A text view that renders bracketed [key] tags as emoji images by attaching EmojiSpan objects
 * before the text reaches TextView. Here the replacement runs synchronously inside setText, so the
 * spans are present as soon as the call returns. setEmojiSize and setEmojiSizeRes re-run that path
 * by passing the current text back through setText.
 */
package com.fenvaro.tools.emoji.core.widget

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.widget.TextView

import androidx.annotation.DimenRes
import androidx.appcompat.widget.AppCompatTextView

import com.fenvaro.tools.emoji.core.EmojiManager
import com.fenvaro.tools.emoji.core.EmojiSpan
import com.fenvaro.tools.emoji.core.extension.emojiDrawableProvider

import java.util.regex.Pattern

/**
 * Variant of [TextView] that renders [tag] markers as emoji drawables
 * supplied by the [EmojiManager].
 *
 */
@Suppress("CanBeParameter")
open class EmojiTextView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    constructor(context: Context) : this(context, null)
    /**
     * Holds the size of the Emoji's
     */
    private var emojiSize = 0f

    override fun setText(rawText: CharSequence?, type: BufferType) {
        // In the layout editor the raw text is shown unchanged, which skips the EmojiManager
        // lookups.
        if (isInEditMode) {
            super.setText(rawText, type)
        } else {
            // Copies the text into a fresh builder, so the caller's CharSequence is not modified;
            // null becomes an empty string.
            val text = SpannableStringBuilder(rawText ?: "")

                replaceEmojiTags(text)


            super.setText(text, type)
        }
    }

    open fun getEmojiSize() = emojiSize

    @JvmOverloads
    open fun setEmojiSize(pixels: Int, shouldInvalidate: Boolean = true) {
        emojiSize = pixels.toFloat()
        if (shouldInvalidate) {
            setText(text)
        }
    }

    @JvmOverloads
    open fun setEmojiSizeRes(@DimenRes res: Int, shouldInvalidate: Boolean = true) {
        setEmojiSize(resources.getDimensionPixelSize(res), shouldInvalidate)
    }

    fun replaceEmojiTags(text: Editable) {
        //正則匹配[]括起來的標籤
        val pattern = Pattern.compile("\\[.*?\\]")
        val matcher = pattern.matcher(text)
        // Each find resumes after the previous match. Keys with no emoji, and emoji for which the
        // provider returns no drawable, stay as literal text.
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            val matcherStr = matcher.group().replace("[", "").replace("]", "")
            //找到對應key的表情
            val emoji = EmojiManager.findEmoji(matcherStr)
            emoji?.let {
                // Unless an emoji size is set, the height is the ascent-to-descent distance, so
                // images scale with the text size. For example, a 48×24 emoji on a 50 px line
                // becomes a 100×50 span.
                val size = if (emojiSize > 0f) emojiSize else paint.fontMetrics.run { descent - ascent }
                //用當前emoji的size比例設置高度為字體高度，這樣就可以根據字體高度顯示表情高度了
                val sizeWidth = it.sizeWidth.toFloat() / it.sizeHeight * size

                //獲取表情圖片，這個根據自己圖片的存放的位置獲取就好了
                val drawable = EmojiManager.emojiDrawableProvider().getDrawable(context, it)
                drawable?.let { drawableData ->
                    //用EmojiSpan替換標籤，實現表情顯示
                  val span =  EmojiSpan(context, drawableData, sizeWidth, size)
                    text.setSpan(
                        span,
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }
}
