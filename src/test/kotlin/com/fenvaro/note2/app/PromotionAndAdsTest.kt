package com.fenvaro.note2.app

import android.app.Application
import android.content.ContextWrapper
import android.preference.PreferenceManager
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.R
import com.fenvaro.note2.idleFor
import com.fenvaro.note2.EndStartedMainScreens
import com.fenvaro.note2.startMain
import com.fenvaro.note2.ui.activity.LauncherActivity
import com.fenvaro.note2.ui.activity.SettingsActivity
import com.fenvaro.note2.ui.activity.main.MainActivity
import com.fenvaro.note2.waitFor
import com.fenvaro.promotion.ads.admob.AdmobAdsSource
import com.fenvaro.promotion.ads.engine.AbsAppOpenAdsEngine
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.promotion.ads.rule.AbsAppOpenAdsRule
import com.google.android.gms.ads.AdView
import net.fenvaro.android.xmlparser.PromotionSDK
import net.fenvaro.android.xmlparser.SharePareUtils
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity
import net.fenvaro.android.xmlparser.server.PromotionServer
import net.fenvaro.android.xmlparser.widget.dialog.ExitBottomDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The drawer's settings and more-apps items, the exit dialog on back with its rating, and the ads:
 * the interstitial interval, the settings banner and its load failure, the app-open ad at the splash and
 * on a later return.
 */
@RunWith(RobolectricTestRunner::class)
class PromotionAndAdsTest {
    @get:Rule
    val endMainScreens = EndStartedMainScreens()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val folder = TemporaryFolder()

    /** The splash after its terms are accepted, which asks for consent and loads the launch ads. */
    private fun startPastTheTerms(): ActivityController<LauncherActivity> {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        launcher.get().findViewById<View>(net.fenvaro.promotionsdk.R.id.start_button).performClick()
        // The splash waits on the looper's clock, at most five seconds.
        for (step in 0 until 120) if (!launcher.get().isFinishing) idleFor(50)
        assertTrue(launcher.get().isFinishing)
        return launcher
    }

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
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        assertFalse(helper.evaluateShowInterstitialAds(false))
        // The application sets an interval of two: two refused attempts use it up.
        assertFalse(helper.showInterstitialAds(main))
        assertFalse(helper.evaluateShowInterstitialAds(false))
        assertFalse(helper.showInterstitialAds(main))
        assertTrue(helper.evaluateShowInterstitialAds(false))
        // Closed, so the list it is still loading is not drawn during the next test's start.
        controller.pause().stop().destroy()
    }

    @Test
    fun settingsScreenShowsItsBannerOnceConsentIsKnown() {
        startPastTheTerms()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val banner = settings.findViewById<ViewGroup>(R.id.ad_bottom_layout)
        waitFor { banner.childCount > 0 }
        val ad = banner.getChildAt(0) as AdView
        assertEquals("Ad", (ad.getChildAt(0) as TextView).text)
    }

    @Test
    fun aBannerThatFailsToLoadLeavesTheSettingsScreenEmptyBelow() {
        // Each quality tier of the settings banner (ad source 0x1214, types 4329 to 4327) fails.
        for (type in 4327..4329) SharePareUtils.setParam(app, "ads_key_4628_$type", "no-such-unit")
        startPastTheTerms()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idleFor(500)
        assertEquals(0, settings.findViewById<ViewGroup>(R.id.ad_bottom_layout).childCount)
        assertFalse(settings.isFinishing)
    }

    @Test
    fun theSplashShowsTheAppOpenAdOverTheMainScreenAndALaterReturnShowsTheNextOne() {
        // The app-open engine is process-wide (AdmobAdsSource's companion): an ad that an earlier
        // test left on screen would still count as showing.
        val engine = AdmobAdsSource.newBuilder().build().getEngine(4)!!
        val rules = AbsAppOpenAdsEngine::class.java.getDeclaredField("ruleArray").apply { isAccessible = true }
            .get(engine) as SparseArray<*>
        for (i in 0 until rules.size()) (rules.valueAt(i) as AbsAppOpenAdsRule).isShowing = false

        val launcher = startPastTheTerms()
        val next = shadowOf(launcher.get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The launch ad counts: navigation interstitials wait their interval.
        assertFalse(AdsHelper.getInstance(app).evaluateShowInterstitialAds(false))

        // The splash finishes right after showing the ad, which stays over the screen it opens. As
        // on a device, the splash's posted work runs before that screen is up.
        idleFor(50)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        launcher.pause().stop().destroy()
        idleFor(300)
        val launchAd = ShadowDialog.getLatestDialog()
        assertTrue(launchAd.isShowing)
        assertTrue((launchAd.context as ContextWrapper).baseContext === main.get())
        val texts = ArrayList<View>()
        launchAd.window!!.decorView.findViewsWithText(texts, "Ad", View.FIND_VIEWS_WITH_TEXT)
        assertTrue(texts.isNotEmpty())

        // Closing it loads the next one. Opening the main screen skips the next return; the one
        // after shows the ad.
        texts.clear()
        launchAd.window!!.decorView.findViewsWithText(texts, "Close", View.FIND_VIEWS_WITH_TEXT)
        texts.single().performClick()
        waitFor { AdsHelper.getInstance(app).isAppOpenAdsAvailable(app) }
        main.pause().stop().restart().resume()
        idleFor(300)
        assertTrue(ShadowDialog.getLatestDialog() === launchAd)
        main.pause().stop().restart().resume()
        idleFor(300)
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad !== launchAd && ad.isShowing)
    }

    @Test
    fun drawerMoreAppsListsTheAppsOfThePromotionServer() {
        folder.newFile("ToolAppList.xml").writeText(
            """<apps>
              <app package="${app.packageName}" title="Notes" type="1"/>
              <app package="example.calendar" title="Calendar" type="1"/>
              <app package="example.weather" title="Weather" type="2"/>
            </apps>"""
        )
        val server = PromotionServer(folder.root, 0)
        SharePareUtils.setParam(app, "promotion_base_url", "http://localhost:${server.port}")
        SharePareUtils.setParam(app, "promotion_base_url_backup", "http://localhost:${server.port}")
        try {
            val main = startMain()
            waitFor { PromotionSDK.GetAppInfoList()?.any { it.packageName == "example.weather" } == true }
            main.binding.navigationView.getHeaderView(0).findViewById<View>(R.id.navigation_more_app_bg_iv).performClick()
            val intent = shadowOf(app).nextStartedActivity
            val moreApps = Robolectric.buildActivity(GiftWithGameActivity::class.java, intent).setup().get()
            val list = moreApps.findViewById<RecyclerView>(net.fenvaro.promotionsdk.R.id.rv_gift_game)
            list.measure(0, 0)
            list.layout(0, 0, 1000, 2000)
            val titles = (0 until list.childCount).map {
                list.getChildAt(it).findViewById<TextView>(net.fenvaro.promotionsdk.R.id.tv_gift_title).text.toString()
            }
            assertEquals(listOf("Calendar", "Weather"), titles)
        } finally {
            server.stop()
        }
    }

    @Test
    fun aRatingBelowFiveStarsOnTheExitDialogIsKeptWithThanksAndOpensNoStore() {
        val main = startMain()
        main.onBackPressedDispatcher.onBackPressed()
        idleFor(300)
        val exit = main.supportFragmentManager.fragments.filterIsInstance<ExitBottomDialog>().single()
        while (shadowOf(app).nextStartedActivity != null) continue
        val view = exit.requireView()
        // Rate waits for a star.
        assertFalse(view.findViewById<View>(net.fenvaro.promotionsdk.R.id.btn_rate).isEnabled)
        view.findViewById<View>(net.fenvaro.promotionsdk.R.id.iv_2_star).performClick()
        assertTrue(view.findViewById<View>(net.fenvaro.promotionsdk.R.id.btn_rate).isEnabled)
        view.findViewById<View>(net.fenvaro.promotionsdk.R.id.btn_rate).performClick()
        idleFor(300)
        assertEquals(app.getString(net.fenvaro.promotionsdk.R.string.rate_submitted), ShadowToast.getTextOfLatestToast())
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("APP_RATE", false))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
