/*
 * Reacts to a broadcast by checking whether the interval stored under APP_NEED_TIME has passed
 * since the time stored under APP_TIME. If it has, it saves the app time again and posts
 * UpdateNotesEvent to EventBus subscribers.
 */
package com.fenvaro.note2.reciver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.helper.TimeHelper
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs

class TimeReceiver  : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val startTime = App.sharedPreferences.getLong(Constants.APP_TIME, 0L)
        val needTime = App.sharedPreferences.getLong(Constants.APP_NEED_TIME, 0L)
        if (startTime == 0L || needTime == 0L) return

        // Because of abs, a clock set backwards also counts: start 1000, need 500, now 1600 gives
        // 600 > 500.
        if (abs(System.currentTimeMillis() - startTime) > needTime) {
            TimeHelper.saveAppTime()
            EventBus.getDefault().post(UpdateNotesEvent())
        }
    }
}
