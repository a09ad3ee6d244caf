/*
 * Walks the onboarding guide from its first page to its last with the next button. It checks that
 * the final tap clears the first-start flag, starts the main screen and finishes the guide.
 */
package com.fenvaro.note2

import com.fenvaro.note2.common.config.AppConfig
import com.fenvaro.note2.ui.activity.AppGuideActivity
import com.fenvaro.note2.ui.activity.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppGuideTest {

    @Test
    fun startOnTheLastPageEndsTheFirstStartAndOpensTheMainScreen() {
        val guide = Robolectric.buildActivity(AppGuideActivity::class.java).setup().get()
        assertTrue(AppConfig.isAppFirstStart())
        // Three taps reach the last page, where the button reads Start. Each tap gets 300 ms of
        // main-looper time so the page change can settle.
        repeat(3) {
            guide.binding.guideNextBt.performClick()
            idleFor(300)
        }
        assertEquals("Start", guide.binding.guideNextBt.text.toString())

        guide.binding.guideNextBt.performClick()
        assertFalse(AppConfig.isAppFirstStart())
        assertEquals(MainActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        assertTrue(guide.isFinishing)
    }
}
