/*
 * Suspend block that returns the points of the given LineView's main linePath, as produced by
 * getLinePathPoints.
 */
package com.fenvaro.note.doodle.weight

import android.graphics.PointF
import kotlinx.coroutines.CoroutineScope

/**
 * @ClassName LineViewUpdatePathAsyncLineClosure
 * @Description 异步获取线条路径上的点
 */
class LineViewUpdatePathAsyncLineClosure(
    private val lineView: LineView
) : suspend (CoroutineScope) -> List<PointF> {

    override suspend fun invoke(scope: CoroutineScope): List<PointF> =
        lineView.getLinePathPoints(lineView.linePath)
}
