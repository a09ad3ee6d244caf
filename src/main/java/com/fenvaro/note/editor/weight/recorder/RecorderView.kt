/*
 * Draws a red disc with three white bars centred on it. start() sets the running flag and asks for
 * an animation frame. While the flag holds, each onDraw advances a shared phase and requests
 * another frame, so the bars' heights follow offset sine waves. stop() clears the flag, resets the
 * phase and redraws once, leaving every bar at its rest height.
 */
package com.fenvaro.note.editor.weight.recorder

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs
import kotlin.math.sin

/**
 * Round stop button with a row of level bars that move while the recording runs.
 */
class RecorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFEB5757") }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private var isRunning = false
    private var phase = 0f

    fun start() {
        isRunning = true
        postInvalidateOnAnimation()
    }

    fun stop() {
        isRunning = false
        phase = 0f
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val size = MeasureSpec.getSize(heightMeasureSpec)
        // When the width is not fixed, the view is made square from the height spec; for example,
        // a 48-pixel height gives 48 by 48.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) setMeasuredDimension(size, size)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = minOf(width, height) / 2f
        if (radius <= 0f) return
        canvas.drawCircle(width / 2f, height / 2f, radius, circlePaint)
        val barWidth = radius / 5f
        for (i in 0 until 3) {
            // Each bar is shifted by i radians so the three peak at different moments. Its level
            // stays between 0.3 and 1.0 of the radius.
            val level = if (isRunning) 0.3f + 0.7f * abs(sin(phase + i)) else 0.3f
            val barHeight = radius * level
            // Bar centres sit 1.8 bar widths apart. For radius 50, barWidth is 10 and the centres
            // fall at -18, 0 and +18 from the middle.
            val left = width / 2f + (i - 1) * barWidth * 1.8f - barWidth / 2f
            canvas.drawRect(left, height / 2f - barHeight / 2f, left + barWidth, height / 2f + barHeight / 2f, barPaint)
        }
        if (isRunning) {
            phase += 0.15f
            postInvalidateOnAnimation()
        }
    }
}
