/*
 * Holds a fixed, ordered table of 21 NoteEmoji entries. Each entry names one cute_N key and
 * carries raw integer x, y, item_h and item_w values, plus two margins given in dp. The margins
 * become pixels through TypedValue.applyDimension with Resources.getSystem().displayMetrics, which
 * multiplies the dp value by the system display density. toInt() then truncates the fraction.
 * Because the list lives in a Kotlin object, each entry is built once, the first time the object
 * is touched, and the pixel margins keep the values computed at that moment. Entries come in seven
 * blank-line-separated groups of three: within a group x steps across roughly 0, 1000 and 1900,
 * and y grows from group to group, from 0 up to 3500.
 */
package com.fenvaro.tools.emoji.note.category

import android.content.res.Resources
import android.util.TypedValue

import com.fenvaro.tools.emoji.note.NoteEmoji

/**
 * As an object this has no constructor and no state beyond EMOJIS. The first access to
 * CuteCategoryChunk.EMOJIS runs all 42 applyDimension calls in the list, two per entry, on the
 * accessing thread. Worked margin: 83.5 dp at density 2.625 gives 219.1875, truncated to 219 px.
 * marginEnd of 50 dp at density 3.0 gives exactly 150 px. Margins follow the system-wide metrics
 * rather than any particular Context's.
 */
object CuteCategoryChunk {
    /**
     * Order matters here. The fourth constructor argument equals each entry's list position, 0
     * through 20, and the third argument is 20 in every entry. Adding, removing or reordering
     * entries therefore needs renumbering to keep that position match. In most entries, though not
     * all, marginLeft is item_w divided by 8 in dp, for example 668 / 8 = 83.5 and 750 / 8 =
     * 93.75. Only the margins are density-scaled; x, y, item_h and item_w pass through unchanged.
     * Being internal, the list is reachable from anywhere in this module but not outside it.
     */
    internal val EMOJIS = listOf(
        NoteEmoji("", listOf("cute_1"), 20, 0, x = 0, y = 0, item_h = 400, item_w = 668, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83.5f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),
        NoteEmoji("", listOf("cute_2"), 20, 1, x = 1010, y = 0, item_h = 400, item_w = 668, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83.5f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),
        NoteEmoji("", listOf("cute_3"), 20, 2, x = 1943, y = 0, item_h = 400, item_w = 668, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83.5f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),

        NoteEmoji("", listOf("cute_4"), 20, 3, x = 0, y = 576, item_h = 400, item_w = 668, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83.5f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),
        NoteEmoji("", listOf("cute_5"), 20, 4, x = 1010, y = 576, item_h = 400, item_w = 668, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83.5f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),
        NoteEmoji("", listOf("cute_6"), 20, 5, x = 1943, y = 576, item_h = 400, item_w = 668, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83.5f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),

        NoteEmoji("", listOf("cute_7"), 20, 6, x = 0, y = 1120, item_h = 400, item_w = 668, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83.5f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),
        NoteEmoji("", listOf("cute_8"), 20, 7, x = 1010, y = 1180, item_h = 400, item_w = 668, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83.5f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),
        NoteEmoji("", listOf("cute_9"), 20, 8, x = 1943, y = 1110, item_h = 440, item_w = 668, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83.5f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),

        NoteEmoji("", listOf("cute_10"), 20, 9, x = 0, y = 1760, item_h = 400, item_w = 668, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83.5f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),
        NoteEmoji("", listOf("cute_11"), 20, 10, x = 960, y = 1760, item_h = 400, item_w = 701, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83.5f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),
        NoteEmoji("", listOf("cute_12"), 20, 11, x = 1925, y = 1760, item_h = 400, item_w = 700, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83.5f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),

        NoteEmoji("", listOf("cute_13"), 20, 12, x = 50, y = 2385, item_h = 370, item_w = 720, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97.3f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),
        NoteEmoji("", listOf("cute_14"), 20, 13, x = 1005, y = 2385, item_h = 400, item_w = 690, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 86.25f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),
        NoteEmoji("", listOf("cute_15"), 20, 14, x = 1830, y = 2320, item_h = 450, item_w = 740, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),

        NoteEmoji("", listOf("cute_16"), 20, 15, x = 0, y = 3020, item_h = 400, item_w = 700, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 87.5f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),
        NoteEmoji("", listOf("cute_17"), 20, 16, x = 990, y = 3020, item_h = 400, item_w = 750, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 93.75f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),
        NoteEmoji("", listOf("cute_18"), 20, 17, x = 1880, y = 3020, item_h = 400, item_w = 690, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 86.25f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),

        NoteEmoji("", listOf("cute_19"), 20, 18, x = 0, y = 3500, item_h = 400, item_w = 740, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 92.5f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),
        NoteEmoji("", listOf("cute_20"), 20, 19, x = 990, y = 3500, item_h = 400, item_w = 750, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 93.75f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),
        NoteEmoji("", listOf("cute_21"), 20, 20, x = 1850, y = 3500, item_h = 400, item_w = 730, marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 91.25f, Resources.getSystem().displayMetrics).toInt(), marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()),
    )
}
