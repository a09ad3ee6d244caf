/*
 * Takes the given item views out of the layout's view hierarchy and out of its tracked itemViews
 * list, then reports the new item count to the doodle listener once.
 */
package com.fenvaro.note.doodle.weight

import com.fenvaro.note.doodle.base.BaseDoodleItemView
import kotlinx.coroutines.CoroutineScope

class DoodleLayoutRemoveItemClosure(
    private val itemViews: Array<out BaseDoodleItemView>,
    private val layout: DoodleLayout
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // 删除相关数据
        itemViews.forEach { baseDoodleItemView ->
            layout.removeView(baseDoodleItemView)
            // Both removals are needed so that the reported count matches the views still shown.
            layout.itemViews.remove(baseDoodleItemView)
        }
        // 重新统计 itemView 数量
        layout.onDoodleListener?.onItemSize(layout.itemViews.size)
    }
}
