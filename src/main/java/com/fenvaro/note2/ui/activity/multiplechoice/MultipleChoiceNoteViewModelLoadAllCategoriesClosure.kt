/*
 * Reads every category sorted by ascending update time and posts the list on the default EventBus
 * in a CategoriesLoadedEvent with 0 as its first argument; it runs as a suspend function object.
 */
package com.fenvaro.note2.ui.activity.multiplechoice

import com.fenvaro.note2.common.bus.CategoriesLoadedEvent
import com.fenvaro.note2.common.database.DatabaseManager
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

internal class MultipleChoiceNoteViewModelLoadAllCategoriesClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val categories = DatabaseManager.getInstance().categoryDao.getCategoriesSortUpdateTimeAsc()
        EventBus.getDefault().post(CategoriesLoadedEvent(0, categories))
    }
}
