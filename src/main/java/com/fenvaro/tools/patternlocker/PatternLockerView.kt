/*
 * A square grid of dotCount x dotCount dots on which a pattern is drawn with one finger. Touching
 * a dot starts the pattern, moving over further dots adds them in order (a dot passed over between
 * two chosen dots on a straight line is added too, and no dot is chosen twice), and lifting the
 * finger completes it. Chosen dots and the lines between them take the selected state colour. In
 * RECORD mode the finished pattern stays on screen until clearPattern; in RELEASE mode it is
 * cleared as soon as the listeners have been told. A disabled view takes no touches.
 */
package com.fenvaro.tools.patternlocker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import com.fenvaro.tools.patternlocker.listener.OnPatternLockerListener
import com.fenvaro.tools.patternlocker.model.PatternUnlockMode
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.min

class PatternLockerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * One dot of the grid, by its row and column from the top left.
     */
    data class Dot(val row: Int, val column: Int)

    private val dotCount = 3
    private var unlockMode = PatternUnlockMode.RECORD
    private val listeners = mutableListOf<OnPatternLockerListener>()
    private val pattern = mutableListOf<Dot>()
    private var touchX = 0f
    private var touchY = 0f
    private var isDrawing = false

    @ColorInt
    private var selectedColor = Color.parseColor("#4589D0")

    private val normalPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#BDBDBD")
        style = Paint.Style.FILL
    }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics)
    }

    fun getDotCount(): Int = dotCount

    fun updateUnlockMode(mode: PatternUnlockMode) {
        unlockMode = mode
    }

    fun updateDotSelectedStateColor(@ColorInt color: Int) {
        selectedColor = color
        invalidate()
    }

    fun addPatternLockerListener(listener: OnPatternLockerListener) {
        listeners.add(listener)
    }

    fun clearPattern() {
        pattern.clear()
        isDrawing = false
        invalidate()
        listeners.toList().forEach { it.onCleared() }
    }

    /**
     * The grid is the largest centred square that fits, split into equal cells.
     */
    private val cellSize: Float
        get() = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat() / dotCount

    private fun centerX(dot: Dot): Float =
        paddingLeft + (width - paddingLeft - paddingRight - cellSize * dotCount) / 2 + cellSize * (dot.column + 0.5f)

    private fun centerY(dot: Dot): Float =
        paddingTop + (height - paddingTop - paddingBottom - cellSize * dotCount) / 2 + cellSize * (dot.row + 0.5f)

    private val dotRadius: Float
        get() = cellSize / 8

    /**
     * The dot whose touch area (a third of a cell around its centre) holds the point, if any.
     */
    private fun hitDot(x: Float, y: Float): Dot? {
        for (row in 0 until dotCount) {
            for (column in 0 until dotCount) {
                val dot = Dot(row, column)
                if (hypot(x - centerX(dot), y - centerY(dot)) <= cellSize / 3) return dot
            }
        }
        return null
    }

    private fun addDot(dot: Dot) {
        if (dot in pattern) return
        val last = pattern.lastOrNull()
        // A dot lying halfway between the last dot and this one is passed over, so it joins first.
        if (last != null && abs(dot.row - last.row) % 2 == 0 && abs(dot.column - last.column) % 2 == 0) {
            val middle = Dot((dot.row + last.row) / 2, (dot.column + last.column) / 2)
            if (middle != dot && middle !in pattern) pattern.add(middle)
        }
        pattern.add(dot)
        listeners.toList().forEach { it.onProgress(pattern.toMutableList()) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        touchX = event.x
        touchY = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pattern.clear()
                isDrawing = true
                parent?.requestDisallowInterceptTouchEvent(true)
                listeners.toList().forEach { it.onStarted() }
                hitDot(touchX, touchY)?.let { addDot(it) }
            }

            MotionEvent.ACTION_MOVE -> {
                if (isDrawing) hitDot(touchX, touchY)?.let { addDot(it) }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!isDrawing) return true
                isDrawing = false
                parent?.requestDisallowInterceptTouchEvent(false)
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    val completed = pattern.toMutableList()
                    listeners.toList().forEach { it.onComplete(completed) }
                    if (unlockMode == PatternUnlockMode.RELEASE) {
                        clearPattern()
                    }
                    performClick()
                } else {
                    clearPattern()
                }
            }
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        selectedPaint.color = selectedColor
        linePaint.color = selectedColor
        for (i in 1 until pattern.size) {
            canvas.drawLine(
                centerX(pattern[i - 1]), centerY(pattern[i - 1]),
                centerX(pattern[i]), centerY(pattern[i]), linePaint
            )
        }
        if (isDrawing && pattern.isNotEmpty()) {
            canvas.drawLine(centerX(pattern.last()), centerY(pattern.last()), touchX, touchY, linePaint)
        }
        for (row in 0 until dotCount) {
            for (column in 0 until dotCount) {
                val dot = Dot(row, column)
                val selected = dot in pattern
                canvas.drawCircle(
                    centerX(dot), centerY(dot),
                    if (selected) dotRadius * 1.5f else dotRadius,
                    if (selected) selectedPaint else normalPaint
                )
            }
        }
    }
}
