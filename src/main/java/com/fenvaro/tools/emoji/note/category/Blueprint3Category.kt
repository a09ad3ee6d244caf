/*
 * Declares the Blueprint3 category: its entries come from Blueprint3CategoryChunk and are shown
 * three per row in 100dp cells. Its display name is given in English only.
 */
package com.fenvaro.tools.emoji.note.category

import android.content.res.Resources
import android.util.TypedValue
import com.fenvaro.tools.emoji.core.EmojiCategory
import com.fenvaro.tools.emoji.note.NoteEmoji

class Blueprint3Category : EmojiCategory {

    override val emojis: List<NoteEmoji> = ALL_EMOJIS

    override val spanCount: Int = 3

    /**
     * Converted once per instance using the system display metrics and truncated, so at density
     * 3.0 this is 300 px.
     */
    override val itemSize: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        100f,
        Resources.getSystem().displayMetrics
    ).toInt()

    override val categoryNames: Map<String, String>
        get() = mapOf("en" to "Blueprint3")

    private companion object {
        val ALL_EMOJIS = Blueprint3CategoryChunk.EMOJIS
    }
}
