/*
 * Inserts a new category, then stamps every category that existed before it with the current time
 * and posts an UpdateHintEvent on the default EventBus.
 */
package com.fenvaro.note2.detail.ui.activity

import com.fenvaro.note2.common.bus.UpdateHintEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.entity.CategoryEntity
import org.greenrobot.eventbus.EventBus

suspend fun addCategoryData(data: Category) {
    // The list is read before the insert, so the new category is never touched by the loop, and
    // with no earlier categories the loop does nothing.
    val categories =
        DatabaseManager.instance.categoryDao.getCategoriesSortUpdateTimeAsc()
    DatabaseManager.instance.categoryDao.insert(CategoryEntity(data))
    // Touch the update time of every category loaded before the insert, most recent first
    categories.reversed().forEach { entity ->
        DatabaseManager.instance.categoryDao.updateCategoryUpdateTime(
            entity.id, System.currentTimeMillis()
        )
    }
    EventBus.getDefault().post(UpdateHintEvent())
}
