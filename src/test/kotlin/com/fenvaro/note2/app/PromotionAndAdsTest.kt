package com.fenvaro.note2.app

import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.R
import com.fenvaro.note2.idleFor
import com.fenvaro.note2.startMain
import com.fenvaro.note2.ui.activity.SettingsActivity
import com.fenvaro.promotion.ads.helper.AdsHelper
import net.fenvaro.android.xmlparser.widget.dialog.ExitBottomDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The drawer's settings item, the exit dialog on back, and the interstitial interval. */
@RunWith(RobolectricTestRunner::class)
class PromotionAndAdsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun drawerSettingsItemOpensSettingsAndBackShowsTheExitDialog() {
        val main = startMain()
        main.binding.navigationView.getHeaderView(0).findViewById<View>(R.id.navigation_settings_bg_iv).performClick()
        idleFor(300)
        assertEquals(SettingsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        main.onBackPressedDispatcher.onBackPressed()
        idleFor(300)
        assertTrue(main.supportFragmentManager.fragments.any { it is ExitBottomDialog })
        assertFalse(main.isFinishing)
    }

    @Test
    fun afterALaunchAdNavigationInterstitialsWaitTheInterval() {
        val helper = AdsHelper.getInstance(app)
        helper.setLaunchAdsShowed(true)
        val main = startMain()
        assertFalse(helper.evaluateShowInterstitialAds(false))
        // The application sets an interval of two: two refused attempts use it up.
        assertFalse(helper.showInterstitialAds(main))
        assertFalse(helper.evaluateShowInterstitialAds(false))
        assertFalse(helper.showInterstitialAds(main))
        assertTrue(helper.evaluateShowInterstitialAds(false))
    }
}
