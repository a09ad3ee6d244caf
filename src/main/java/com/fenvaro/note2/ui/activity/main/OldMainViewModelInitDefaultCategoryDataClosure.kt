/*
 * Seeds two categories, "Work" and "Home", when run as a suspend block: it builds both entities,
 * inserts them in one DAO call, posts an UpdateHintEvent, then sets app_isFirstStart to false in
 * shared preferences.
 */
package com.fenvaro.note2.ui.activity.main

import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.bus.UpdateHintEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.database.dao.CategoryDao
import com.fenvaro.note2.data.entity.CategoryEntity
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

// Inserts the default categories and clears the first-start flag.
internal class OldMainViewModelInitDefaultCategoryDataClosure :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val entityList: MutableList<CategoryEntity> = ArrayList()
        // Each entity receives the same value of time as both its first and fourth constructor
        // arguments.
        var time = 1652408789000L
        entityList.add(CategoryEntity(time, "Work", "", time, true))
        time = 1652408848523L
        entityList.add(CategoryEntity(time, "Home", "", time, true))
        val categoryDao: CategoryDao = DatabaseManager.Companion.getInstance().categoryDao
        // Spreading the list into an array passes both entities to a single insert call.
        categoryDao.insert(*entityList.toTypedArray())
        EventBus.getDefault().post(UpdateHintEvent())
        App.Companion.getSharedPreferences().edit()
            .putBoolean("app_isFirstStart", false)
            .apply()
    }
}
