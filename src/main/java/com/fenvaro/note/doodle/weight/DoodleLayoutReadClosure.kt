/*
 * Loads a doodle's line rows and rebuilds the layout from them, moving any pen or path data still
 * held in the database into files along the way. Rows are fetched in the calling coroutine, and
 * every row is then handled on the main dispatcher. A referenced pen row is copied to a pen file
 * and deleted. Embedded path JSON is parsed, written to a line file and replaced by a slim row. A
 * LineView is added for each row. One empty LineView is appended at the end even when the list is
 * null.
 */
package com.fenvaro.note.doodle.weight

import android.graphics.PointF
import com.fenvaro.note.doodle.data.Line
import com.fenvaro.note.doodle.data.LinePen
import com.fenvaro.note.doodle.data.entity.LineEntity
import com.fenvaro.note.doodle.database.DatabaseManager
import com.fenvaro.note.doodle.utils.saveLine
import com.fenvaro.note.doodle.utils.saveLinePen
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DoodleLayoutReadClosure(
    private val doodleId: Long,
    private val layout: DoodleLayout
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // 获取对应 doodle 的 List<LineEntity>
        val list = DatabaseManager.instance.lineDao.getLineByDoodleId(doodleId)
        // 获取相关的 Line 对象并添加到 DoodleLayout 中。
        CoroutineScope(Dispatchers.Main).launch {
            // The work runs in a new Main scope rather than the passed scope, so invoke returns
            // before any view is added.
            list?.forEach {
                // -1 marks rows already moved to files; any other id still points at a pen row
                // that must be copied out.
                if (it.penId != -1L) {
                    // 将线的笔数据保存到文件
                    val linePen = DatabaseManager.instance.penDao.getPen(it.penId)
                    // When the pen row is missing, no pen file is written and the row's penId is
                    // left as it is.
                    linePen?.let { pen ->
                        val linePen = LinePen(
                            pen.penId,
                            pen.penType,
                            pen.size,
                            pen.color,
                            pen.alpha
                        )
                        // The pen file is written before the pen row is deleted, so the settings
                        // exist in at least one place throughout.
                        saveLinePen(doodleId, it.penId, linePen)
                        // 删除 Pen 数据
                        DatabaseManager.instance.penDao.deleteByPenId(it.penId)
                    }
                }

                // Rows with an empty path are already file-backed and only get a view. addLineView
                // still receives the original entity it, with its old penId and path, not the slim
                // row inserted here.
                if (it.linePathJson.isNotEmpty()) { // 如果 line 数据存在就将数据读回文件
                    // 获取 linePt 列表
                    val linePt = Gson().fromJson<List<PointF>>(
                        it.linePathJson,
                        object : TypeToken<List<PointF>>() {}.type
                    )
                    // 将 linePts 转成 line 对象
                    val line = Line(
                        it.lineId,
                        linePt,
                        null,
                        it.penId
                    )
                    // 保存 line 数据到文件
                    saveLine(doodleId, it.lineId, line)

                    // 由于 line 相关的数据已经被保存在文件中，所以在数据库中只保存一个 doodleId 和 lineId 即可。可以确定笔迹属于哪个 doodle。
                    val lineEntity = LineEntity(
                        lineId = it.lineId,
                        doodleId = doodleId,
                        penId = -1L,
                        linePathJson = "",
                        lineType = ""
                    )
                    // 将数据保存到数据库
                    DatabaseManager.instance.lineDao.insert(lineEntity)

                }
                // 添加 lineView
                layout.addLineView(it, layout.childCount)
            }
            // 填充完数据在后面填充一个空的 LineView
            layout.addLineView(null, layout.childCount)
        }
    }
}
