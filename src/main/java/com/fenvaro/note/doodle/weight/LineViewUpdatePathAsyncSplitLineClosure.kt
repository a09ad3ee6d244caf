/*
 * Suspend block that turns each of a LineView's split paths into a SplitLine holding its id,
 * sampled points and pen id, in list order.
 */
package com.fenvaro.note.doodle.weight

import com.fenvaro.note.doodle.data.SplitLine
import kotlinx.coroutines.CoroutineScope

/**
 * @ClassName LineViewUpdatePathAsyncSplitLineClosure
 * @Description 异步获取所有拆分线条路径上的点
 */
class LineViewUpdatePathAsyncSplitLineClosure(
    private val lineView: LineView
) : suspend (CoroutineScope) -> List<SplitLine> {

    override suspend fun invoke(scope: CoroutineScope): List<SplitLine> {
        val lines = mutableListOf<SplitLine>()
        // With no split paths, the result is an empty list.
        if (lineView.splitLinePaths.isNotEmpty()) {
            lineView.splitLinePaths.forEach { linePath ->
                val points = lineView.getLinePathPoints(linePath.linePath)
                lines.add(SplitLine(linePath.id, points, linePath.penId))
            }
        }
        return lines
    }
}
