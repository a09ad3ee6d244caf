package com.fenvaro.tools.tabs.viewpager

/**
 *  Function: TabLayout 代理
 */
interface ViewPagerDelegate {
    /**
     * 设置当前页
     * @param current Int 当前页
     * @param fromUser Boolean 用户触发
     */
    fun onSetCurrentItem(current: Int, duration: Int, smoothScroll: Boolean, fromUser: Boolean)


    /**
     * 当前页
     * @return Int 当前页
     */
    fun onGetCurrentItem(): Int
}
