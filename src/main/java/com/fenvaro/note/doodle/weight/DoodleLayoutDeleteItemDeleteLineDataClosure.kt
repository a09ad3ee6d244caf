/*
 * Deletes a line's stored data when a line item is deleted. The line file and its pen file go
 * first, then the matching database rows. Items that are not LineView are ignored.
 */
package com.fenvaro.note.doodle.weight

import com.fenvaro.note.doodle.base.BaseDoodleItemView
import com.fenvaro.note.doodle.database.DatabaseManager
import com.fenvaro.note.doodle.utils.deleteLine
import com.fenvaro.note.doodle.utils.deleteLinePen
import kotlinx.coroutines.CoroutineScope

class DoodleLayoutDeleteItemDeleteLineDataClosure(
    private val baseDoodleItemView: BaseDoodleItemView,
    private val layout: DoodleLayout
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (baseDoodleItemView !is LineView) return

        // 删除 line 数据
        deleteLine(layout.doodleId, baseDoodleItemView.itemId)
        // 删除 linePen 数据
        deleteLinePen(layout.doodleId, baseDoodleItemView.penId)

        // The line row is found by the view's itemId, while the pen row is found by its penId.
        DatabaseManager.instance.lineDao.deleteByLineId(baseDoodleItemView.itemId)
        DatabaseManager.instance.penDao.deleteByPenId(baseDoodleItemView.penId)
    }
}
