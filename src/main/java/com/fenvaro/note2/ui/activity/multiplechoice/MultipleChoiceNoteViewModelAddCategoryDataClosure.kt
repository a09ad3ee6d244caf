/*
 * Adds the given category to the database, restamps the update time of every category that existed
 * before it, then posts UpdateHintEvent(false) on the default EventBus; it runs as a suspend
 * function object.
 */
package com.fenvaro.note2.ui.activity.multiplechoice

import com.fenvaro.note2.common.bus.UpdateHintEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.entity.CategoryEntity
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

internal class MultipleChoiceNoteViewModelAddCategoryDataClosure(
    private val data: Category
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Read before the insert, so the new category is not in this list.
        val list = DatabaseManager.getInstance().categoryDao.getCategoriesSortUpdateTimeAsc()
        val categoryEntity = CategoryEntity(data)
        DatabaseManager.getInstance().categoryDao.insert(categoryEntity)
        for (category in list.reversed()) {
            DatabaseManager.getInstance().categoryDao
                .updateCategoryUpdateTime(category.id, System.currentTimeMillis())
        }
        EventBus.getDefault().post(UpdateHintEvent(false))
    }
}
