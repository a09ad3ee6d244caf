/*
 * Defines the fixed list of NoteEmoji entries, blueprint_1 through blueprint_27, that
 * BlueprintCategory returns as its emojis. Every instance of that category shares this single
 * list. By the time anything reads an entry, its last two values are already in device pixels.
 */
package com.fenvaro.tools.emoji.note.category

import android.content.res.Resources
import android.util.TypedValue
import com.fenvaro.tools.emoji.note.NoteEmoji

/**
 * Kotlin initialises this object the first time it is used, so the dpToPx calls below run at that
 * point. They use whatever system display density applies at that moment.
 */
internal object BlueprintCategoryChunk {

    /**
     * Every entry passes 21 as the third argument and a fourth argument equal to its list
     * position, 0 to 26. The last size is 50 dp, except blueprint_25 (80 dp) and blueprint_26 and
     * blueprint_27 (90 dp).
     */
    internal val EMOJIS = listOf(
        NoteEmoji("", listOf("blueprint_1"), 21,0, null,null,10,10,155,105,0, dpToPx(69f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_2"), 21,1, null,null,195,10,100,120,0, dpToPx(43f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_3"), 21,2, null,null,325,10,145,140,0, dpToPx(51.8f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_4"), 21,3, null,null,505,10,125,125,0, dpToPx(50f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_5"), 21,4, null,null,20,140,115,125,0, dpToPx(46f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_6"), 21,5, null,null,150,142,120,145,0, dpToPx(39.6f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_7"), 21,6, null,null,280,163,135,115,0, dpToPx(58.6f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_8"), 21,7, null,null,425,153,195,138,0, dpToPx(68.8f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_9"), 21,8, null,null,0,295,145,125,0, dpToPx(58f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_10"), 21,9, null,null,168,324,98,86,0, dpToPx(58f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_11"), 21,10, null,null,280,295,100,116,0,dpToPx(45.45f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_12"), 21,11, null,null,395,330,157,90,0, dpToPx(87.2f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_13"), 21,12,null,null,15,430,180,110,0, dpToPx(81.8f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_14"),21,13,null,null,208,420,160,140,0, dpToPx(57f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_15"),21,14,null,null,370,424,143,155,0, dpToPx(46.1f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_16"),21,15,null,null,523,422,126,130,0, dpToPx(48.5f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_17"),21,16,null,null,11,588,82,68,0, dpToPx(60.3f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_18"),21,17,null,null,102,586,82,68,0, dpToPx(60.3f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_19"),21,18,null,null,195,585,84,74,0, dpToPx(60.3f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_20"),21,19,null,null,288,585,80,75,0, dpToPx(53.3f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_21"),21,20,null,null,374,592,80,75,0, dpToPx(53.3f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_22"),21,21,null,null,460,588,81,77,0, dpToPx(52.6f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_23"),21,22,null,null,565,328,77,76,0, dpToPx(50.65f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_24"),21,23,null,null,0,683,158,130,0, dpToPx(60.76f), dpToPx(50f)),
        NoteEmoji("", listOf("blueprint_25"),21,24,null,null,184,681,80,140,0, dpToPx(45.71f), dpToPx(80f)),
        NoteEmoji("", listOf("blueprint_26"),21,25,null,null,290,706,162,115,0, dpToPx(126.78f), dpToPx(90f)),
        NoteEmoji("", listOf("blueprint_27"),21,26,null,null,483,685,138,145,0, dpToPx(85.65f), dpToPx(90f))

    )
}

/**
 * Uses the system display metrics rather than those of a context, and truncates toward zero. For
 * example, at density 3.0, 51.8 dp is 155.4 px, stored as 155.
 */
private fun dpToPx(dp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()
