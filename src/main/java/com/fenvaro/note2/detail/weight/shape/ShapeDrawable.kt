/*
 * Draws one filled rounded rectangle with an optional shadow. Each setter stores its value in a
 * field or the paint, calls invalidateSelf and returns this, so calls can be chained. draw
 * rebuilds the rectangle and path from the current bounds on every pass.
 */
package com.fenvaro.note2.detail.weight.shape

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Rounded rectangle filled with one colour. A shadow of shadowSize pixels is drawn around it
 * inside the bounds; the shadow needs a software layer, which ShapeLinearLayout sets.
 */
class ShapeDrawable : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    /**
     * Eight values, an x and a y radius for each corner, in the order Path takes them: top-left,
     * top-right, bottom-right, bottom-left.
     */
    private val radii = FloatArray(8)
    private val path = Path()
    private val rect = RectF()
    private var shadowSize = 0
    private var shadowColor = 0

    fun setRadius(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float): ShapeDrawable {
        // The arguments come in left-right pairs but are stored clockwise, so bottomRight comes
        // before bottomLeft. Each corner gets equal x and y radii, which makes a circular arc.
        floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
            .copyInto(radii)
        invalidateSelf()
        return this
    }

    fun setShadowSize(shadowSize: Int): ShapeDrawable {
        this.shadowSize = shadowSize
        invalidateSelf()
        return this
    }

    fun setShadowColor(shadowColor: Int): ShapeDrawable {
        this.shadowColor = shadowColor
        invalidateSelf()
        return this
    }

    fun setSolidColor(solidColor: Int): ShapeDrawable {
        paint.color = solidColor
        invalidateSelf()
        return this
    }

    override fun draw(canvas: Canvas) {
        rect.set(bounds)
        // Shrinks the rectangle by shadowSize on each side so the blur stays inside the bounds;
        // bounds of 100x60 with shadowSize 8 give an 84x44 shape.
        rect.inset(shadowSize.toFloat(), shadowSize.toFloat())
        if (shadowSize > 0) {
            // With no offset the shadow spreads evenly around the shape. It is cleared when the
            // size is 0 so an earlier shadow does not stay on the paint.
            paint.setShadowLayer(shadowSize.toFloat(), 0f, 0f, shadowColor)
        } else {
            paint.clearShadowLayer()
        }
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Always reported as translucent, since the rounded corners and the shadow leave pixels partly
     * see-through.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
