/*
 * Draws a filled speech-bubble shape in a fixed blue, and can bob another view up and down by
 * scaling its y. onSizeChanged rebuilds the outline for each new size, and onDraw only fills it.
 * startAnimation drives the target view through a shared, endlessly repeating animator, and
 * stopAnimation ends that animator.
 */
package com.fenvaro.note2.common.weight

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator

class AddNoteTipView : View {

    private val paint: Paint = Paint()
    private val indicationPath: Path = Path()
    private val rect = RectF()
    /**
     * Goes from 0.98 to 1.0 and back, one accelerating second each way.
     */
    private val animator = ValueAnimator.ofFloat(0.98f, 1.0f)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setBackgroundColor(Color.TRANSPARENT)
        paint.isAntiAlias = true
        paint.color = Color.parseColor("#6AB8FF")
        animator.duration = 1000
        animator.interpolator = AccelerateInterpolator()
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.REVERSE
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rect.setEmpty()
        // The bottom sixth of the height is kept for the pointer. At 180 by 60, for example, the
        // body is 180 by 50 with corner radius 10, and the pointer runs from x 150 to 160 along y
        // 50, then down to 160, 60.
        rect.set(0f, 0f, width.toFloat(), (height - height / 6).toFloat())

        indicationPath.reset()
        indicationPath.addRoundRect(rect, (height / 6).toFloat(), (height / 6).toFloat(), Path.Direction.CW)
        indicationPath.moveTo((width - width / 18 * 3).toFloat(), (height - height / 6).toFloat())
        indicationPath.lineTo((width - width / 18 * 2).toFloat(), (height - height / 6).toFloat())
        indicationPath.lineTo((width - width / 18 * 2).toFloat(), height.toFloat())
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(indicationPath, paint)
        canvas.drawPath(indicationPath, paint)
    }

    /**
     * The view's y swings between 98% and 100% of tagY, e.g. 490 to 500 for tagY 500. Any running
     * animation is stopped first, and a reported cancel puts the view back at y 0.
     */
    fun startAnimation(view: View, tagY: Float) {
        stopAnimation()
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()
        animator.addUpdateListener {
            val animatedValue = it.animatedValue as Float
            view.y = tagY * animatedValue
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {
                view.y = 0f
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    fun stopAnimation() {
        animator.end()
        animator.cancel()
    }
}
