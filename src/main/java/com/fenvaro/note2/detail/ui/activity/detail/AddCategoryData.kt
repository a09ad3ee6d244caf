/*
 * Inserts a new category, then restamps the update time of every category that existed before it,
 * and posts UpdateHintEvent(false) on the default EventBus.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import com.fenvaro.note2.common.bus.UpdateHintEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.entity.CategoryEntity

import org.greenrobot.eventbus.EventBus

suspend fun addCategoryData(newCategory: Category) {
    // Read before the insert, so this list holds only the earlier categories and the loop never
    // touches the new one.
    val categoriesSort = DatabaseManager.instance.categoryDao.getCategoriesSortUpdateTimeAsc()

    val categoryEntity = CategoryEntity(newCategory)
    DatabaseManager.instance.categoryDao.insert(categoryEntity)

    for (item in categoriesSort.reversed()) {
        // Refresh the update time of each existing category, last one first
        DatabaseManager.instance.categoryDao.updateCategoryUpdateTime(item.id, System.currentTimeMillis())
    }
    EventBus.getDefault().post(UpdateHintEvent(false))

}
