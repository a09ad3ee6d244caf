/*
 * Connects the EncryptionService callbacks to this app. They open the main screen, reload the skin
 * when no theme is set, clear the lock on every locked note in the background, and show or tear
 * down a collapsible bottom banner. Each method stands alone and keeps no state between calls.
 */
package com.fenvaro.note2.loader

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.appcompat.app.AppCompatActivity

import com.fenvaro.note2.common.extension.createAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.destroyAlwaysCollapsibleBanner
import com.fenvaro.note2.common.repository.ThemeRepository
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.ui.activity.main.MainActivity
import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import com.fenvaro.notes.encryption.interfaces.EncryptionService
import com.fenvaro.notes.encryption.ui.activity.AppLockActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class EncryptionServiceImpl: EncryptionService {

    override fun startMainActivity(activity: AppCompatActivity) {
        activity.startActivity(Intent(activity, MainActivity::class.java))
    }

    override fun onActivityConfigurationChanged(
        activity: AppCompatActivity,
        newConfig: Configuration
    ) {
        val themeRepository = ThemeRepository.getInstance(activity.application)
        // Only a current theme of -1 triggers loadSkin; any other value leaves the theme as it is
        // after the configuration change.
        if (themeRepository.getCurrentTheme() == -1) {
            themeRepository.loadSkin(activity)
        }
    }
    override fun unlockedNote() {
        // Uses a new scope on the IO dispatcher that is not bound to the activity lifecycle, so
        // the database work runs off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val notes = DatabaseManager.getInstance().noteDao.getNotesByLock()
            // A null result skips the loop, but the event and the widget refresh below still run.
            notes?.forEach {
                DatabaseManager.getInstance().noteDao.updateLockedByNoteId(it.noteId, false)
            }
            // Posted only after every lock is cleared, so listeners that reload notes see them
            // unlocked.
            EventBus.getDefault().post(UpdateNotesEvent())
            AppWidgetUtils.notifyAppWidgets()
        }
    }

    override fun showAdsBottomBanner(
        activity: AppCompatActivity,
        adBottomLayout: ViewGroup,
        adBottomEmptyLayout: ViewGroup
    ) {
        // The lock screen never gets a banner.
        if (activity !is AppLockActivity) {
            activity.lifecycle.createAlwaysCollapsibleBanner(adBottomLayout, loadedCallback = {
                adBottomEmptyLayout.visibility = View.VISIBLE
                adBottomLayout.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // The listener is removed on its first call, so the height check runs
                            // once per banner shown.
                            adBottomLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            // Size the placeholder to the banner once it is taller than 60dp
                            if (adBottomLayout.height > TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    60f,
                                    Resources.getSystem().displayMetrics
                                )
                            ) {
                                // A banner taller than 60dp (converted to pixels) sets the
                                // placeholder to the same pixel height. At 60dp or less, the
                                // placeholder keeps its existing height.
                                adBottomEmptyLayout.layoutParams.height =
                                    adBottomLayout.height
                                adBottomEmptyLayout.requestLayout()
                            }
                        }
                    })

            })
        }
    }

    override fun destroyAdsBottomBanner(
        activity: AppCompatActivity,
        adBottomLayout: ViewGroup
    ) {
        // This runs without the AppLockActivity check used when showing the banner.
        adBottomLayout.destroyAlwaysCollapsibleBanner()
    }
}
