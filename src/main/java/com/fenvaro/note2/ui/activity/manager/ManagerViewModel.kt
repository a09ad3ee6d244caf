/*
 * Backs a manager screen that lists, reorders, renames, hides, adds and deletes either labels or
 * categories. loadManagerData must run first, because it sets currentActionType and every later
 * edit picks the label or category DAO by that value. Each method does its database work in a
 * coroutine on Dispatchers.IO. Loaded lists and change notices go out as EventBus events, and add
 * or delete results are signalled through dataState.
 */
package com.fenvaro.note2.ui.activity.manager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.fenvaro.note2.common.base.BaseViewModel
import com.fenvaro.note2.common.bus.CategoriesLoadedEvent
import com.fenvaro.note2.common.bus.LabelsLoadedEvent
import com.fenvaro.note2.common.bus.UpdateHintEvent
import com.fenvaro.note2.common.bus.UpdateHintLayoutEvent
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.data.entity.LabelEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class ManagerViewModel : BaseViewModel() {
    /**
     * Carries no data of its own: add and delete always post an empty string, so observers only
     * learn that something changed.
     */
    var dataState = MutableLiveData<String?>()

    // 1 = labels, 2 = categories
    var currentActionType = 0
        /**
         * Only loadManagerData writes this value. Until it runs the value stays 0, which matches
         * neither type, so the update, add and delete calls change nothing in the database.
         */
        private set

    /**
     * A type that matches neither constant records the type but loads and posts nothing.
     */
    fun loadManagerData(type: Int) {
        currentActionType = type
        viewModelScope.launch(Dispatchers.IO) {
            when (type) {
                ManagerActivity.ACTION_LABEL -> {
                    val list = DatabaseManager.getInstance().labelDao.getLabelsSortUpdateTime()
                    // Runs one note query per label, matched by label name, and stores the size of
                    // the returned list as the count.
                    list.forEach { it.noteCount = DatabaseManager.getInstance().noteDao.getLabelNotesByLabelNameSortLastUpdateTime(it.name).size }
                    EventBus.getDefault().post(LabelsLoadedEvent(0, list))
                }
                ManagerActivity.ACTION_CATEGORY -> {
                    val list =
                        DatabaseManager.getInstance().categoryDao.getCategoriesSortUpdateTimeAsc()
                    // Unlike labels, categories count their notes by category id.
                    list.forEach { it.count = DatabaseManager.getInstance().noteDao.getCategoryNotesSortLastUpdateTime(it.id).size }
                    EventBus.getDefault().post(CategoriesLoadedEvent(0, list))
                }
            }
        }
    }

    /**
     * Saves the on-screen order as update times. Null or empty input returns at once and posts no
     * hint event.
     */
    fun <T> saveManagerData(results: List<T>?) {
        if (results.isNullOrEmpty()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // The clock is read once and the list index is added to it, so every item gets a
            // distinct time even within one millisecond.
            val baseTime = System.currentTimeMillis()
            // The list is reversed so the first item gets the largest time. For [A, B, C] at time
            // t: C gets t, B gets t+1 and A gets t+2. Items that are neither Category nor Label
            // are skipped.
            for ((index, data) in results.reversed().withIndex()) {
                when (data) {
                    is Category -> {
                        DatabaseManager.getInstance().categoryDao
                            .updateCategoryUpdateTime(data.id, baseTime + index)
                    }
                    is Label -> {
                        DatabaseManager.getInstance().labelDao
                            .updateLabelUpdateTime(data.id, baseTime + index)
                    }
                }
            }
            //更新提示语
            EventBus.getDefault().post(UpdateHintEvent(true))
        }
    }

    fun updateVisible(id: Long, isVisible: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            when (currentActionType) {
                ManagerActivity.ACTION_LABEL -> {
                    DatabaseManager.getInstance().labelDao.updateLabelVisible(id, isVisible)
                }
                ManagerActivity.ACTION_CATEGORY -> {
                    DatabaseManager.getInstance().categoryDao.updateCategoryVisible(id, isVisible)
                }
            }
            // This is posted even when currentActionType matched no branch.
            EventBus.getDefault().post(UpdateHintLayoutEvent())
        }
    }

    fun updateName(id: Long, name: String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (currentActionType) {
                ManagerActivity.ACTION_LABEL -> {
                    DatabaseManager.getInstance().labelDao.updateLabelName(id, name)
                }
                // Only a category rename posts the hint-layout event; a label rename posts
                // nothing.
                ManagerActivity.ACTION_CATEGORY -> {
                    DatabaseManager.getInstance().categoryDao.updateCategoryName(id, name)
                    EventBus.getDefault().post(UpdateHintLayoutEvent())
                }
            }
        }
    }

    fun addData(data: Any) {
        viewModelScope.launch(Dispatchers.IO) {
            when (currentActionType) {
                ManagerActivity.ACTION_LABEL -> {
                    // The caller must pass an object that matches currentActionType; any other
                    // object makes this cast throw inside the coroutine.
                    val label = data as Label
                    DatabaseManager.getInstance().labelDao.insert(
                        LabelEntity(
                            label.id,
                            label.name,
                            label.updateTime,
                            label.isNavigationVisible
                        )
                    )
                }
                ManagerActivity.ACTION_CATEGORY -> {
                    val category = data as Category
                    DatabaseManager.getInstance().categoryDao.insert(
                        CategoryEntity(
                            category.id,
                            category.name,
                            updateTime = category.updateTime,
                            navigationVisible = category.isNavigationVisible
                        )
                    )
                }
            }
            // postValue is needed here because the coroutine runs off the main thread.
            dataState.postValue("")
        }
    }

    fun deleteData(item: Any) {
        viewModelScope.launch(Dispatchers.IO) {
            // Any object that is neither Category nor Label falls back to id 0.
            val id = when (item) {
                is Category -> {
                    item.id
                }
                is Label -> {
                    item.id
                }
                else -> 0L
            }
            when (currentActionType) {
                ManagerActivity.ACTION_LABEL -> {
                    DatabaseManager.getInstance().labelDao.deleteLabelNameById(id)
                }
                ManagerActivity.ACTION_CATEGORY -> {
                    DatabaseManager.getInstance().categoryDao.deleteCategoryById(id)
                }
            }
            dataState.postValue("")
            // Only category deletion posts these events, so notes shown under that category can
            // refresh; label deletion posts none.
            if (item is Category) {
                EventBus.getDefault().post(UpdateHintLayoutEvent())
                EventBus.getDefault().post(UpdateNotesEvent())
            }
        }
    }
}
