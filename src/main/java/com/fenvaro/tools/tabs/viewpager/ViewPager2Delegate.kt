package com.fenvaro.tools.tabs.viewpager

import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.tools.tabs.TabLayout

/**
 * Keeps a TabLayout and a ViewPager2 on the same page: a swipe selects the tab, and a tapped tab
 * moves the pager.
 */
class ViewPager2Delegate(
    private val viewPager: ViewPager2,
    private val tabLayout: TabLayout?
) : ViewPagerDelegate {

    init {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabLayout?.setCurrentItem(position, false)
            }
        })
        tabLayout?.setupViewPager(this)
    }

    override fun onSetCurrentItem(current: Int, duration: Int, smoothScroll: Boolean, fromUser: Boolean) {
        if (fromUser) viewPager.setCurrentItem(current, smoothScroll)
    }

    override fun onGetCurrentItem(): Int = viewPager.currentItem

    companion object {
        fun install(viewPager: ViewPager2?, tabLayout: TabLayout?): ViewPager2Delegate? =
            viewPager?.let { ViewPager2Delegate(it, tabLayout) }
    }
}
