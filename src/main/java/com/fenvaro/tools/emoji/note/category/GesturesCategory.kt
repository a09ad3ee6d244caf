/*
 * An EmojiCategory serving GesturesCategoryChunk's shared list, a span count of 7 and a 30dp item
 * size.
 */
package com.fenvaro.tools.emoji.note.category

import android.content.res.Resources
import android.util.TypedValue
import com.fenvaro.tools.emoji.core.EmojiCategory
import com.fenvaro.tools.emoji.note.NoteEmoji

class GesturesCategory : EmojiCategory {

    companion object {
        @JvmField
        val ALL_EMOJIS = GesturesCategoryChunk.EMOJIS
    }

    override val emojis: List<NoteEmoji> = ALL_EMOJIS
    override val spanCount: Int = 7
    /**
     * System display metrics convert 30dp on each construction, and toInt truncates, so density
     * 2.625 gives 78.75, then 78 pixels.
     */
    override val itemSize: Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            30f,
            Resources.getSystem().displayMetrics
        ).toInt()

}
