/*
 * Loads all categories and all labels on the IO dispatcher and delivers each list as an event-bus
 * post rather than a return value. Categories carry source type 1 and labels carry 2, so
 * subscribers can tell the lists apart.
 */
package com.fenvaro.search_component.ui.fragment.note

import androidx.lifecycle.viewModelScope

import com.fenvaro.note2.common.base.BaseViewModel
import com.fenvaro.note2.common.bus.CategoriesLoadedEvent
import com.fenvaro.note2.common.bus.LabelsLoadedEvent
import com.fenvaro.note2.common.database.DatabaseManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class NoteSearchViewModel : BaseViewModel() {
    fun getAllCategories() {
        viewModelScope.launch(Dispatchers.IO) {
            val categories = DatabaseManager.getInstance().categoryDao.getCategoriesSortUpdateTimeAsc()
            EventBus.getDefault().post(CategoriesLoadedEvent(1, categories))
        }
    }

    fun getAllLabels() {
        viewModelScope.launch(Dispatchers.IO) {
            val labels = DatabaseManager.getInstance().labelDao.getLabelsSortUpdateTime()
            EventBus.getDefault().post(LabelsLoadedEvent(2, labels))
        }
    }
}
