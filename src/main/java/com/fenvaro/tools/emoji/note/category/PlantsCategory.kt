/*
 * An EmojiCategory serving PlantsCategoryChunk's shared list, a span count of 7 and a 30dp item
 * size.
 */
package com.fenvaro.tools.emoji.note.category

import android.content.res.Resources
import android.util.TypedValue
import com.fenvaro.tools.emoji.core.EmojiCategory
import com.fenvaro.tools.emoji.note.NoteEmoji

class PlantsCategory : EmojiCategory {

    companion object {
        @JvmField
        val ALL_EMOJIS = PlantsCategoryChunk.EMOJIS
    }

    /**
     * Every instance points at the same list from the chunk object, so instances stay consistent
     * with ALL_EMOJIS.
     */
    override val emojis: List<NoteEmoji> = ALL_EMOJIS
    override val spanCount: Int = 7
    override val itemSize: Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            30f,
            Resources.getSystem().displayMetrics
        ).toInt()
}
