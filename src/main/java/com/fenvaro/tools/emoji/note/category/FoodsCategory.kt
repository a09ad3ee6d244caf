/*
 * Serves FoodsCategoryChunk's emoji list through EmojiCategory, with a span count of 7 and an item
 * size of 30 dp converted to pixels from system display metrics.
 */
package com.fenvaro.tools.emoji.note.category

import android.content.res.Resources
import android.util.TypedValue

import com.fenvaro.tools.emoji.core.EmojiCategory
import com.fenvaro.tools.emoji.note.NoteEmoji

class FoodsCategory: EmojiCategory {
    companion object{
        private val ALL_EMOJIS = FoodsCategoryChunk.EMOJIS
    }
    override val emojis: List<NoteEmoji> = ALL_EMOJIS
    override val spanCount: Int = 7
    override val itemSize: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics).toInt()
}
