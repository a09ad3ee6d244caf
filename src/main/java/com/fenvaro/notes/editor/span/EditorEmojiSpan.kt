/*
 * Draws an emoji image inside editor text and, when the emoji's range also carries a
 * TaskCheckSpan, first dims the image and draws a horizontal line across it. All actual image
 * drawing is handed to the parent emoji span.
 */
package com.fenvaro.notes.editor.span

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.util.TypedValue
import com.fenvaro.text.editor.v1.span.TaskCheckSpan

class EditorEmojiSpan(
    context: Context,
    val emojiDrawable: Drawable,
    val sizeWidth: Float,
    val sizeHeight: Float
) : com.fenvaro.tools.emoji.core.EmojiSpan(context, emojiDrawable, sizeWidth, sizeHeight) {


    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // Text that is not Spanned skips both branches, so the drawable keeps whatever alpha an
        // earlier draw left on it.
        if (text is Spanned) {
            val taskCheckSpans: Array<TaskCheckSpan> =
                text.getSpans(start, end, TaskCheckSpan::class.java)
            // Emoji inside a task item: dim it and strike it through
            if (taskCheckSpans.isNotEmpty()) {
                drawable.alpha = 100
                val fontMetrics = paint.fontMetrics
                // Ascent is negative, so this is the middle of the font's ascent-to-descent box;
                // with ascent -30 and descent 8 it gives y + 8 - 19 = y - 11.
                val baseline = y + fontMetrics.descent - (fontMetrics.descent - fontMetrics.ascent) / 2
                // A copy is used so that the stroke style and width do not change the caller's
                // paint.
                val strokePaint = Paint(paint)
                strokePaint.style = Paint.Style.STROKE
                // Converts 1.5 dp to pixels with the system display density, so a density of 2
                // gives 3 px.
                strokePaint.strokeWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1.5f,
                    Resources.getSystem().displayMetrics
                )
                strokePaint.alpha = 100
                canvas.drawLine(
                    x,
                    baseline.toFloat(),
                    x + drawable.bounds.width(),
                    baseline.toFloat(),
                    strokePaint
                )

            } else {
                // Alpha stays on the drawable between draws, so a previously dimmed emoji would
                // stay faded without this reset.
                drawable.alpha = 255
            }
        }
        // The line is drawn before this call, so the emoji is painted on top of it.
        super.draw(
            canvas,
            text,
            start,
            end,
            x,
            top,
            y,
            bottom,
            paint
        )
    }
}
