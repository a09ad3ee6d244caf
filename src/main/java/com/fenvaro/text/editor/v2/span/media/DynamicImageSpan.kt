/*
 * Sizes and draws an image inside editor text. getSize asks adjustBounds for the drawable's bounds
 * and turns them into font metrics so the line grows to fit the image; draw then paints the
 * drawable at that offset. The size is fixed once the editor has a layout and is kept in width and
 * height. The last draw offsets stay in transX and transY, and the last bounds stay in validRect,
 * so views can be placed over the image.
 */
package com.fenvaro.text.editor.v2.span.media

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.style.DynamicDrawableSpan
import android.text.style.UpdateLayout

import com.fenvaro.text.editor.weight.RichEditorText

import java.lang.ref.WeakReference

abstract class DynamicImageSpan(
    imageDrawable: Drawable?,
    width: Int,
    height: Int
) : DynamicDrawableSpan(), UpdateLayout {

    var imageDrawable: Drawable? = null
        private set

    var editor: WeakReference<RichEditorText>? = null

    private var indicatorWidth = 0
    var imagePaddingBottom = 0
        private set

    var width = 0
        private set
    var height = 0
        private set
    private var aspectRatio = 1.0
    val validRect = RectF()

    private var measuring = false

    var transX = 0
        private set

    var transY = 0
        private set

    init {
        this.imageDrawable = imageDrawable
        this.width = width
        this.height = height
        // The ratio is computed before setInitBounds, so a drawable with no intrinsic size and
        // empty bounds starts at 1.0.
        computeAspectRatio()
        setInitBounds(imageDrawable)
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?,
        start: Int, end: Int, x: Float, transY: Int,
        top: Int, bottom: Int, paint: Paint
    ) {
        canvas.save()
        if (imageDrawable != null) {
            transX = x.toInt() + indicatorWidth
            this.transY = transY.toInt()
            // With baseline alignment, the image is moved up by the paint's descent.
            if (mVerticalAlignment == ALIGN_BASELINE) {
                this.transY -= paint.fontMetricsInt.descent
            }
            canvas.translate(x + indicatorWidth, this.transY.toFloat())
            imageDrawable?.draw(canvas)
        }
        canvas.restore()
    }

    override fun getDrawable() = imageDrawable

    override fun getSize(
        paint: Paint, text: CharSequence?,
        start: Int, end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        val drawable = adjustBounds(start)
        if (fm != null) {
            if (drawable.height() > 0) {
                // The line reserves the image height plus imagePaddingBottom above the baseline
                // and nothing below it: a 300 px image with 20 px padding gives an ascent and top
                // of -320.
                val fontSize = -(drawable.height() + imagePaddingBottom)
                fm.ascent = fontSize
                fm.descent = 0
                fm.top = fontSize
                fm.bottom = 0
            }
        }
        if (drawable.width() > 0) {
            return drawable.width() + indicatorWidth
        }
        // At zero width, fm is left as it is and DynamicDrawableSpan's own measurement is used.
        return super.getSize(paint, text, start, end, fm)
    }

    /**
     * Lets subclasses lower the width limit; adjustBounds halves the result.
     */
    open fun getMaxWidth(maxWidth: Int): Int {
        return maxWidth
    }

    fun computeAspectRatio() {
        // Prefers the intrinsic size, so 800 by 400 gives 2.0; otherwise it uses non-empty bounds;
        // otherwise 1.0.
        aspectRatio = if ((imageDrawable?.intrinsicWidth ?: -1) > -1 && (imageDrawable?.intrinsicHeight
                ?: -1) > -1
        ) {
            1.0 * (imageDrawable?.intrinsicWidth ?: 1) / (imageDrawable?.intrinsicHeight ?: 1)
        } else {
            if (imageDrawable?.bounds != null && !imageDrawable?.bounds?.isEmpty!!) {
                (1.0 * imageDrawable?.bounds!!.width()) / imageDrawable?.bounds!!.height()
            } else {
                1.0
            }
        }
    }

    open fun adjustBounds(offset: Int): Rect {
        val editor = editor
        val editorText: RichEditorText? = if (editor != null) editor.get() else null
        // With no editor reference, or before the editor has a width measure spec, this returns a
        // copy of the current bounds, or an empty rect when there is no drawable.
        if (editor == null || (editorText != null && editorText.widthMeasureSpec == 0)) {
            return (if (imageDrawable?.bounds != null) Rect(imageDrawable?.bounds!!) else Rect(
                0,
                0,
                0,
                0
            ))
        }
        val text = editor.get() as RichEditorText?
        val layout: Layout? = if (text != null) text.layout else null
        // A cleared editor reference, a missing layout or measuring being true yields an empty
        // rect, so getSize leaves fm untouched.
        if (measuring || layout == null) return Rect(0, 0, 0, 0)
        val line = layout.getLineForOffset(offset)
        val layoutWidth = (editor.get() as RichEditorText?)?.width
            ?: getMaxWidth((layout.getParagraphRight(line) - layout.getParagraphLeft(line)))
        // Sizing runs only while width or height is zero, and the result is reused afterwards.
        // With a 1000 px paragraph the cap is 500, so an 800 by 400 drawable with ratio 2.0
        // becomes 500 by 250. A drawable with no intrinsic size takes the cap as its width.
        if (width == 0 || height == 0) {
            val maxwidth = getMaxWidth((layout.getParagraphRight(line) - layout.getParagraphLeft(line))) / 2
            width = if ((imageDrawable?.intrinsicWidth ?: -1) > -1) {
                imageDrawable?.intrinsicWidth ?: -1
            } else {
                maxwidth
            }
            height = if ((imageDrawable?.intrinsicHeight ?: -1) > -1) {
                imageDrawable?.intrinsicHeight ?: -1
            } else {
                (width / aspectRatio).toInt()
            }
            if (width > maxwidth) {
                width = maxwidth
                height = (maxwidth / aspectRatio).toInt()
            }
        }
        // Bounds are rewritten on every call; validRect and the return value each get their own
        // copy.
        imageDrawable?.bounds = Rect(0, 0, width, height)
        var bounds = if (imageDrawable?.bounds != null) Rect(imageDrawable?.bounds!!) else Rect(0, 0, 0, 0)
        validRect.set(Rect(bounds))
        return bounds
    }

    /**
     * Repeats the last steps of adjustBounds with the stored size, without consulting the layout.
     */
    fun updateDrawableValidRect() {
        imageDrawable?.bounds = Rect(0, 0, width, height)
        var bounds: Rect =
            if (imageDrawable?.bounds != null) Rect(imageDrawable?.bounds!!) else Rect(0, 0, 0, 0)
        validRect.set(Rect(bounds))
    }

    companion object {
        fun setInitBounds(drawable: Drawable?) {
            // Fills only empty bounds, using both intrinsic values as reported.
            if (drawable != null && drawable.bounds.isEmpty && (drawable.intrinsicWidth > -1 || drawable.intrinsicHeight > -1)
            ) {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            }
        }
    }

}
