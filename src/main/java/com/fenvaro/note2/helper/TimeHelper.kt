/*
 * Saves the current time, and the milliseconds left until the same minute-second offset after the
 * next midnight, into shared preferences.
 */
package com.fenvaro.note2.helper

import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.utils.Constants
import java.util.Calendar

object TimeHelper {
    fun saveAppTime() {
        val time = System.currentTimeMillis()
        // Seconds and milliseconds are not cleared. At 22:30:15.500 the target becomes
        // 00:00:15.500 the next day, so needTime is 5,400,000 ms.
        val calendar = Calendar.getInstance().apply {
            timeInMillis = time
            add(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
        }
        val needTime = calendar.timeInMillis - time
        App.sharedPreferences.edit().putLong(Constants.APP_TIME,time).apply()
        App.sharedPreferences.edit().putLong(Constants.APP_NEED_TIME, needTime).apply()
    }
}
