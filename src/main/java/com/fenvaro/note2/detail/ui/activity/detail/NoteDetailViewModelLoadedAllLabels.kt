/*
 * Reads every label sorted by update time and publishes the list on the default EventBus as a
 * `LabelsLoadedEvent` tagged 2.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import com.fenvaro.note2.common.bus.LabelsLoadedEvent
import com.fenvaro.note2.common.database.DatabaseManager
import org.greenrobot.eventbus.EventBus

fun loadAllLabels () {
    val labels = DatabaseManager.instance.labelDao.getLabelsSortUpdateTime()
    EventBus.getDefault().post(LabelsLoadedEvent(2, labels))
}
