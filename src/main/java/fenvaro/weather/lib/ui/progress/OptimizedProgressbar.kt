/*
 * Renders a horizontal progress bar from a background drawable and a foreground drawable whose
 * bounds are set on every draw. In indeterminate mode, a looping 1.5 s animator sweeps a segment
 * across the bar; visibility changes and setIndeterminate start and stop it. In determinate mode,
 * progressSch, a 0..1 fraction, sets the foreground's right edge, and setProgress animates changes
 * while attached. The initial mode and progress come from XML, defaulting to indeterminate.
 */
package fenvaro.weather.lib.ui.progress

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.core.math.MathUtils

import kotlin.math.absoluteValue

class OptimizedProgressbar : View {

    private var foreground: Drawable? = null
    private var background: Drawable? = null
    private var indeterminate = false
    private var progressSch = 0f
    private var indeterminateSch = 0f
    private var indeterminateStart = 0f
    private var indeterminateEnd = 0f

    private val indeterminateAnimator =
        ValueAnimator.ofFloat(0f, 1f).setDuration(1500).apply {
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                indeterminateSch = it.animatedFraction
                invalidate()
            }
        }

    private var progressAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        addUpdateListener {
            progressSch = it.animatedValue as Float
            invalidate()
        }
    }

    private var lastW = 0
    private var lastH = 0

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
            context.obtainStyledAttributes(attrs, R.styleable.OptimizedProgressbar)
        foreground = typedArray.getDrawable(R.styleable.OptimizedProgressbar_progressForeground)
            ?: ContextCompat.getDrawable(context, R.drawable.optimized_progressbar_fg)
        background = typedArray.getDrawable(R.styleable.OptimizedProgressbar_progressBackground)
            ?: ContextCompat.getDrawable(context, R.drawable.optimized_progressbar_bg)

        indeterminate =
            typedArray.getBoolean(R.styleable.OptimizedProgressbar_progressIndeterminate, true)
        // The current value is mapped to 0..1 using the min and max attributes, e.g. 30 with
        // 0..100 gives 0.3; it is not clamped here.
        progressSch = typedArray.getFloat(R.styleable.OptimizedProgressbar_progressCurr, 0f).let {
            val min = typedArray.getFloat(R.styleable.OptimizedProgressbar_progressMin, 0f)
            val max = typedArray.getFloat(R.styleable.OptimizedProgressbar_progressMax, 100f)
            (it - min) / (max - min)
        }

        // Layout previews show a static, half-filled bar instead.
        if (isInEditMode) {
            indeterminate = false
            progressSch = 0.5f
        }

        typedArray.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w > 0 && h > 0 && (lastW != w || lastH != h)) {
            lastW = w
            lastH = h
            background?.setBounds(0, 0, w, h)

            // The sweep runs from a quarter width left of the view to a quarter width past its
            // right edge, so the segment enters and leaves off screen; onDraw clamps both edges to
            // the view.
            indeterminateStart = -0.25f * w
            indeterminateEnd = 1.25f * w
        }
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // Hidden views stop the infinite animator; when visible again, it restarts only in
        // indeterminate mode.
        if (isVisible) {
            if (indeterminate) {
                indeterminateAnimator.start()
            }
        } else {
            indeterminateAnimator.cancel()
        }
    }

    override fun onDraw(canvas: Canvas) {
        background?.draw(canvas)
        val left: Int
        val right: Int
        if (indeterminate) {
            // The left edge eases in by t³ and the right edge follows 2t − t³, so the segment
            // opens and then closes. At t = 0.5 on a 400 px bar, the range is -100..500: left -25
            // clamps to 0 and right 425 clamps to 400.
            val fraction = indeterminateSch * indeterminateSch * indeterminateSch
            left = MathUtils.clamp(
                indeterminateStart + (indeterminateEnd - indeterminateStart) * fraction,
                0f,
                width.toFloat()
            ).toInt()
            right = MathUtils.clamp(
                indeterminateStart + (indeterminateEnd - indeterminateStart) * (indeterminateSch + (indeterminateSch - fraction)),
                0f,
                width.toFloat()
            ).toInt()
            foreground?.setBounds(left, 0, right, height)
        } else {
            right = (width * progressSch).toInt()
            foreground?.setBounds(0, 0, right, height)
        }
        foreground?.draw(canvas)
    }

    fun setIndeterminate(indeterminate: Boolean) {
        if (this.indeterminate == indeterminate) return
        this.indeterminate = indeterminate
        // Detached views only record the mode; onVisibilityAggregated starts the sweep once the
        // view is visible.
        if (isAttachedToWindow) {
            if (indeterminate) {
                progressAnimator.cancel()
                indeterminateAnimator.start()
            } else {
                indeterminateAnimator.cancel()
                // Leaving indeterminate mode redraws with the stored progressSch, which
                // setProgress kept updating in the meantime.
                invalidate()
            }
        }
    }

    fun setProgress(p: Int, min: Int = 0, max: Int = 100) {
        setProgress(p.toFloat(), min.toFloat(), max.toFloat())
    }

    fun setProgress(p: Float, min: Float = 0f, max: Float = 100f) {
        // Empty or inverted ranges are ignored, leaving the progress unchanged.
        if (max <= min) return
        val sch = (MathUtils.clamp(p, min, max) - min) / (max - min)

        // While indeterminate or detached, the fraction is stored without animation so it is ready
        // for later determinate drawing.
        if (indeterminate || !isAttachedToWindow) {
            progressSch = sch
        } else {
            indeterminateAnimator.cancel()
            progressAnimator.cancel()

            val schDiff = (sch - progressSch).absoluteValue
            // Steps under 5% jump immediately; larger ones animate from the current fraction, e.g.
            // 0.1 to 0.3 over 500 ms.
            if (schDiff < 0.05f) {
                progressSch = sch
                invalidate()
            } else {
                // 时长根据变化幅度来缩放
                progressAnimator.setDuration((schDiff * 2500).toLong())
                progressAnimator.setFloatValues(progressSch, sch)
                progressAnimator.start()
            }
        }
    }
}
