/*
 * Draws a numeric PIN indicator as boxCount evenly spaced slots, each holding an outline ring and
 * an animated filled dot. Callers pass the current input to updateNumberChanged, which stores its
 * length and starts an animator that writes a scale factor into scans. Every animation frame
 * invalidates the view, and onDraw paints the rings and then the dots sized by scans. When
 * numberPassword holds text, each slot instead shows its character in bold and no rings are drawn.
 * clear resets everything, and updateDotColor recolours both paints.
 */
package com.fenvaro.notes.encryption.weight

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.annotation.ColorInt

/**
 * 数字密码输入框 当前位数在代码中写死为4位 可自行修改
 */
class NumberPasswordInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * 密码
     */
    private var numberPassword: String? = null

    /**
     * 当前总长度
     */
    private var currTextLen = 0

    /**
     * 方框个数
     */
    private var boxCount = 4

    /**
     * 半径
     */
    private var dotRadius = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 11f, Resources.getSystem().displayMetrics
    )

    /**
     * 每个圆半径缩放比例集合
     */
    private var scans = FloatArray(boxCount)

    /**
     * 设置圆点笔宽度
     */
    private val mDotBorderPaint by lazy {
        val mDotPaint = Paint().apply {
            isAntiAlias = true //抗锯齿
            strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
            ) //画笔宽度
            // Lazy, so borderColor is read on first draw, after its own initializer below has run.
            color = borderColor
            style = Paint.Style.STROKE
        }
        mDotPaint
    }

    private var borderColor = Color.parseColor("#828282")

    private val mDotPaint by lazy {
        val mDotPaint = Paint().apply {
            isAntiAlias = true //抗锯齿
            color = borderColor
            style = Paint.Style.FILL //填充实心
        }
        mDotPaint
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Radius follows the view height and replaces the dip default: a 60 px tall view gets
        // radius 20.
        dotRadius = h / 3f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawDotBorder(canvas, height, width)
        drawDot(canvas, height, width)
    }

    fun drawDotBorder(canvas: Canvas, height: Int, width: Int) {
        val hasPwd = !numberPassword.isNullOrEmpty()
        if (hasPwd) {
            return
        }
        val centerY = (height / 2).toFloat()
        //每个框距离左边距 平均值
        val marginLeft = (width / boxCount / 2).toFloat()
        for (i in 0..<boxCount) { //开始画框
            //圆心偏移量
            val centerX = (width * i / boxCount).toFloat() + marginLeft
            // Slots already typed get a ring in the dot colour, and the rest keep borderColor.
            mDotBorderPaint.color = if (i < currTextLen) mDotPaint.color else borderColor
            canvas.drawCircle(centerX, centerY, dotRadius, mDotBorderPaint)
        }
    }

    fun drawDot(canvas: Canvas, height: Int, width: Int) {
        val centerY = (height / 2).toFloat()
        //每个框距离左边距 平均值
        val marginLeft = (width / boxCount / 2).toFloat()
        val hasPwd = !numberPassword.isNullOrEmpty()
        if (hasPwd) {
            val mTextPaint = Paint().apply {
                color = Color.BLACK
                textSize = dotRadius * 2
                textAlign = Paint.Align.CENTER
                isAntiAlias = true
                typeface = Typeface.DEFAULT_BOLD
            }
            val metrics = mTextPaint.fontMetrics
            // Ascent is negative and descent positive, so subtracting half their sum shifts the
            // baseline to center the glyph on centerY.
            val disY = (metrics.ascent + metrics.descent) / 2
            for (i in 0..<boxCount) {
                //圆心偏移量
                val centerX = (width * i / boxCount).toFloat() + marginLeft
                val drawText = numberPassword?.get(i)?.toString() ?: ""
                canvas.drawText(drawText, centerX, centerY - disY, mTextPaint)
            }
            return
        }
        for (i in 0..<boxCount) {
            //圆心偏移量
            val centerX = (width * i / boxCount).toFloat() + marginLeft
            // Scales start at 0, so a slot shows no dot until its animation has run.
            canvas.drawCircle(centerX, centerY, dotRadius * scans[i], mDotPaint)
        }
    }

    /**
     * 添加字符 开始动画
     *
     * @param isAdd 是否添加 反之删除
     */
    fun startTextChangedAnim(isAdd: Boolean, isClear: Boolean) {
        // currTextLen is already updated by updateNumberChanged: going from 2 to 3 digits animates
        // scans[2] from 0 to 1, and going from 3 back to 2 animates scans[2] from 1 to 0.
        val index: Int
        val animator: ValueAnimator
        if (isClear) {
            index = 0
            animator = ValueAnimator.ofFloat(1f, 0f)
        } else {
//            添加方法
            if (isAdd) {
                index = currTextLen - 1
                animator = ValueAnimator.ofFloat(0f, 1f)
            } else { //删除方法
                index = currTextLen
                animator = ValueAnimator.ofFloat(1f, 0f)
            }
        }
        if (index !in scans.indices) return
        animator.duration = 300
        animator.repeatCount = 0
        // The overshoot pushes the scale briefly past its end value, giving a bounce.
        animator.interpolator = OvershootInterpolator()
        animator.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Float
            // Clearing shrinks every dot together rather than one slot.
            if (isClear) {
                for (i in scans.indices) {
                    scans[i] = value
                }
            } else {
                scans[index] = value
            }
            postInvalidate()
        }
        animator.start()
    }

    /**
     * 更新密码数量 开始动画
     * isClear 是否清除内容
     */
    fun updateNumberChanged(text: String, isClear: Boolean = false) {
        if (isClear) {
            currTextLen = 0
            startTextChangedAnim(false, true)
        } else {
            // An unchanged length counts as a deletion.
            val isAdd = text.length - currTextLen > 0
            currTextLen = text.length
            startTextChangedAnim(isAdd, false)
        }
    }

    fun clear() {
        // Dropping the shown text makes rings and dots draw again before all the dots shrink.
        numberPassword = null
        updateNumberChanged("", isClear = true)
    }

    fun updateDotColor(@ColorInt color: Int) {
        // borderColor changes too, so empty rings and filled dots end up the same colour.
        this.borderColor = color
        mDotPaint.color = color
        mDotBorderPaint.color = color
        postInvalidate()
    }
}
