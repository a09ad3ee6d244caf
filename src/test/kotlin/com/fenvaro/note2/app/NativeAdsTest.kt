package com.fenvaro.note2.app

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.idleFor
import com.fenvaro.note2.ui.activity.AppGuideActivity
import com.fenvaro.note2.waitFor
import net.fenvaro.android.xmlparser.SharePareUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start guide's native ad, asked for each time the guide's window gains focus: shown in the
 * bottom container on the first and last pages, or, when it fails to load, left out while the
 * guide pages on.
 */
@RunWith(RobolectricTestRunner::class)
class NativeAdsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun startGuide(): AppGuideActivity =
        Robolectric.buildActivity(AppGuideActivity::class.java).setup().windowFocusChanged(true).get()

    /** Taps "next" until the last page, where the button reads "start". */
    private fun AppGuideActivity.nextToTheLastPage() {
        repeat(3) {
            binding.guideNextBt.performClick()
            idleFor(300)
        }
        assertEquals(3, binding.guideVp.currentItem)
    }

    @Test
    fun theGuideShowsItsNativeAdOnTheFirstAndLastPages() {
        val guide = startGuide()
        val container = guide.binding.bottomAdLayout
        waitFor { container.childCount > 0 }
        idleFor(300)
        assertEquals("Ad", container.findViewById<TextView>(net.fenvaro.promotionsdk.R.id.ads_headline_text_view).text)

        // The middle pages hide the ad; the last page shows it again.
        guide.nextToTheLastPage()
        assertEquals(View.VISIBLE, container.visibility)
        assertTrue(container.isShown)
    }

    @Test
    fun aNativeAdThatFailsToLoadIsLeftOutWhileTheGuidePagesOn() {
        // Each quality tier of the guide's native ad (ad source 0x1214, types 6318 to 6320) fails.
        for (type in 6318..6320) SharePareUtils.setParam(app, "ads_key_4628_$type", "no-such-unit")
        val guide = startGuide()
        val container = guide.binding.bottomAdLayout
        idleFor(500)
        assertEquals(0, container.childCount)

        // The middle pages hide the container, and without an ad the last page leaves it hidden.
        guide.nextToTheLastPage()
        assertEquals(View.GONE, container.visibility)
        assertEquals(app.getString(net.fenvaro.promotionsdk.R.string.fenvaro_start), guide.binding.guideNextBt.text)
        assertFalse(guide.isFinishing)
    }
}
