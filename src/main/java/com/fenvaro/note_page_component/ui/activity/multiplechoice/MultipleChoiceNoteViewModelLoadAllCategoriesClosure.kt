/*
 * Loads all categories with the most recently updated first and posts them on the default EventBus
 * in a CategoriesLoadedEvent.
 */
package com.fenvaro.note_page_component.ui.activity.multiplechoice

import com.fenvaro.note2.common.bus.CategoriesLoadedEvent
import com.fenvaro.note2.common.database.DatabaseManager

import kotlinx.coroutines.CoroutineScope

import org.greenrobot.eventbus.EventBus

class MultipleChoiceNoteViewModelLoadAllCategoriesClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Reversing the ascending query puts the most recently updated category first.
        val userCategory = DatabaseManager.getInstance().categoryDao.getCategoriesSortUpdateTimeAsc().reversed()
        EventBus.getDefault().post(CategoriesLoadedEvent(0, userCategory))
    }
}
