/*
 * Draws a radio button as a stroked circle that thickens into a filled disk while its colour
 * blends from unchecked to checked, then grows a tick drawable outward from the centre. Both
 * onCheckedSch and onSizeChanged feed computeDrawParam, which turns the stored progress and last
 * size into paint settings, a circle radius and tick bounds, then invalidates; onDraw only paints
 * those. Colours and tick come from XML attributes, with library resources as defaults.
 */
package fenvaro.weather.lib.ui.checkbox

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import kotlin.math.abs
import kotlin.math.min

class TickRadioButton : OptimizedRadioButton {

    private var checkedSch = 0f
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    private var lastW = 0f
    private var lastH = 0f
    private var bgRadius = 0f
    private var tickDrawable: Drawable? = null
    private var uncheckedColor = 0
    private var checkedColor = 0

    constructor(context: Context) : super(context) {
        handleAttributeSet(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        handleAttributeSet(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        handleAttributeSet(attrs)
    }

    private fun handleAttributeSet(attrs: AttributeSet?) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.TickRadioButton)
        tickDrawable = typedArray.getDrawable(R.styleable.TickRadioButton_tickDrawable)
            ?: ContextCompat.getDrawable(context, R.drawable.optimized_radio_button_tick)
        uncheckedColor = typedArray.getColor(
            R.styleable.TickRadioButton_uncheckedColor,
            ContextCompat.getColor(context, R.color.optimized_radio_unchecked)
        )
        checkedColor = typedArray.getColor(
            R.styleable.TickRadioButton_checkedColor,
            ContextCompat.getColor(context, R.color.optimized_radio_checked)
        )
        typedArray.recycle()
    }

    override fun onCheckedSch(sch: Float) {
        checkedSch = sch
        computeDrawParam()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Calls with an unchanged size are skipped, so the drawing parameters are only recomputed
        // when the size really changes.
        if (w > 0 && h > 0 && (lastW != w.toFloat() || lastH != h.toFloat())) {
            lastW = w.toFloat()
            lastH = h.toFloat()
            computeDrawParam()
        }
    }

    private fun computeDrawParam() {
        val lastW = lastW
        val lastH = lastH
        // Before the first layout there is no size, so progress changes only record checkedSch and
        // the drawing waits for onSizeChanged.
        if (lastW <= 0f || lastH <= 0f) return

        val bgCirCheckPoint = 0.5f
        val bgBasicRadius = 0.85f
        val bgScaleRadius = (1 - bgBasicRadius)
        val tickScalePoint = 0.5f

        // The first half of the progress drives the ring thickness and colour; the second half
        // drives the tick.
        val bgCirSch = (checkedSch / bgCirCheckPoint).coerceAtMost(1f)
        val tickSch =
            ((checkedSch - tickScalePoint) / (1 - tickScalePoint)).coerceAtLeast(0f)
        // scale is 1 at both ends and 0 at the midpoint, so the circle shrinks to 85% and springs
        // back. For a 100×100 view, progress 0 gives stroke 8.33 at radius 45.83; 0.5 gives stroke
        // 42.5 at radius 21.25, a solid disk of 42.5; and 1 gives a solid disk of 50.
        val scale = (abs(checkedSch - bgCirCheckPoint) / bgCirCheckPoint)
        val bgRadiusPer = bgBasicRadius + scale * bgScaleRadius
        val bgRadius = min(lastW, lastH) * bgRadiusPer
        val maxRadius = bgRadius / 2
        val minRadius = bgRadius / 12
        val bgStrokeWidth = minRadius + (maxRadius - minRadius) * bgCirSch
        bgPaint.color =
            ColorUtils.blendARGB(uncheckedColor, checkedColor, bgCirSch)
        bgPaint.strokeWidth = bgStrokeWidth
        // Stroking centred on this radius keeps the outer edge exactly at maxRadius.
        this.bgRadius = (maxRadius - bgStrokeWidth / 2)

        // tickWidth is a half-width: at progress 1 in a 100×100 view, the tick spans 0..100 on
        // both axes.
        val tickWidth = if (tickSch > 0) maxRadius * tickSch else 0f
        tickDrawable?.setBounds(
            (lastW / 2 - tickWidth).toInt(),
            (lastH / 2 - tickWidth).toInt(),
            (lastW / 2 + tickWidth).toInt(),
            (lastH / 2 + tickWidth).toInt()
        )

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(width / 2f, height / 2f, bgRadius, bgPaint)
        tickDrawable?.draw(canvas)
    }
}
