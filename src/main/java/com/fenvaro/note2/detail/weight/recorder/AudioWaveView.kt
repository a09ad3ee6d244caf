/*
 * Draws the recorder's sound wave: one vertical bar per frame, mirrored about the centre line, the
 * newest frame at the right edge and older ones moving left until they leave the view. A frame's
 * level runs from 0 to MAX_LEVEL (full height); the newest bar grows to its level over the
 * duration given with it. The centre line and the top and bottom lines can be switched off.
 */
package com.fenvaro.note2.detail.weight.recorder

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import com.fenvaro.note.editor.view.extension.dp

class AudioWaveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val frameArray = FrameArray()

    private val wavePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = Color.parseColor("#FF6B4E")
    }

    private val linePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = 1.dp.toFloat()
        color = Color.parseColor("#D9D9D9")
    }

    private var showCenterLine = true

    private var showTopBottomLine = true

    private val barWidth = 2.dp.toFloat()

    private val barSpace = 2.dp.toFloat()

    private var lastFrameTime = 0L

    private var lastFrameDuration = 0L

    fun setShowCenterLine(show: Boolean) {
        showCenterLine = show
        invalidate()
    }

    fun setShowTopBottomLine(show: Boolean) {
        showTopBottomLine = show
        invalidate()
    }

    fun addFrame(level: Float, duration: Long) {
        frameArray.add(level.coerceIn(0f, MAX_LEVEL))
        lastFrameTime = SystemClock.uptimeMillis()
        lastFrameDuration = duration
        postInvalidateOnAnimation()
    }

    fun clearFrame() {
        frameArray.reset()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = height / 2f
        if (showTopBottomLine) {
            canvas.drawLine(0f, 0f, width.toFloat(), 0f, linePaint)
            canvas.drawLine(0f, height.toFloat(), width.toFloat(), height.toFloat(), linePaint)
        }
        if (showCenterLine) {
            canvas.drawLine(0f, centerY, width.toFloat(), centerY, linePaint)
        }
        val frames = frameArray.get()
        val elapsed = SystemClock.uptimeMillis() - lastFrameTime
        val growth = if (lastFrameDuration > 0) (elapsed.toFloat() / lastFrameDuration).coerceIn(0f, 1f) else 1f
        var right = width.toFloat()
        for (index in frames.indices.reversed()) {
            if (right < 0f) break
            var level = frames[index]
            if (index == frames.lastIndex) {
                level *= growth
            }
            // Even a silent frame keeps a bar of one stroke so the wave stays visible.
            val halfHeight = (centerY * level / MAX_LEVEL).coerceAtLeast(linePaint.strokeWidth / 2f)
            canvas.drawRect(right - barWidth, centerY - halfHeight, right, centerY + halfHeight, wavePaint)
            right -= barWidth + barSpace
        }
        if (growth < 1f) {
            postInvalidateOnAnimation()
        }
    }

    companion object {
        const val MAX_LEVEL = 10f
    }
}
