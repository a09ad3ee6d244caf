/*
 * Draws a filled colour swatch circle with a soft black shadow, centred in the view with a radius
 * of half the height. When isSelect is true, the fill shrinks by margin and a thin black ring is
 * drawn at the outer edge. Setting isSelect or calling setColor redraws the view.
 */
package com.fenvaro.note.doodle.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.fenvaro.note.doodle.utils.dp2Px

class ColorCircleView : View {

    companion object {
        val margin = dp2Px(2f)
    }

    private var paint = Paint()
    private val selectPaint = Paint()
    var isSelect: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        paint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.RED
            // A 1dp shadow radius with no offset spreads the shadow evenly around the circle.
            setShadowLayer(dp2Px(1f).toFloat(), 0f, 0f, Color.BLACK)
        }
        selectPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = dp2Px(1f).toFloat()
            color = Color.BLACK
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isSelect) {
            canvas.drawCircle(
                (width / 2).toFloat(),
                (height / 2).toFloat(),
                ((height / 2) - margin).toFloat(),
                paint
            )
            // The 1dp stroke is centred on its radius, so pulling the ring in by half the stroke
            // keeps it inside the view. At density 2 and a 40 px height, the ring spans 18 to 20
            // px while the fill ends at 16 px.
            canvas.drawCircle(
                (width / 2).toFloat(),
                (height / 2).toFloat(),
                ((height / 2) - dp2Px(0.5f)).toFloat(),
                selectPaint
            )
        } else {
            canvas.drawCircle(
                (width / 2).toFloat(),
                (height / 2).toFloat(),
                (height / 2).toFloat(),
                paint
            )
        }
    }

    fun setColor(@ColorInt color: Int) {
        paint.color = color
        invalidate()
    }
}
