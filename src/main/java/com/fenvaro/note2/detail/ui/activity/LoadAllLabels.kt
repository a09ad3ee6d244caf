/*
 * Reads all labels sorted by update time and posts them on the default EventBus as a
 * LabelsLoadedEvent tagged 2.
 */
package com.fenvaro.note2.detail.ui.activity

import com.fenvaro.note2.common.bus.LabelsLoadedEvent
import com.fenvaro.note2.common.database.DatabaseManager

import org.greenrobot.eventbus.EventBus

fun loadAllLabels() {
    val allLabels = DatabaseManager.getInstance().labelDao.getLabelsSortUpdateTime()
    EventBus.getDefault().post(LabelsLoadedEvent(2, allLabels))
}
