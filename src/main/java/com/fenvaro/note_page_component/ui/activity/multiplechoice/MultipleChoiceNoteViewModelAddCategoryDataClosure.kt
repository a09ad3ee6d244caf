/*
 * Inserts a new category, then bumps the update time of every category that existed before it, and
 * posts an UpdateHintEvent once the database writes are done.
 */
package com.fenvaro.note_page_component.ui.activity.multiplechoice

import com.fenvaro.note2.common.bus.UpdateHintEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.entity.CategoryEntity

import kotlinx.coroutines.CoroutineScope

import org.greenrobot.eventbus.EventBus

class MultipleChoiceNoteViewModelAddCategoryDataClosure(
    private val data: Category
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The list is read before the insert, so the new category is not among those touched; the
        // two reversals cancel out, leaving ascending order.
        val allCategories = DatabaseManager.getInstance().categoryDao.getCategoriesSortUpdateTimeAsc().reversed()
        DatabaseManager.getInstance().categoryDao.insert(CategoryEntity(data))
        // Touch the update time of each previously existing category, oldest first.
        allCategories.reversed().forEach {
            DatabaseManager.getInstance().categoryDao
                .updateCategoryUpdateTime(it.id, System.currentTimeMillis())
        }
        EventBus.getDefault().post(UpdateHintEvent())
    }
}
