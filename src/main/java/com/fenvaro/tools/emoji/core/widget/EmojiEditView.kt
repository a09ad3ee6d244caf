/*
 * An editable field that turns bracketed [key] tags into inline emoji images. Every setText call,
 * including the one made by setEmojiSize, schedules replaceEmojiTags on the main dispatcher. That
 * method scans the editable buffer, looks up each tag's inner text in EmojiManager and attaches an
 * EmojiSpan sized to the emoji size, or to the paint's line height when no size is set. Tags with
 * no matching emoji or drawable stay as
 * plain text.
 */
package com.fenvaro.tools.emoji.core.widget

import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.util.AttributeSet

import androidx.annotation.DimenRes
import androidx.appcompat.widget.AppCompatEditText

import com.fenvaro.tools.emoji.core.EmojiManager
import com.fenvaro.tools.emoji.core.EmojiSpan
import com.fenvaro.tools.emoji.core.extension.emojiDrawableProvider

import java.util.regex.Pattern

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmojiEditView(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    constructor(context: Context) : this(context, null)

    private var emojiSize = 0f

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        // The coroutine is dispatched rather than run inline, so spans appear after setText
        // returns and apply to whatever buffer the view holds at that moment.
        CoroutineScope(Dispatchers.Main).launch {
            replaceEmojiTags(editableText)
        }
    }

    fun getEmojiSize() = emojiSize

    @JvmOverloads
    fun setEmojiSize(pixels: Int, shouldInvalidate: Boolean = true) {
        emojiSize = pixels.toFloat()
        if (shouldInvalidate) {
            setText(text)
        }
    }

    @JvmOverloads
    fun setEmojiSizeRes(@DimenRes res: Int, shouldInvalidate: Boolean = true) {
        setEmojiSize(resources.getDimensionPixelSize(res), shouldInvalidate)
    }

    suspend fun replaceEmojiTags(text: Editable) {
        withContext(Dispatchers.Main) {
            //正則匹配[]括起來的標籤
            val pattern = Pattern.compile("\\[.*?\\]")
            // The lazy quantifier ends each match at the first closing bracket, so "[a][b]" yields
            // two tags rather than one.
            val matcher = pattern.matcher(text)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                // Every bracket inside the match is stripped, so "[a[b]" looks up the key "ab".
                val matcherStr = matcher.group().replace("[", "").replace("]", "")
                //找到對應key的表情
                val emoji = EmojiManager.findEmoji(matcherStr)
                emoji?.let {
                    // The span height is the emoji size, or the line height when none is set, and
                    // the width keeps the image's aspect ratio. For example, a 64×32 emoji on a
                    // 40 px line gets a width of 80 px.
                    val size = if (emojiSize > 0f) emojiSize else paint.fontMetrics.run { descent - ascent }
                    //用當前emoji的size比例設置高度為字體高度，這樣就可以根據字體高度顯示表情高度了
                    val sizeWidth = it.sizeWidth.toFloat() / it.sizeHeight * size
                    //獲取表情圖片，這個根據自己圖片的存放的位置獲取就好了
                    val drawable = EmojiManager.emojiDrawableProvider().getDrawable(context, it)
                    drawable?.let { drawableData ->
                        //用EmojiSpan替換標籤，實現表情顯示
                        EmojiSpan(context, drawableData, sizeWidth, size).also { span ->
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
    }
}
