/*
 * Formats epoch-millisecond timestamps with shared SimpleDateFormat instances in the default
 * locale and time zone. Every public method locks on the instance it uses, since SimpleDateFormat
 * holds mutable state and is not thread-safe. formatNoteTime picks between the hour-minute and
 * month-day forms.
 */
package com.fenvaro.note2.common.utils

import android.text.format.DateUtils

import java.text.SimpleDateFormat

object TimeUtils {

    private val MM_DD = SimpleDateFormat("MM-dd")
    private val HH_mm = SimpleDateFormat("HH:mm")
    private val MM_DD_HH_MM = SimpleDateFormat("MM-dd HH:mm")
    /**
     * Unlike YYYY_MM_DD2, this pattern has no separators.
     */
    private val YYYY_MM_DD = SimpleDateFormat("yyyyMMdd")
    private val YYYY_MM_DD_HH_MM_SS = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val YYYY_MM_DD_HH_MM = SimpleDateFormat("yyyy-MM-dd-HH:mm")
    private val YYYY_MM_DD2 = SimpleDateFormat("yyyy-MM-dd")
    private val EEEE = SimpleDateFormat("EEEE")

    /**
     * 格式：今日格式为[HH:mm],其他为[MM-dd]
     */
    @JvmStatic
    fun formatNoteTime(time: Long) =
        if (DateUtils.isToday(time)) format_HH_mm(time) else format_MM_DD(time)

    /**
     * 格式：[HH:mm]
     */
    fun format_HH_mm(time: Long): String {
        // Locking on the formatter itself keeps concurrent callers from corrupting its shared
        // calendar.
        synchronized(HH_mm) {
            return HH_mm.format(time)
        }
    }

    /**
     * 格式：[MM-dd]
     */
    fun format_MM_DD(date: Long): String {
        synchronized(MM_DD) {
            return MM_DD.format(date)
        }
    }

    /**
     * Gives month-day then hour-minute, separated by a space.
     */
    @JvmStatic
    fun format_MM_DD_HH_MM(time: Long): String {
        synchronized(MM_DD_HH_MM) {
            return MM_DD_HH_MM.format(time)
        }
    }

    /**
     * 格式：["yyyyMMdd"]
     */
    fun format_YYYY_MM_DD(time: Long): String {
        synchronized(YYYY_MM_DD) {
            return YYYY_MM_DD.format(time)
        }
    }

    /**
     * 格式：[yyyy-MM-dd HH:mm:ss]
     */
    fun formatYearTime(time: Long): String = synchronized(YYYY_MM_DD_HH_MM_SS) { YYYY_MM_DD_HH_MM_SS.format(time) }

    /**
     * 格式：[yyyy-MM-dd-HH:mm]
     */
    fun format_YYYY_MM_DD_HH_MM(time: Long): String {
        // A hyphen rather than a space joins the date and time parts here.
        synchronized(YYYY_MM_DD_HH_MM) {
            return YYYY_MM_DD_HH_MM.format(time)
        }
    }

    /**
     * 格式：[yyyy-MM-dd]
     */
    fun format_YYYY_MM_DD2(time: Long): String {
        synchronized(YYYY_MM_DD2) {
            return YYYY_MM_DD2.format(time)
        }
    }

    /**
     * Gives the full weekday name in the default locale.
     */
    fun formatWeek(time: Long): String = synchronized(EEEE) { EEEE.format(time) }
}
