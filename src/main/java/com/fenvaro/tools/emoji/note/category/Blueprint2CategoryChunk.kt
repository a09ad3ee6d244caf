/*
 * Holds a fixed list of NoteEmoji entries: eleven named blueprint2_1 to blueprint2_11, then eight
 * named blueprint3_1 to blueprint3_8. Blueprint2Category returns this list as its emojis without
 * changing it, so the order here is the order the category exposes. Kotlin builds the list once,
 * the first time the object is used.
 */
package com.fenvaro.tools.emoji.note.category

import android.content.res.Resources
import android.util.TypedValue
import com.fenvaro.tools.emoji.note.NoteEmoji

internal object Blueprint2CategoryChunk {
    /**
     * In each run the third argument is fixed (22 for blueprint2, 23 for blueprint3), and the
     * fourth counts up from 0 in list order. The last two values are dp sizes turned into whole
     * pixels when the list is built, so later density changes do not update them.
     */
    internal val EMOJIS = listOf(
        NoteEmoji("", listOf("blueprint2_1"),
            22,0,null,null,12,69,105,134,0, dpToPx(39.17f),dpToPx(50F)),
        NoteEmoji("", listOf("blueprint2_2"),
            22,1,null,null,10,11,43,40,0, dpToPx(21.5f),dpToPx(20F)),
        NoteEmoji("", listOf("blueprint2_3"),
            22,2,null,null,153,14,235,133,0, dpToPx(88.34f),dpToPx(50F)),
        NoteEmoji("", listOf("blueprint2_4"),
            22,3,null,null,8,217,212,175,0, dpToPx(82f),dpToPx(70F)),
        NoteEmoji("", listOf("blueprint2_5"),
            22,4,null,null,270,238,105,88,0, dpToPx(71.6f),dpToPx(60F)),
        NoteEmoji("", listOf("blueprint2_6"),
            22,5,null,null,24,461,122,62,0, dpToPx(78.7f),dpToPx(40F)),
        NoteEmoji("", listOf("blueprint2_7"),
            22,6,null,null,192,390,199,178,0, dpToPx(77.86f),dpToPx(70F)),
        NoteEmoji("", listOf("blueprint2_8"),
            22,7,null,null,15,588,155,115,0, dpToPx(67.39f),dpToPx(50F)),
        NoteEmoji("", listOf("blueprint2_9"),
            22,8,null,null,248,615,123,51,0, dpToPx(96.47f),dpToPx(40F)),
        NoteEmoji("", listOf("blueprint2_10"),
            22,9,null,null,24,760,69,90,0, dpToPx(36.6f),dpToPx(50F)),
        NoteEmoji("", listOf("blueprint2_11"),
            22,10,null,null,221,716,162,130,0, dpToPx(87.23f),dpToPx(70F)),
        NoteEmoji("", listOf("blueprint3_1"),
            23,0,null,null,22,28,292,226,0, dpToPx(64.6f),dpToPx(50F)),
        NoteEmoji("", listOf("blueprint3_2"),
            23,1,null,null,352,60,273,120,0, dpToPx(113.75f),dpToPx(50F)),
        NoteEmoji("", listOf("blueprint3_3"),
            23,2,null,null,50,316,212,340,0, dpToPx(31.17f),dpToPx(50F)),
        NoteEmoji("", listOf("blueprint3_4"),
            23,3,null,null,349,373,265,230,0, dpToPx(57.6f),dpToPx(50F)),
        NoteEmoji("", listOf("blueprint3_5"),
            23,4,null,null,28,722,250,214,0, dpToPx(57.6f),dpToPx(50F)),
        NoteEmoji("", listOf("blueprint3_6"),
            23,5,null,null,324,740,310,110,0, dpToPx(84.54f),dpToPx(30F)),
        NoteEmoji("", listOf("blueprint3_7"),
            23,6,null,null,45,996,238,300,0, dpToPx(38f),dpToPx(50F)),
        NoteEmoji("", listOf("blueprint3_8"),
            23,7,null,null,430,1108,106,88,0, dpToPx(36.13f),dpToPx(30F))

    )
}

/**
 * A private top-level function is visible only in its own file, so this file keeps its own copy.
 * It uses the system display metrics; for example, 21.5 dp at density 2.0 becomes 43 px.
 */
private fun dpToPx(dp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()
