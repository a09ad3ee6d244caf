/*
 * Suspend block that, for a LineView item only, clears its selection, rebuilds its path and
 * reapplies the pen given by its own penId.
 */
package com.fenvaro.note.doodle.weight

import com.fenvaro.note.doodle.base.BaseDoodleItemView
import kotlinx.coroutines.CoroutineScope

/**
 * @ClassName LassoViewResetLassoClosure
 * @Description 重置套索选中项的选中状态、路径和画笔
 */
class LassoViewResetLassoClosure(
    private val itemView: BaseDoodleItemView
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (itemView is LineView) {
            itemView.updateSelected(false)
            itemView.updatePath()
            itemView.updatePen(itemView.penId)
        }
    }
}
