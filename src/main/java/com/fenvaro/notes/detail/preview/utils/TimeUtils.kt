/*
 * Formats epoch-millisecond timestamps with two shared, lazily created SimpleDateFormat instances
 * using the default locale and time zone.
 */
package com.fenvaro.notes.detail.preview.utils

import java.text.SimpleDateFormat

// 创建两个时间格式化工具对象
object TimeUtils {

    val MM_DD_HH_MM by lazy { SimpleDateFormat("MM-dd HH:mm") }
    val YYYY_MM_DD_HH_MM_SS by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss") }

    fun formatMonthTime(time: Long): String {
        // SimpleDateFormat keeps mutable state, so the shared formatter is locked while it
        // formats.
        return synchronized(MM_DD_HH_MM) {
            MM_DD_HH_MM.format(time)
        }
    }

    fun formatYearTime(time: Long): String {
        return synchronized(YYYY_MM_DD_HH_MM_SS) {
            YYYY_MM_DD_HH_MM_SS.format(time)
        }
    }

}
