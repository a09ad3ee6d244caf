/*
 * Inserts a new label, then stamps every label that existed before it with the current time;
 * unlike the category variant, it posts no event.
 */
package com.fenvaro.note2.detail.ui.activity

import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.entity.LabelEntity

suspend fun addLabelData(data: Label){
    // Read before the insert so the new label stays out of the loop.
    val labels =
        DatabaseManager.instance.labelDao.getLabelsSortUpdateTime()
    DatabaseManager.instance.labelDao.insert(LabelEntity(data))
    // Touch the update time of every label loaded before the insert, in reverse order
    labels.reversed().forEach { entity ->
        DatabaseManager.instance.labelDao.updateLabelUpdateTime(
            entity.id, System.currentTimeMillis()
        )
    }
}
