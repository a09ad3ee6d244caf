package com.fenvaro.note2.common.utils

object DateUtils {

    /**
     * True only for a time after the current clock value, so 0 never counts as in the future.
     */
    @JvmStatic
    fun isFuture(time: Long): Boolean = time > System.currentTimeMillis()
}
