/*
 * Shows a random four-character code, each character in its own colour and tilted a little, over
 * a few crossing lines, for a person to read and type back. refresh draws a new code, and
 * isEqualsIgnoreCase tells whether a typed text matches the code shown. Characters that are easy
 * to mistake for one another (0/O, 1/I/L) are left out.
 */
package com.fenvaro.notes.encryption.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import kotlin.random.Random

class ValidationCodeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val codeLength = 4
    private val codeChars = "23456789ABCDEFGHJKMNPQRSTUVWXYZ"
    private var code = ""
    private val charColors = IntArray(codeLength)
    private val charAngles = FloatArray(codeLength)
    private val lines = FloatArray(4 * 3)

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.DEFAULT_BOLD
        textAlign = Paint.Align.CENTER
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = dp(1.5f)
        color = Color.parseColor("#9E9E9E")
    }

    init {
        isClickable = true
        minimumHeight = dp(48f).toInt()
        refresh()
    }

    /**
     * Draws a new code; the one shown before no longer matches.
     */
    fun refresh() {
        code = (1..codeLength).map { codeChars[Random.nextInt(codeChars.length)] }.joinToString("")
        for (i in 0 until codeLength) {
            charColors[i] = Color.rgb(Random.nextInt(0, 160), Random.nextInt(0, 160), Random.nextInt(0, 160))
            charAngles[i] = Random.nextInt(-20, 21).toFloat()
        }
        for (i in lines.indices) {
            lines[i] = Random.nextFloat()
        }
        invalidate()
    }

    fun isEqualsIgnoreCase(input: String?): Boolean {
        return input != null && input.trim().equals(code, ignoreCase = true)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(if (isEnabled) Color.parseColor("#EEF3FA") else Color.parseColor("#E0E0E0"))
        val cellWidth = width / codeLength.toFloat()
        textPaint.textSize = minOf(height * 0.7f, cellWidth * 0.8f)
        val metrics = textPaint.fontMetrics
        val baseline = height / 2f - (metrics.ascent + metrics.descent) / 2
        for (i in 0 until codeLength) {
            val centerX = cellWidth * (i + 0.5f)
            textPaint.color = charColors[i]
            canvas.save()
            canvas.rotate(charAngles[i], centerX, height / 2f)
            canvas.drawText(code[i].toString(), centerX, baseline, textPaint)
            canvas.restore()
        }
        for (i in lines.indices step 4) {
            canvas.drawLine(
                lines[i] * width, lines[i + 1] * height,
                lines[i + 2] * width, lines[i + 3] * height, linePaint
            )
        }
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
}
