/*
 * Copies lines from one doodle into another, or deletes all lines of a doodle, keeping the
 * database rows in step with the line and pen data stored by the utils helpers. merger gives each
 * origin line a new time-based id, shifts its points down by mMergerHeight, saves its pens under
 * new ids for the target, saves the line data under the target and reinserts the row with the
 * target doodleId. deleteDoodleId removes each line's pen and line data before deleting the
 * doodle's rows. Both look up stored data by the row's doodleId and lineId.
 */
package com.fenvaro.note.doodle.helper

import com.fenvaro.note.doodle.database.DatabaseManager
import com.fenvaro.note.doodle.utils.deleteLine
import com.fenvaro.note.doodle.utils.deleteLinePen
import com.fenvaro.note.doodle.utils.getLine
import com.fenvaro.note.doodle.utils.getLinePen
import com.fenvaro.note.doodle.utils.saveLine
import com.fenvaro.note.doodle.utils.saveLinePen
import kotlinx.coroutines.delay

abstract class DoodleHelper {

    companion object {

        /**
         * 数据合并
         * @param targetDoodleId Long 合并目标DoodleId
         * @param originDoodleId Long 被合并的DoodleId
         * @param mMergerHeight Int 被合并线条的纵向偏移
         */
        suspend fun merger(
            targetDoodleId: Long,
            originDoodleId: Long,
            mMergerHeight: Int = 0
        ) {
            //合并数据库数据
            val allLines = DatabaseManager.instance.lineDao.getLineByDoodleId(originDoodleId)
            // A null or empty list from the DAO means nothing is merged.
            allLines?.forEach { line ->
                getLine(line.doodleId, line.lineId)?.apply {
                    // The new id is set on both the row and the stored data so the reinserted row
                    // still finds that data.
                    line.lineId = System.currentTimeMillis()
                    lineId = line.lineId

                    // With mMergerHeight 300, a point at y 120 becomes 420; split lists are
                    // shifted when present, otherwise the whole path.
                    if (lineSplitPathPointsList.isNullOrEmpty()) {
                        linePathPoints?.forEach { point ->
                            point.y = point.y + mMergerHeight
                        }
                    } else {
                        lineSplitPathPointsList.forEach { split ->
                            split.lineSplitPathPoints?.forEach { splitPoint ->
                                splitPoint.y = splitPoint.y + mMergerHeight
                            }
                        }
                    }

                    //复制线段上的画笔
                    lineSplitPathPointsList?.forEach {
                        // Pens are read from the origin doodle under the old id; a missing pen
                        // leaves the split's old penId.
                        val oldPen = getLinePen(line.doodleId, it.penId)
                        if (oldPen != null) {
                            // Waiting a millisecond before each currentTimeMillis keeps new pen
                            // and line ids from repeating.
                            delay(1)
                            it.penId = System.currentTimeMillis()
                            saveLinePen(targetDoodleId, it.penId, oldPen)
                        }
                    }
                    //复制当前线段上的画笔
                    getLinePen(line.doodleId, penId)?.let {
                        delay(1)
                        penId = System.currentTimeMillis()
                        saveLinePen(targetDoodleId, penId, it)
                    }
                    // Saved after the pen ids change, so the stored line refers to the copied
                    // pens.
                    saveLine(targetDoodleId, lineId, this)
                }

                line.doodleId = targetDoodleId
                DatabaseManager.instance.lineDao.insert(line)
                delay(1)
            }
        }

        /**
         * 删除本地所有关于该doodleId的文件
         */
        suspend fun deleteDoodleId(deleteDoodleId: Long) {
            val allLine = DatabaseManager.instance.lineDao.getLineByDoodleId(deleteDoodleId)
            if (!allLine.isNullOrEmpty()) {
                for (line in allLine) {
                    // Rows without stored data skip this cleanup but are still removed by the
                    // final DAO call.
                    getLine(deleteDoodleId, line.lineId)?.apply {
                        //清除画笔
                        deleteLinePen(deleteDoodleId, penId)
                        lineSplitPathPointsList?.forEach { deleteLinePen(deleteDoodleId, it.penId) }
                        //清除线
                        deleteLine(deleteDoodleId, line.lineId)
                    }
                }
            }
            //清除数据库
            DatabaseManager.instance.lineDao.deleteByDoodleId(deleteDoodleId)
        }
    }
}
