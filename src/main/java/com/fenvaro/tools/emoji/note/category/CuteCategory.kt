/*
 * Exposes CuteCategoryChunk.EMOJIS as an EmojiCategory with a span count of 3 and 100 dp items.
 * The companion object holds one list reference that every instance shares.
 */
package com.fenvaro.tools.emoji.note.category

import android.content.res.Resources
import android.util.TypedValue
import com.fenvaro.tools.emoji.core.EmojiCategory
import com.fenvaro.tools.emoji.note.NoteEmoji

class CuteCategory : EmojiCategory {
    override val emojis: List<NoteEmoji> = ALL_EMOJIS

    override val spanCount: Int = 3
    override val itemSize: Int = dpToPx(100F)

    companion object {
        private val ALL_EMOJIS = CuteCategoryChunk.EMOJIS
    }


}

private fun dpToPx(dp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()
