/*
 * Supplies the note categories and turns each emoji into a drawable. getDrawable draws every
 * non-sticker as text; for a sticker it picks a sheet resource from x, decodes that sheet once
 * into sheets, cuts the entry's rectangle from it and keeps the cut in stickers. Both caches are
 * read and written only under the provider's own lock. release empties them, and
 * EmojiManager.install calls it when a different provider replaces this one.
 */
package com.fenvaro.tools.emoji.note

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.fenvaro.tools.emoji.core.Emoji
import com.fenvaro.tools.emoji.core.EmojiCategory
import com.fenvaro.tools.emoji.core.EmojiProvider
import com.fenvaro.tools.emoji.note.category.Blueprint2Category
import com.fenvaro.tools.emoji.note.category.BlueprintCategory
import com.fenvaro.tools.emoji.note.category.CuteCategory
import com.fenvaro.tools.emoji.note.category.FoodsCategory
import com.fenvaro.tools.emoji.note.category.GesturesCategory
import com.fenvaro.tools.emoji.note.category.PlantsCategory
import com.fenvaro.tools.emoji.note.category.SmileysCategory
import com.fenvaro.tools.emoji.note.category.WeatherCategory

/**
 * Unicode emojis are drawn from their own text with the system emoji font. Stickers are cut from
 * their sheet (x 20 to 23) when the sheet is a bitmap; any other sheet drawable is shown whole.
 */
class NoteEmojiProvider : EmojiProvider {

    /**
     * EmojiManager.install indexes these in this order, so a shortcode shared by two entries
     * resolves to the later one.
     */
    override val categories: Array<EmojiCategory> = arrayOf(
        SmileysCategory(),
        GesturesCategory(),
        WeatherCategory(),
        PlantsCategory(),
        FoodsCategory(),
        CuteCategory(),
        BlueprintCategory(),
        Blueprint2Category(),
    )

    /**
     * Keyed by drawable resource id; getOrPut treats a stored null as missing, so a failed decode
     * is tried again on the next call.
     */
    private val sheets = HashMap<Int, Bitmap?>()

    private val stickers = HashMap<NoteEmoji, Bitmap>()

    override fun getDrawable(context: Context, emoji: Emoji): Drawable {
        // Unicode entries and any Emoji that is not a NoteEmoji are drawn from their text.
        if (emoji !is NoteEmoji || !emoji.isSticker) return EmojiTextDrawable(emoji.unicode)
        // Only 20, 21 and 22 are matched; every other x, 23 included, uses the last sheet.
        val sheetId = when (emoji.x) {
            20 -> R.drawable.emoji_cute
            21 -> R.drawable.emoji_blueprint
            22 -> R.drawable.emoji_blueprint_2
            else -> R.drawable.emoji_blueprint_3
        }
        // The lock covers lookup, decode and cut together, so two threads never build the same
        // sheet or sticker at once.
        val bitmap = synchronized(this) {
            stickers[emoji] ?: sheets.getOrPut(sheetId) {
                // inScaled = false keeps the bitmap at its stored pixel size, so cut coordinates
                // given in sheet pixels land where intended.
                BitmapFactory.decodeResource(
                    context.resources,
                    sheetId,
                    BitmapFactory.Options().apply { inScaled = false }
                )
            }?.let { sheet ->
                val left = emoji.cutX.coerceIn(0, sheet.width - 1)
                // Clamping keeps createBitmap's arguments inside the sheet: on a 512 px wide
                // sheet, cutX 600 becomes left 511 and the width is forced to 1.
                val top = emoji.cutY.coerceIn(0, sheet.height - 1)
                Bitmap.createBitmap(
                    sheet,
                    left,
                    top,
                    emoji.sizeWidth.coerceIn(1, sheet.width - left),
                    emoji.sizeHeight.coerceIn(1, sheet.height - top)
                ).also { stickers[emoji] = it }
            }
        }
        // Without a bitmap the whole sheet is shown; mutate keeps bounds or alpha set on it from
        // reaching other drawables loaded from that resource.
        return bitmap?.let { BitmapDrawable(context.resources, it) }
            ?: ContextCompat.getDrawable(context, sheetId)!!.mutate()
    }

    /**
     * first() throws on a category with no emojis.
     */
    override fun getIcon(context: Context, category: EmojiCategory): Drawable =
        getDrawable(context, category.emojis.first())

    /**
     * Bitmaps are dropped, not recycled; the next getDrawable decodes its sheet again.
     */
    override fun release() {
        synchronized(this) {
            sheets.clear()
            stickers.clear()
        }
    }

    /**
     * Draws the emoji's text centred and scaled to the bounds it is given.
     */
    private class EmojiTextDrawable(private val text: String) : Drawable() {
        /**
         * Centre alignment makes the x passed to drawText the text's horizontal middle.
         */
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

        override fun draw(canvas: Canvas) {
            val bounds = bounds
            if (bounds.isEmpty) return
            // Text is 80 % of the bounds height: 60 px bounds give 48 px text.
            paint.textSize = bounds.height() * 0.8f
            val metrics = paint.fontMetrics
            // Ascent is negative and descent positive, so this centres the glyph box: ascent -40
            // and descent 10 put the baseline 15 px below centre.
            val baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2
            canvas.drawText(text, bounds.exactCenterX(), baseline, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        /**
         * Translucent because the drawn text leaves the rest of the bounds clear.
         */
        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
