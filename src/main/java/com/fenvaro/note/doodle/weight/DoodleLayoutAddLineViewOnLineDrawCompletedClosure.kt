/*
 * Runs once a line stroke is finished. It looks up the layout's current pen in the database and
 * stores a per-line copy of that pen's settings and the line itself in files. It then inserts a
 * database row that only ties the line id to the doodle, and reports a line_add entry to the
 * undo/redo listener. If the pen lookup returns null, nothing is saved or reported.
 */
package com.fenvaro.note.doodle.weight

import com.fenvaro.note.doodle.data.Line
import com.fenvaro.note.doodle.data.LinePen
import com.fenvaro.note.doodle.data.entity.LineEntity
import com.fenvaro.note.doodle.database.DatabaseManager
import com.fenvaro.note.doodle.utils.saveLine
import com.fenvaro.note.doodle.utils.saveLinePen
import kotlinx.coroutines.CoroutineScope

class DoodleLayoutAddLineViewOnLineDrawCompletedClosure(
    private val layout: DoodleLayout,
    private val line: Line,
    private val lineView: LineView
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val linePen =
            DatabaseManager.instance.penDao.getPen(layout.currentDoodlePen.penId)
        linePen?.let {
            // The pen copy is filed under line.penId, not the looked-up pen's id, and its settings
            // are taken from the current pen.
            val pen = LinePen(
                line.penId,
                it.penType,
                it.size,
                it.color,
                it.alpha
            )
            saveLinePen(
                layout.doodleId,
                line.penId,
                pen
            )

            // 保存 Line 数据到文件
            saveLine(layout.doodleId, lineView.itemId, line)

            // 创建对应的 LineEntity 对象并插入数据库
            val lineEntity = LineEntity(
                lineId = lineView.itemId,
                doodleId = layout.doodleId,
                penId = -1L,
                linePathJson = "",
                lineType = ""
            )

            // A penId of -1 and an empty path JSON mark this row as file-backed, so
            // DoodleLayoutReadClosure skips pen and path migration for it when the doodle is read.
            DatabaseManager.instance.lineDao.insert(lineEntity)

            // 撤销重做记录
            layout.onUnRedoListener?.invoke(
                "line_add",
                layout.indexOfChild(lineView),
                lineView.itemId,
                null,
                line,
                null,
                pen,
                null,
                null,
                null
            )
        }
    }
}
