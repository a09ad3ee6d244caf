/*
 * Suspend job that saves a new category and then refreshes the update time of every category that
 * existed before it. When the writes finish it posts an UpdateHintEvent on the default EventBus.
 * The coroutine scope argument is not used.
 */
package com.fenvaro.note_page_component.weight

import com.fenvaro.note2.common.bus.UpdateHintEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.entity.CategoryEntity
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

class NoteMorePopupAddCategoryDataClosure(
    private val data: Category,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Read before the insert, so the new category is not in this list. It is reversed here and
        // again in the loop below, so the loop walks the list in ascending update-time order.
        val categories =
            DatabaseManager.instance.categoryDao.getCategoriesSortUpdateTimeAsc().reversed()

        val categoryEntity = CategoryEntity(data)
        // Each existing category is stamped with its own currentTimeMillis call, so their relative
        // order is kept.
        DatabaseManager.instance.categoryDao.insert(categoryEntity)
        // Refresh the update time of the existing categories, oldest first
        categories.reversed().forEach { category ->
            DatabaseManager.instance.categoryDao.updateCategoryUpdateTime(
                category.id,
                System.currentTimeMillis()
            )
        }

        // Posted only after the insert and all the timestamp updates, so listeners see the final
        // state.
        EventBus.getDefault().post(UpdateHintEvent())
    }
}
