package com.fenvaro.tools.calendar.listener

import com.fenvaro.tools.calendar.model.Calendar

/**

 * 日历事件 监听
 *
 *
 */
interface OnCalendarSelectListener {
    /**
     * 日期选择的数据更新
     * @param calendar
     * @param isClick 是否点击更新
     */
    fun onCalendarSelect(calendar: Calendar?, isClick: Boolean)

    /**
     * 日历区间超出
     * @param calendar
     */
    fun onCalendarOutOfRange(calendar: Calendar?)

    /**
     * 页面滚动变化
     * @param calendar
     */
    fun onCalendarPageChange(calendar: Calendar?)
}
