/*
 * Draws a pill-shaped alpha slider: a checkerboard bitmap, a gradient over it from the current hue
 * fully transparent to fully opaque, and a round thumb whose position maps to alpha 0 to 255.
 * onSizeChanged must run before drawing or touch handling, because it derives the bar area, thumb
 * radius and travel width that onDraw and onTouchEvent both use. A touch moves the position
 * through seekTo, which sets alpha and reports onColorChange. Lifting or cancelling, and calls to
 * setColor and setAlpha, report onColorChangeCompleted. Seeks recompute alpha from the position,
 * while setColor and setAlpha recompute the position from alpha.
 */
package com.fenvaro.note.doodle.weight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.fenvaro.note.doodle.utils.dp2Px

class AlphaColorSeekBar : View {

    companion object {
        /**
         * Inset on every side between the view edge and the bar, in whole pixels.
         */
        val MARGIN = dp2Px(8f)
    }

    private var background: Bitmap? = null
    private var roundedBackgroundBitmapDrawable: RoundedBitmapDrawable? = null
    private var alphaColorPaint = Paint()
    private var thumbPaint = Paint()
    private var thumbPressPaint = Paint()
    private var mWidth = 0f
    private var mHeight = 0f
    private var seekbarWidth = 0f
    /**
     * Position scale: currentPosition runs from 0 to this value, with 100 meaning alpha 255.
     */
    private var maxPosition = 100f
    private var currentPosition = 0f
    /**
     * Hue, saturation and value of the colour being edited; its alpha is kept apart in alpha.
     */
    private var hsvColor = floatArrayOf(360f, 1f, 1f)
    private var alpha = 255
    private var onColorChangeListener: OnColorChangeListener? = null
    private var thumbWidth = 0f
    private var thumbRadius = 0f
    /**
     * True from ACTION_DOWN until up or cancel; gates drag seeking and the pressed halo.
     */
    private var isMovingSeekBar = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        alphaColorPaint.isAntiAlias = true

        thumbPaint.apply {
            isAntiAlias = true
            color = Color.WHITE
        }

        thumbPressPaint.apply {
            isAntiAlias = true
            color = Color.BLACK
            this.alpha = 50
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Worked example at density 3: a 300 by 60 px view has MARGIN 24, so mWidth is 252 and
        // mHeight 12.
        mWidth = (w - MARGIN * 2).toFloat()
        mHeight = (h - MARGIN * 2).toFloat()
        // Skips creating the bitmap when the size is zero or negative, since createBitmap rejects
        // such a width or height.
        if (mWidth > 0f && mHeight > 0f) {
            // Square size is mHeight / 2.8, so a 12 px bar gets 4 px squares.
            background = createBlackWhiteBackground(
                (mWidth - paddingStart - paddingEnd).toInt(),
                (mHeight - paddingTop - paddingBottom).toInt(),
                (mHeight / 2.8).toInt()
            )
            background?.let {
                roundedBackgroundBitmapDrawable =
                    RoundedBitmapDrawableFactory.create(resources, it)
                roundedBackgroundBitmapDrawable?.apply {
                    // Half the height rounds the ends into the same pill shape as the gradient
                    // drawn in onDraw.
                    cornerRadius = mHeight / 2
                }
                roundedBackgroundBitmapDrawable?.setBounds(
                    MARGIN,
                    MARGIN,
                    w - MARGIN,
                    h - MARGIN
                )
            }
        }
        thumbRadius = mHeight / 2
        thumbWidth = mHeight
        // The thumb centre travels only mWidth minus one thumb width, which keeps the thumb inside
        // the bar: 252 - 12 = 240 in the example above.
        seekbarWidth = mWidth - mHeight
        // Rebuilt here because the gradient spans the view width, which is only known once the
        // size is set.
        updatePaintShader()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        roundedBackgroundBitmapDrawable?.draw(canvas)
        canvas.drawRoundRect(
            MARGIN.toFloat(),
            MARGIN.toFloat(),
            (width - MARGIN).toFloat(),
            (height - MARGIN).toFloat(),
            mHeight / 2,
            mHeight / 2,
            alphaColorPaint
        )
        // Maps position back to pixels: position 50 gives 120, so circleX = 120 + 6 + 24 = 150 in
        // the example above.
        val thumbMoveDistance = currentPosition / maxPosition * seekbarWidth
        val circleX = thumbMoveDistance + thumbRadius + MARGIN
        val circleY = (height / 2).toFloat()
        // The halo has twice the thumb radius and is drawn first, so the white thumb sits on top.
        if (isMovingSeekBar) {
            canvas.drawCircle(
                circleX,
                circleY,
                mHeight,
                thumbPressPaint
            )
        }
        canvas.drawCircle(
            circleX,
            circleY,
            thumbRadius,
            thumbPaint
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over the horizontal drag.
                parent.requestDisallowInterceptTouchEvent(true)
                isMovingSeekBar = true
                // Subtracting the margin and radius makes the touch point the thumb centre, as in
                // the drawn thumb.
                seekTo(((x - MARGIN - thumbRadius) / seekbarWidth) * maxPosition)
            }
            MotionEvent.ACTION_MOVE -> {
                parent.requestDisallowInterceptTouchEvent(true)
                if (isMovingSeekBar) {
                    val currentProgress = (x - MARGIN - thumbRadius) / seekbarWidth * maxPosition
                    seekTo(currentProgress)
                }
                invalidate()

            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isMovingSeekBar = false
                invalidate()
                // Completion is reported even when a tap left the value unchanged.
                onColorChangeListener?.onColorChangeCompleted(
                    currentPosition,
                    getCurrentColor(),
                    alpha
                )
            }
        }
        // Returning true claims the gesture, so later move and up events arrive here.
        return true
    }

    // Checkerboard drawn behind the translucent gradient
    fun createBlackWhiteBackground(w: Int, h: Int, squareSize: Int): Bitmap {
        // RGB_565 suffices because the checkerboard is opaque. Each 2 * squareSize cell on the
        // white fill gets two grey squares on its diagonal; with squareSize 4, the grey squares
        // cover 0 to 4 and 4 to 8 on both axes of each 8 px cell.
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.DITHER_FLAG)
        canvas.drawColor(Color.parseColor("#FFFFFF"))
        paint.color = Color.parseColor("#A2A19F")
        for (x in 0 until bitmap.width step squareSize * 2) {
            for (y in 0 until bitmap.height step squareSize * 2) {
                canvas.drawRect(
                    x.toFloat(),
                    y.toFloat(),
                    (x + squareSize).toFloat(),
                    (y + squareSize).toFloat(),
                    paint
                )
                canvas.drawRect(
                    (x + squareSize).toFloat(),
                    (y + squareSize).toFloat(),
                    (x + squareSize * 2).toFloat(),
                    (y + squareSize * 2).toFloat(),
                    paint
                )
            }
        }
        return bitmap
    }

    private fun updatePaintShader() {
        val rgb = Color.HSVToColor(hsvColor)
        // The start colour has the same hue with alpha 0, and HSVToColor without an alpha argument
        // makes the end colour opaque, so the bar fades from clear to solid, left to right.
        val rgb0 = Color.HSVToColor(0, hsvColor)
        val linearGradient = LinearGradient(
            0f,
            0f,
            width.toFloat(),
            0f,
            rgb0,
            rgb,
            Shader.TileMode.CLAMP
        )
        alphaColorPaint.shader = linearGradient
    }

    private fun updateProgress() {
        // Inverse of the mapping in seekTo: alpha 128 gives about 50.2.
        currentPosition = (alpha / 255.0f) * 100f
    }

    private fun seekTo(curr: Float) {
        currentPosition = curr
        if (currentPosition > maxPosition) {
            currentPosition = maxPosition
        }
        if (currentPosition < 0f) {
            currentPosition = 0f
        }
        // Clamping above keeps alpha within 0 to 255; position 50 gives 127 because toInt
        // truncates 127.5.
        alpha = (currentPosition / maxPosition * 255).toInt()
        invalidate()
        onColorChangeListener?.onColorChange(currentPosition, getCurrentColor())
    }

    fun getCurrentColor(): Int {
        return Color.HSVToColor(alpha, hsvColor)
    }

    fun setColor(color: Int) {
        // The colour's own alpha moves the thumb, and its hue feeds a new gradient.
        val alpha = Color.alpha(color)
        val hsvColor = FloatArray(3)
        Color.colorToHSV(color, hsvColor)
        this.alpha = alpha
        this.hsvColor = hsvColor
        updatePaintShader()
        updateProgress()
        invalidate()
        onColorChangeListener?.onColorChangeCompleted(
            currentPosition,
            getCurrentColor(),
            alpha
        )
    }

    fun setAlpha(alpha: Int) {
        // Changes only alpha; the gradient and hue stay as they were.
        this.alpha = alpha
        updateProgress()
        invalidate()
        onColorChangeListener?.onColorChangeCompleted(
            currentPosition,
            getCurrentColor(),
            alpha
        )
    }

    fun setOnColorChangeListener(listener: OnColorChangeListener) {
        onColorChangeListener = listener
    }

    interface OnColorChangeListener {
        fun onColorChange(curr: Float, color: Int)
        fun onColorChangeCompleted(curr: Float, color: Int, alpha: Int)
    }
}
