/*
 * Suspend block that clears the selected state of the given item when it is a LineView, leaving
 * other item types untouched.
 */
package com.fenvaro.note.doodle.weight

import com.fenvaro.note.doodle.base.BaseDoodleItemView
import kotlinx.coroutines.CoroutineScope

/**
 * @ClassName LassoViewCancelSelectedClosure
 * @Description 取消套索选中项的选中状态
 */
class LassoViewCancelSelectedClosure(
    private val itemView: BaseDoodleItemView
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (itemView is LineView) {
            itemView.updateSelected(false)
        }
    }
}
