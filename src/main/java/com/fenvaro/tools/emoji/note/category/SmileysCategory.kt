/*
 * An EmojiCategory serving SmileysCategoryChunk's shared list, a span count of 7 and a 30dp item
 * size.
 */
package com.fenvaro.tools.emoji.note.category

import android.content.res.Resources
import android.util.TypedValue
import com.fenvaro.tools.emoji.core.EmojiCategory
import com.fenvaro.tools.emoji.note.NoteEmoji

class SmileysCategory : EmojiCategory {

    companion object {
        @JvmField
        val ALL_EMOJIS = SmileysCategoryChunk.EMOJIS
    }

    override val emojis: List<NoteEmoji> = ALL_EMOJIS
    override val spanCount: Int = 7
    /**
     * The pixel size depends on system display metrics, not an app Context, and truncates, so
     * density 3.0 gives exactly 90.
     */
    override val itemSize: Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            30f,
            Resources.getSystem().displayMetrics
        ).toInt()
}
