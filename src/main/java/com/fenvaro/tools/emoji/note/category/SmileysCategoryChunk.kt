/*
 * The smileys are the faces of the Unicode emoticons block, U+1F600 to U+1F644, one entry per
 * code point in order, each with its common shortcode. Their cells in the sprite sheets are not
 * known, so x and y are 0; the provider draws unicode entries from their text.
 */
package com.fenvaro.tools.emoji.note.category

import com.fenvaro.tools.emoji.note.NoteEmoji

object SmileysCategoryChunk {
    private const val FIRST_CODE_POINT = 0x1F600

    private val NAMES = listOf(
        "grinning", "grin", "joy", "smiley", "smile", "sweat_smile", "laughing", "innocent",
        "smiling_imp", "wink", "blush", "yum", "relieved", "heart_eyes", "sunglasses", "smirk",
        "neutral_face", "expressionless", "unamused", "sweat", "pensive", "confused", "confounded",
        "kissing", "kissing_heart", "kissing_smiling_eyes", "kissing_closed_eyes", "stuck_out_tongue",
        "stuck_out_tongue_winking_eye", "stuck_out_tongue_closed_eyes", "disappointed", "worried",
        "angry", "rage", "cry", "persevere", "triumph", "disappointed_relieved", "frowning",
        "anguished", "fearful", "weary", "sleepy", "tired_face", "grimacing", "sob", "open_mouth",
        "hushed", "cold_sweat", "scream", "astonished", "flushed", "sleeping", "dizzy_face",
        "no_mouth", "mask", "smile_cat", "joy_cat", "smiley_cat", "heart_eyes_cat", "smirk_cat",
        "kissing_cat", "pouting_cat", "crying_cat_face", "scream_cat", "slightly_frowning_face",
        "slightly_smiling_face", "upside_down_face", "face_with_rolling_eyes",
    )

    internal val EMOJIS: List<NoteEmoji> = NAMES.mapIndexed { index, name ->
        NoteEmoji(String(Character.toChars(FIRST_CODE_POINT + index)), listOf(name), 0, 0)
    }
}
