/*
 * Mutable drawing state for one split line; each default creates a fresh Path, Paint, RectF or
 * list per instance.
 */
package com.fenvaro.note.doodle.data

import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF

data class SplitLinePath(
    var id: Long,
    var linePath: Path = Path(),
    var linePaint: Paint = Paint(),
    var penId: Long,
    var dstRect: RectF = RectF(),
    var isSelected: Boolean = false,
    var lineSplitPathPoints: MutableList<PointF> = mutableListOf()
)
