/*
 * After a doodle type change, asks a LineView to recompute its points; other item views are left
 * as they are.
 */
package com.fenvaro.note.doodle.weight

import com.fenvaro.note.doodle.base.BaseDoodleItemView
import kotlinx.coroutines.CoroutineScope

class DoodleLayoutSetDoodleTypeRefreshLineClosure(
    private val baseDoodleItemView: BaseDoodleItemView
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (baseDoodleItemView !is LineView) return

        // 如果是 LineView 就刷新
        baseDoodleItemView.refreshLinePoints()
    }
}
