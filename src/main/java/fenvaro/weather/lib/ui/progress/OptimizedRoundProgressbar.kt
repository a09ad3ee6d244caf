/*
 * Draws an endless loading spinner: a round-capped arc, stroked with a sweep gradient, that spins
 * while its length grows and shrinks. Attributes are read once at construction into the gradient
 * colors. onSizeChanged turns the view size into the stroke width, the arc's bounding square and
 * the shader. While the view is visible, the animator rebuilds the shared path every frame from
 * the wall clock and asks for a redraw. onDraw only strokes that cached path, so nothing shows
 * until the size is known and visibility has started the animator or set the edit-mode arc.
 */
package fenvaro.weather.lib.ui.progress

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import kotlin.math.min

class OptimizedRoundProgressbar : View {

    /**
     * The animator's own 0..1 value is ignored; it only provides a per-frame tick, and the arc is
     * computed from System.currentTimeMillis(), so INFINITE repeats keep the ticks coming.
     */
    private val startAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            val currentTime = System.currentTimeMillis()

            // 旋转角度 （基于时间进行动画）
            val duration = 1500
            // One full turn every 1.5 s: at currentTime % 1500 = 750 the arc's centre sits at 180
            // degrees.
            var angle = ((currentTime % duration).toFloat() / duration.toFloat()).times(360)

            // 弧长变化 (也基于其他周期的动画)
            val duration2 = 6000
            var f = (currentTime % duration2).toFloat() / duration2.toFloat()
            // Folds the 6 s phase into a triangle wave: phases 0.25 and 0.75 both give 0.5, so the
            // span is 150 degrees, peaking at 300 degrees at phase 0.5.
            f = if (f <= 0.5f) (2 * f) else (2 * (1 - f))
            val arcSpan = 300 * f

            // 更新Path
            path.reset()
            // Starting at angle minus half the span keeps the arc centred on the rotating angle.
            path.addArc(pathL, pathT, pathR, pathB, angle - arcSpan / 2, arcSpan)
            invalidate()
        }
    }
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private var pathL = 0f
    private var pathT = 0f
    private var pathR = 0f
    private var pathB = 0f

    /**
     * Last size processed, so a repeat onSizeChanged with the same dimensions skips rebuilding the
     * shader.
     */
    private var lastW = 0
    private var lastH = 0

    @ColorInt
    private var gradient: IntArray = intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT)

    constructor(context: Context) : super(context) {
        handleAttributeSet(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        handleAttributeSet(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        handleAttributeSet(attrs)
    }

    val Number.dp: Float
        get() = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(),
            resources.displayMetrics
        )


    private fun handleAttributeSet(attrs: AttributeSet?) {

        val array =
            context.obtainStyledAttributes(attrs, R.styleable.OptimizedRoundProgressbar)

        // 读取进度颜色
        val color1 =
            array.getColor(
                R.styleable.OptimizedRoundProgressbar_progressColor,
                ContextCompat.getColor(context, R.color.optimized_progressbar_fg_start)
            )
        val color2 =
            array.getColor(
                R.styleable.OptimizedRoundProgressbar_progressColor2,
                ContextCompat.getColor(context, R.color.optimized_progressbar_fg_end)
            )

        // The end color is repeated on both sides so the sweep gradient has no visible seam where
        // 360 degrees meets 0.
        gradient = intArrayOf(color2, color1, color2)

        array.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {

        if (w <= 0 || h <= 0)
            return

        if (lastW == w && lastH == h)
            return

        lastW = w
        lastH = h

        // 笔宽：最小边 / 15，不超过 12dp
        var strokeWidth = min(w, h) / 15f
        // Example: a 300 by 200 px view gives 200 / 15 ≈ 13.3, which is then capped at 12dp.
        strokeWidth = min(strokeWidth, 12.dp)

        // 基准圆半径： 最小的半边，减笔宽
        val radius = Math.min(w / 2f, h / 2f) - strokeWidth
        val x = w / 2f
        val y = h / 2f

        // path 缓存圆的外接框信息
        pathL = x - radius
        pathT = y - radius
        pathR = x + radius
        pathB = y + radius

        // shader
        paint.shader = SweepGradient(x, y, gradient, null)
        paint.strokeWidth = strokeWidth
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (isVisible) {
            // The layout editor runs no animation, so a fixed 120-degree arc starting at 60
            // degrees is drawn instead.
            if (isInEditMode) {
                // 编辑模式
                path.reset()
                path.addArc(pathL, pathT, pathR, pathB, 60f, 120f);
            } else
                startAnimator.start()
        } else
            startAnimator.end()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

}
