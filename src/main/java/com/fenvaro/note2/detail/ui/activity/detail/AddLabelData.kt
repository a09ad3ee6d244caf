/*
 * Inserts a new label, then restamps the update time of every earlier label, like addCategoryData
 * but without posting an event.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.entity.LabelEntity

suspend fun addLabelData(newLabel: Label) {
    // Fetched before the insert, so the new label stays out of the loop.
    val labelsSort = DatabaseManager.instance.labelDao.getLabelsSortUpdateTime()

    val labelEntity = LabelEntity(newLabel)
    DatabaseManager.instance.labelDao.insert(labelEntity)

    for (item in labelsSort.reversed()) {
        // Refresh the update time of each existing label, last one first
        DatabaseManager.instance.labelDao.updateLabelUpdateTime(item.id, System.currentTimeMillis())
    }
}
