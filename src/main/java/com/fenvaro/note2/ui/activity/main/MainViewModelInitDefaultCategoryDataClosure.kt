/*
 * On first start, inserts two default categories, "Work" and "Home", in one vararg call. It then
 * posts an UpdateHintEvent on the default EventBus and stores false under the "app_isFirstStart"
 * preference.
 */
package com.fenvaro.note2.ui.activity.main

import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.bus.UpdateHintEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.entity.CategoryEntity

import kotlinx.coroutines.CoroutineScope

import org.greenrobot.eventbus.EventBus

/***
 * 为首次启动加载默认分类数据
 *
 */
internal class MainViewModelInitDefaultCategoryDataClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val categoryList = mutableListOf<CategoryEntity>()
        // Each entity takes the same long value as both its first and fourth argument, with an
        // empty description and true.
        categoryList.add(
            CategoryEntity(
                1652408789000L,
                "Work",
                description = "",
                1652408789000L,
                true
            )
        )
        categoryList.add(
            CategoryEntity(
                1652408848523L,
                "Home",
                description = "",
                1652408848523L,
                true
            )
        )
        DatabaseManager.getInstance().categoryDao.insert(*categoryList.toTypedArray())
        EventBus.getDefault().post(UpdateHintEvent())
        // apply() commits the flag asynchronously, after the insert and the event.
        App.sharedPreferences.edit().putBoolean("app_isFirstStart", false).apply()
    }
}
