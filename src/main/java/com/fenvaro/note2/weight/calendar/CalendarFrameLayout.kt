/*
 * A skinnable FrameLayout that tells the calendar layout whether its content is scrolled to the
 * top, by finding and caching its ViewPager2 child and asking the NoteDayFragment on the current
 * page. SkinBackgroundHelper loads background attributes at construction and reapplies them in
 * applySkin.
 */
package com.fenvaro.note2.weight.calendar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.note2.ui.activity.calendar.NoteDayFragment
import com.fenvaro.tools.calendar.CalendarLayout
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.skin.core.widget.SkinSupportable

class CalendarFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), CalendarLayout.CalendarScrollView, SkinSupportable {
    val backgroundTintHelper = SkinBackgroundHelper(this)
    private var viewPager2: ViewPager2? = null

    override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    init {
        backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun applySkin() {
        backgroundTintHelper.applySkin()
    }

    override val isScrollToTop: Boolean
        get() {
            // Scans the children once; the last ViewPager2 found is kept, and a null getChildAt
            // result simply fails the type check.
            if (viewPager2 == null) {
                for (i in 0..childCount) {
                    if (getChildAt(i) is ViewPager2) {
                        viewPager2 = getChildAt(i) as ViewPager2
                    }
                }
            }
            // Throws if the view's context is not an AppCompatActivity.
            val activity = context as AppCompatActivity
            // Looks up the page fragment by the tag "f" plus the current item, e.g. page 2 gives
            // "f2"; with no pager it uses "f0".
            val currentFragment =
                activity.supportFragmentManager.findFragmentByTag("f" + (viewPager2?.currentItem
                    ?: 0))
            if (currentFragment is NoteDayFragment) {
                return currentFragment.isScrollTop
            }
            return false
        }
}
