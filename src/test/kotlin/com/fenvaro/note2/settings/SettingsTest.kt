/*
 * Robolectric tests of the settings screen's rows, the theme dialog, the ThemeRepository, the font
 * size screen and the FontResizeView slider. settings() builds a fresh, fully set-up
 * SettingsActivity. tap() clicks a view, drains the main looper and returns the next activity the
 * app started, taking it off the shadow's queue. The theme tests change process-wide state: the
 * default night mode, the current skin, and AppCompat's static list of activity delegates. The
 * @After method resets all three. The update check talks to a PromotionServer on a temporary
 * folder, and the font test blocks System.exit with a SecurityManager that throws.
 */
package com.fenvaro.note2.settings

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.R
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.repository.ThemeRepository
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.detail.DetailTestSupport
import com.fenvaro.note2.detail.DetailTestSupport.editor
import com.fenvaro.note2.idleFor
import com.fenvaro.note2.EndStartedMainScreens
import com.fenvaro.note2.startMain
import com.fenvaro.note2.ui.activity.SettingsActivity
import com.fenvaro.note2.ui.activity.fontsize.FontSizeActivity
import com.fenvaro.note2.weight.FontResizeView
import com.fenvaro.note2.weight.dialog.ThemeDialog
import com.fenvaro.tools.skin.core.SkinManager
import net.fenvaro.android.xmlparser.PrivacyActivity
import net.fenvaro.android.xmlparser.SharePareUtils
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity
import net.fenvaro.android.xmlparser.server.PromotionServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.security.Permission

/** The settings screen's rows, the theme dialog and the font size screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val endMainScreens = EndStartedMainScreens()

    /**
     * The update test writes its app list here. JUnit deletes the folder after each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Runs every task already posted to the main looper, including the work that clicks post.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * tap() returns null when the click starts no activity. Because the started activity is
     * removed from the queue, each tap sees only the intent it caused.
     */
    private fun tap(activity: SettingsActivity, id: Int): Intent? {
        activity.findViewById<View>(id).performClick()
        idle()
        return shadowOf(app).nextStartedActivity
    }

    /**
     * A missing preference counts as off.
     */
    private fun autoLocation() = App.sharedPreferences.getBoolean(Constants.PREF_AUTO_LOCATION, false)

    /**
     * The activities of earlier tests stay in AppCompat's list in this JVM, where a change of night
     * mode would recreate them too.
     */
    private fun forgetEarlierActivities() = (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
        .apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()

    @After
    fun defaultTheme() {
        // The earlier activities are forgotten before the night mode is reset, because otherwise
        // the reset would recreate them too.
        forgetEarlierActivities()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // The default skin is restored so that the next test starts from it.
        SkinManager.restoreDefaultSkin()
    }

    @Test
    fun autoLocationAsksForThePermissionAndIsStoredOnceGranted() {
        // The permission is not yet granted here, so tapping the row must request it.
        val asking = settings()
        tap(asking, R.id.auto_location_layout)
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in shadowOf(asking).lastRequestedPermission.requestedPermissions)
        // While the request has no answer, the preference stays off.
        assertFalse(autoLocation())

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A fresh screen is built after granting the permission, so this tap finds the permission
        // already held.
        val granted = settings()
        tap(granted, R.id.auto_location_layout)
        assertTrue(autoLocation())
        // A second tap turns the setting off again, which shows that the row toggles.
        tap(granted, R.id.auto_location_layout)
        assertFalse(autoLocation())
    }

    @Test
    fun rowsOpenRateFeedbackShareAndPrivacyAndTheVersionIsShown() {
        val activity = settings()
        assertTrue(activity.findViewById<TextView>(R.id.app_version_tv).text.startsWith("v"))
        // The rate intent's data must name this app's package. The feedback and privacy rows must
        // start those exact activity classes.
        assertTrue(tap(activity, R.id.rate_layout)!!.dataString!!.contains(app.packageName))
        assertEquals(FeedbackActivity::class.java.name, tap(activity, R.id.feedback_layout)!!.component!!.className)
        assertEquals(Intent.ACTION_SEND, tap(activity, R.id.share_layout)!!.action)
        assertEquals(PrivacyActivity::class.java.name, tap(activity, R.id.privacy_layout)!!.component!!.className)
    }

    @Test
    fun updateCheckEndsUpToDateWhenTheListHasNoNewerVersion() {
        // A version_code of 0 is not newer than any real version code, so the check must report
        // that the app is up to date.
        File(folder.root, "ToolAppList.xml").writeText(
            """<apps><app package="${app.packageName}" version_code="0" type="1"/></apps>"""
        )
        // The server gets port 0, and the port it reports is then written into the base URL.
        val server = PromotionServer(folder.root, 0)
        SharePareUtils.setParam(app, "promotion_base_url", "http://localhost:${server.port}")
        try {
            val activity = settings()
            tap(activity, R.id.check_for_update_layout)
            // The check runs on its own thread and reports on the main one.
            val deadline = System.currentTimeMillis() + 10_000
            // idle() alone does not wait for the background thread, so the loop sleeps and drains
            // the main looper until a toast appears or 10 seconds have passed.
            while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                idle()
            }
            assertEquals(app.getString(R.string.up_to_date), ShadowToast.getTextOfLatestToast())
        } finally {
            // The server is stopped even when the assertion fails.
            server.stop()
        }
    }

    @Test
    fun darkThemeRecoloursOpenAndLaterScreensAndSurvivesARestart() {
        // Earlier tests in this JVM may have left activities in the list, and the theme change
        // below would recreate them.
        forgetEarlierActivities()
        // Settings as the main screen's drawer opens it.
        startMain().binding.navigationView.getHeaderView(0).findViewById<View>(R.id.navigation_settings_bg_iv).performClick()
        // The drawer's click is handled through posted work, so the looper is run for 300 ms
        // before the started intent is read.
        idleFor(300)
        // The settings screen is built from the intent the drawer started, so it opens the same
        // way a user reaches it.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val activity = settings.get()
        tap(activity, R.id.theme_layout)
        // Tapping the theme row must show exactly one ThemeDialog.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<ThemeDialog>().single()
        val dark = dialog.binding!!.blackRb
        assertEquals(app.getString(R.string.theme_dark), dark.text.toString())
        dark.performClick()
        // Draining the looper lets the night mode change and the recreation of the screen take
        // effect.
        idle()

        val night = ContextCompat.getColor(app, R.color.main_status_bar_color_night)
        // The repository must store MODE_NIGHT_YES, and the skin must switch to "night".
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, ThemeRepository.getInstance(app).currentTheme)
        assertEquals("night", SkinManager.getCurrentSkin())
        // On a light system the screen is drawn again in the night theme: a dark window.
        val window = settings.get().window
        // The window background must be a ColorDrawable with a luminance below 0.2, which is close
        // to black.
        assertTrue(Color.luminance((window.decorView.background as ColorDrawable).color) < 0.2f)
        assertEquals(night, window.statusBarColor)
        // A screen built after the change must also get the night status bar colour.
        assertEquals(night, Robolectric.buildActivity(FontSizeActivity::class.java).setup().get().window.statusBarColor)
        // A note's page keeps its light colour, and its body words stay readable on it.
        val editor = DetailTestSupport.launch(DetailTestSupport.newNoteIntent()).get()
        // The editor's page colour is set after launch, so the test waits until it is non-zero.
        DetailTestSupport.waitUntil { editor.dataBinding.editorBackgroundView.mainColor != 0 }
        val page = editor.dataBinding.editorBackgroundView.mainColor
        val words = editor.editor()!!.currentTextColor
        assertNotEquals(page, words)
        // A contrast ratio of 4.5 is the WCAG AA minimum for normal body text.
        assertTrue(ColorUtils.calculateContrast(words, page) >= 4.5)

        // A restart starts from the default skin; the application applies the stored theme again.
        SkinManager.restoreDefaultSkin()
        // loadSkin applies the stored theme again, which brings back the "night" skin.
        ThemeRepository.getInstance(app).loadSkin()
        assertEquals("night", SkinManager.getCurrentSkin())
    }

    @Test
    @Config(qualifiers = "night")
    fun followingTheSystemUsesItsNightModeAndLightOverridesIt() {
        val repository = ThemeRepository.getInstance(app)
        // With the night qualifier and the theme left to follow the system, the repository must
        // report a dark theme.
        assertTrue(repository.isDarkTheme)
        // An explicit light mode wins over the night system, so the skin returns to "default".
        repository.setCurrentTheme(AppCompatDelegate.MODE_NIGHT_NO)
        repository.loadSkin()
        assertEquals("default", SkinManager.getCurrentSkin())
    }

    @Test
    fun chosenFontScaleIsStoredAndAppliedToTheNextScreen() {
        val activity = Robolectric.buildActivity(FontSizeActivity::class.java).setup().get()
        idle()
        val slider = activity.findViewById<FontResizeView>(R.id.font_scale_view)
        // The slider is drawn once into an off-screen bitmap before the touch, so it has been
        // through a draw pass when the move arrives.
        slider.draw(Canvas(Bitmap.createBitmap(slider.width, slider.height, Bitmap.Config.ARGB_8888)))
        // A move to mMaxX, the end of the track, selects the largest scale, 1.25.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, slider.mMaxX, 1f, 0))
        val preview = activity.findViewById<TextView>(R.id.font_scale_tv)
        // The preview's size is compared in pixels, as 20 times scaledDensity, with half a pixel
        // of tolerance.
        assertEquals(20f * app.resources.displayMetrics.scaledDensity, preview.textSize, 0.5f)
        assertTrue(preview.text.isNotEmpty())

        // OK stores the scale and ends the process; here the exit is refused instead.
        val previous = System.getSecurityManager()
        // Every other permission check is allowed, so only a call to System.exit throws a
        // SecurityException.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            assertThrows(SecurityException::class.java) { activity.findViewById<View>(R.id.ok_iv).performClick() }
        } finally {
            // The previous manager is restored even when the assertion fails.
            System.setSecurityManager(previous)
        }
        // The scale of 1.25 must be stored both in App.fontSize and in the isUpdateFontSize
        // preference.
        assertEquals(1.25f, App.fontSize, 0.001f)
        assertTrue(App.sharedPreferences.getBoolean("isUpdateFontSize", false))
        // A settings screen built afterwards must start with a font scale of 1.25.
        assertEquals(1.25f, settings().resources.configuration.fontScale, 0.001f)
    }

    @Test
    fun sliderMapsItsTrackLinearlyOntoThreeQuartersToFiveQuarters() {
        val slider = FontResizeView(app)
        var scale = 0f
        slider.registerFontScale(object : FontResizeView.FontScaleListener {
            // The listener reports 1 as the current scale.
            override fun currentFontScale() = 1f
            override fun fontScaleChange(s: Float) { scale = s }
        })
        // The track runs from 20 to 220, 200 pixels in all, and the scale goes linearly from 0.75
        // to 1.25 over it. At 120 the scale is 0.75 + 0.5 × 100 / 200 = 1.0, and at 20 it is 0.75.
        slider.mMimX = 20f
        slider.mMaxX = 220f
        slider.scroll(120f)
        assertEquals(1f, scale, 0.001f)
        slider.scroll(20f)
        assertEquals(0.75f, scale, 0.001f)
    }
}
