/*
 * Inserts the given category as a new database row and then posts a hint update event, as a
 * suspend function that takes the caller's coroutine scope but never uses it.
 */
package com.fenvaro.note2.weight.popup

import com.fenvaro.note2.common.bus.UpdateHintEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.entity.CategoryEntity
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

class NoteMorePopupAddCategoryDataClosure(private val data: Category) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        DatabaseManager.getInstance().categoryDao.insert(CategoryEntity(data))
        EventBus.getDefault().post(UpdateHintEvent())
    }
}
