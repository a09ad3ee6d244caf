/*
 * Reads all categories ordered by update time, oldest first, and posts them on the default
 * EventBus in a CategoriesLoadedEvent with 0 as its first argument.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import com.fenvaro.note2.common.bus.CategoriesLoadedEvent
import com.fenvaro.note2.common.database.DatabaseManager

import org.greenrobot.eventbus.EventBus

suspend fun loadAllCategories() {
    val categoriesSort = DatabaseManager.instance.categoryDao.getCategoriesSortUpdateTimeAsc()
    EventBus.getDefault().post(
        CategoriesLoadedEvent(
            0,
            categoriesSort
        )
    )
}
