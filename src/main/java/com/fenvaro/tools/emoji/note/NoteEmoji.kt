package com.fenvaro.tools.emoji.note

import android.content.res.Resources
import android.util.TypedValue
import com.fenvaro.tools.emoji.core.Emoji

/**
 * One entry of the note emoji sheets. x is the sheet (a sprite column for the unicode emoji, 20 to
 * 23 for the sticker sheets) and y the entry's index in it. left/top/right/bottom give the cut taken
 * from the sheet as origin and size in sheet pixels, and width/height the shown size in pixels.
 * Unicode entries default to the sprite cell at row y; sticker entries pass an empty unicode.
 */
class NoteEmoji(
    primary: String,
    override val shortcodes: List<String>,
    val x: Int,
    val y: Int,
    variants: List<NoteEmoji>? = null,
    val parent: NoteEmoji? = null,
    left: Int = BORDER,
    top: Int = y * SPRITE_SIZE_INC_BORDER + BORDER,
    right: Int = SPRITE_SIZE,
    bottom: Int = SPRITE_SIZE,
    override val spriteSizeIncBorder: Int = SPRITE_SIZE_INC_BORDER,
    width: Int = DEFAULT_SIZE,
    height: Int = DEFAULT_SIZE,
) : Emoji {

    constructor(emoji: String, shortNames: List<String>, x: Int, y: Int) :
            this(emoji, shortNames, x, y, null)

    constructor(emoji: String, shortNames: List<String>, x: Int, y: Int, alternates: List<NoteEmoji>) :
            this(emoji, shortNames, x, y, alternates, null)

    /**
     * Sticker entries: x and y are the cut's origin, item_w and item_h its size, marginLeft and
     * marginEnd the shown width and height in pixels.
     */
    constructor(
        primary: String,
        shortcodes: List<String>,
        sheet: Int,
        index: Int,
        x: Int,
        y: Int,
        item_h: Int,
        item_w: Int,
        marginLeft: Int,
        marginEnd: Int
    ) : this(primary, shortcodes, sheet, index, null, null, x, y, item_w, item_h, 0, marginLeft, marginEnd)

    override val unicode: String = primary
    override val variants: List<NoteEmoji> = variants.orEmpty()
    override val cutX: Int = left
    override val cutY: Int = top
    override val sizeWidth: Int = right
    override val sizeHeight: Int = bottom
    override val widthDp: Float = width.toFloat()
    override val heightDp: Float = height.toFloat()

    val isSticker: Boolean get() = unicode.isEmpty()

    companion object {
        const val SPRITE_SIZE = 64
        const val SPRITE_SIZE_INC_BORDER = 66
        const val BORDER = 1

        val DEFAULT_SIZE: Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            24f,
            Resources.getSystem().displayMetrics
        ).toInt()
    }
}
