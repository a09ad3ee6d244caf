/*
 * Draws a square swatch for picking a text background color: a filled square with rounded corners
 * in the chosen color. Transparent and white swatches also get a light grey outline, and
 * transparent ones get a red diagonal. A thicker main-color frame marks the selected swatch.
 * setColor and setSelected change the state that onDraw reads and then invalidate to repaint.
 */
package com.fenvaro.note2.detail.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.fenvaro.note.editor.view.extension.dp
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.extension.toResColor
import com.fenvaro.note2.detail.config.RichEditColor

class TextBgColorView : View {

    /**
     * Its color is set only through setColor and decides which branch onDraw takes.
     */
    private val colorBgPaint = Paint()
    private val transparentBgPaint = Paint()
    private val transparentBgLinePaint = Paint()
    private val selectedPaint = Paint()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        colorBgPaint.let {
            it.isAntiAlias = true
            it.style = Paint.Style.FILL
            it.pathEffect = CornerPathEffect(2.dp.toFloat())
        }
        transparentBgPaint.let {
            it.isAntiAlias = true
            it.style = Paint.Style.STROKE
            it.strokeWidth = 1.dp.toFloat()
            it.color = Color.parseColor("#D9D9D9")
            it.pathEffect = CornerPathEffect(2.dp.toFloat())
        }
        transparentBgLinePaint.let {
            it.isAntiAlias = true
            it.style = Paint.Style.STROKE
            it.strokeWidth = 1.dp.toFloat()
            it.color = Color.RED
        }
        selectedPaint.let {
            it.isAntiAlias = true
            it.style = Paint.Style.STROKE
            it.strokeWidth = 1.5.dp.toFloat()
            it.color = R.color.main_color.toResColor()
            it.pathEffect = CornerPathEffect(4.dp.toFloat())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is used for both dimensions, so the height always follows the width and
        // the view is square.
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // padding is 3.5dp in both branches, so the swatch keeps its size whether or not it is
        // selected.
        var padding = 0
        if (isSelected) {
            padding = 3.5.dp
            // The frame is inset by its own stroke width on each side, so the whole stroke stays
            // inside the view bounds.
            canvas.drawRect(
                0f + selectedPaint.strokeWidth,
                0f + selectedPaint.strokeWidth,
                width.toFloat() - selectedPaint.strokeWidth,
                height.toFloat() - selectedPaint.strokeWidth,
                selectedPaint
            )
        } else {
            padding = 3.5.dp
        }

        // Transparent and white swatches inset the fill by a further 5dp so it sits inside the
        // grey outline.
        var transparentPadding = 0
        if (colorBgPaint.color == Color.TRANSPARENT) {
            transparentPadding = 5.dp

            canvas.drawRect(
                0f + padding,
                0f + padding,
                width.toFloat() - padding,
                height.toFloat() - padding,
                transparentBgPaint
            )
            // The diagonal runs from top-right to bottom-left and is inset by padding, the outline
            // stroke and 1dp, so it stays inside the outline.
            canvas.drawLine(
                width.toFloat() - padding - transparentBgPaint.strokeWidth - 1.dp,
                0f + padding + transparentBgPaint.strokeWidth + 1.dp,
                0f + padding + transparentBgPaint.strokeWidth + 1.dp,
                height.toFloat() - padding - transparentBgPaint.strokeWidth - 1.dp,
                transparentBgLinePaint
            )
        } else if (colorBgPaint.color == RichEditColor.WHITE.colorInt.toInt()) {
            transparentPadding = 5.dp

            canvas.drawRect(
                0f + padding,
                0f + padding,
                width.toFloat() - padding,
                height.toFloat() - padding,
                transparentBgPaint
            )
        }
        // Fill inset is padding plus transparentPadding: on a 60px view with 7px padding and 10px
        // transparentPadding, it spans 17 to 43 on each axis. A transparent fill paints nothing,
        // which leaves only the outline and diagonal visible.
        canvas.drawRect(
            0f + transparentPadding + padding,
            0f + transparentPadding + padding,
            width.toFloat() - transparentPadding - padding,
            height.toFloat() - transparentPadding - padding,
            colorBgPaint
        )

    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Repaints so the selection frame appears or disappears at once.
        invalidate()
    }

    fun setColor(color: Int) {
        // Only exact TRANSPARENT or white values get the outlined style; every other value,
        // including partly transparent colors, is drawn as a plain fill.
        colorBgPaint.color = color
        invalidate()
    }
}
