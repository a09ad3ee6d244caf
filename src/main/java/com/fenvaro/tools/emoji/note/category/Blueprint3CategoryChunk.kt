/*
 * Holds the single Blueprint3 entry. It is identified by its shortcode and carries an explicit
 * bounding rectangle plus a display size given in dp.
 */
package com.fenvaro.tools.emoji.note.category

import android.content.res.Resources
import android.util.TypedValue
import com.fenvaro.tools.emoji.note.NoteEmoji

internal object Blueprint3CategoryChunk {
    internal val EMOJIS = listOf(
        NoteEmoji(
            primary = "",
            shortcodes = listOf("blueprint3_1"),
            x = 23,
            y = 0,
            left = 31,
            top = 28,
            right = 283,
            bottom = 226,
            width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                62.6f,
                Resources.getSystem().displayMetrics
            ).toInt(),
            height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50f,
                Resources.getSystem().displayMetrics
            ).toInt()
        ),
    )
}
