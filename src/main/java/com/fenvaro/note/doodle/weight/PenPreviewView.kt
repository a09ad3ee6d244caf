/*
 * Shows a sample stroke for a pen. On each size change, it samples a cubic Bezier curve that runs
 * from the left middle to the right middle, with control points at the top and bottom edges, and
 * joins the samples into a polyline. updatePen replaces the paint with one built from the pen
 * settings stored in the database. setPenSize and setPenColor adjust the current paint and redraw.
 */
package com.fenvaro.note.doodle.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DiscretePathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.fenvaro.note.doodle.data.enums.DoodlePen
import com.fenvaro.note.doodle.database.DatabaseManager
import com.fenvaro.note.doodle.utils.dp2Px
import com.fenvaro.note.doodle.utils.initDefaultPen
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 画笔预览view
 */
class PenPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Rebuilt from scratch on every size change.
     */
    var path = Path()
    /**
     * Default look: a black 5dp round stroke. updatePen replaces this object.
     */
    var paint: Paint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 5f.dp2Px()
        color = Color.BLACK
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val points = initializePreviewCurve(context, w, h)
        path.reset()
        path.moveTo(points[0][0], points[0][1])
        for (i in 1 until points.size) {
            path.lineTo(points[i][0], points[i][1])
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }

    /**
     * Example: w=284, h=100 gives start (20,50), controls (99.4,0) and (184.6,100), end
     * (264.12,50). The control polygon is about 93.8+131.4+93.9=319.1px long, so at density 2
     * there are 159 samples. Steps are even in the curve parameter, not in arc length.
     */
    fun initializePreviewCurve(context: Context, w: Int, h: Int): List<FloatArray> {
        val points = arrayOf<FloatArray>(
            FloatArray(2), FloatArray(2), FloatArray(2), FloatArray(2)
        )
        points[0][0] = w.toFloat() / 14.2f
        points[1][0] = w.toFloat() * 0.35f
        points[2][0] = w.toFloat() * 0.65f
        points[3][0] = w.toFloat() * 0.93f
        points[0][1] = h.toFloat() / 2f
        points[1][1] = 0f
        points[2][1] = h.toFloat()
        points[3][1] = h.toFloat() / 2f
        val midPoints = ArrayList<FloatArray>()
        val distance = dist(
            points[0][0], points[0][1], points[1][0], points[1][1]
        ) + dist(
            points[1][0], points[1][1], points[2][0], points[2][1]
        ) + dist(points[2][0], points[2][1], points[3][0], points[3][1])

        // 每隔 1dp 取一个曲线上的点
        val distanceStep = context.resources.displayMetrics.density
        // Each parameter value is i*step/distance, which stays below 1, so the exact end point is
        // never sampled.
        for (i in 0 until (distance / distanceStep).toInt()) {

            val midPoint = FloatArray(2)
            midPoints.add(midPoint)
            cubicBezier(
                points[0][0], points[0][1],
                points[1][0], points[1][1],
                points[2][0], points[2][1],
                points[3][0], points[3][1],
                i * distanceStep / distance, midPoint
            )
        }

        return midPoints
    }

    fun dist(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val dx = x2 - x1
        val dy = y2 - y1
        return sqrt((dx * dx + dy * dy).toDouble()).toFloat()
    }

    /**
     * Evaluates the cubic Bernstein form at parameter percent and writes the point into midPoint,
     * so no new array is made. percent 0 gives the start point and percent 1 gives the end point.
     */
    fun cubicBezier(
        x1: Float, y1: Float,
        cx1: Float, cy1: Float,
        cx2: Float, cy2: Float,
        x2: Float, y2: Float,
        percent: Float, midPoint: FloatArray
    ) {
        val position1 =
            (1 - percent).toDouble().pow(3.0) * x1 + 3 * (1 - percent).toDouble()
                .pow(2.0) * percent * cx1 + 3 * (1 - percent) * percent * percent * cx2 + percent * percent * percent * x2
        val position2 =
            (1 - percent).toDouble().pow(3.0) * y1 + 3 * (1 - percent).toDouble()
                .pow(2.0) * percent * cy1 + 3 * (1 - percent) * percent * percent * cy2 + percent * percent * percent * y2
        midPoint[0] = position1.toFloat()
        midPoint[1] = position2.toFloat()
    }

    /**
     * 更新画笔预览
     */
    fun updatePen(pen: DoodlePen) {
        paint.reset()
        // The paint becomes a fresh default pen. If the DAO finds no stored pen for this id, only
        // those defaults apply.
        initDefaultPen().apply {
            paint = this
            val dpDao = DatabaseManager.getInstance().penDao
            dpDao.getPen(pen.penId)?.let {
                strokeWidth = it.size.dp2Px()
                color = it.color
                alpha = it.alpha
                if (pen == DoodlePen.LINE_PENCIL) {
                    // The pencil gets a roughened edge: the path is cut into 2px pieces, each
                    // shifted by up to 6px.
                    pathEffect = DiscretePathEffect(2f, 6f)
                }
            }
            invalidate()
        }
    }

    /**
     * 设置画笔预览尺寸
     */
    fun setPenSize(penSize: Int) {
        // The size is in dp and is converted to px here.
        paint.strokeWidth = penSize.dp2Px()
        invalidate()
    }

    /**
     * 设置画笔颜色
     */
    fun setPenColor(color: Int) {
        paint.color = color
        invalidate()
    }

}
