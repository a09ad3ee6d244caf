/*
 * Holds process-wide state in a companion object that onCreate fills in: the application instance,
 * a cached preferences file, a font scale and a weak reference to the current activity. The
 * application, sharedPreferences and fontSize getters throw until onCreate has run, so they must
 * not be read earlier. A banner counter sits alongside, and onCreate installs the emoji provider
 * on a background coroutine.
 */
package com.fenvaro.note2.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.common.utils.SpUtils
import com.fenvaro.tools.emoji.core.EmojiManager
import com.fenvaro.tools.emoji.note.NoteEmojiProvider
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.fenvaro.android.xmlparser.application.AbstractApplication

abstract class App : AbstractApplication() {

    companion object {
        /**
         * Throws IllegalStateException until onCreate has stored the instance.
         */
        val application: Application
            get() = checkNotNull(sApplication)

        @JvmName("getApplicationInstance")
        fun getApplication(): Application = application

        @JvmName("getSharedPreferencesInstance")
        fun getSharedPreferences(): SharedPreferences = sharedPreferences

        @JvmName("getFontSizeInstance")
        fun getFontSize(): Float = fontSize

        val sharedPreferences: SharedPreferences
            get() {
                // Before onCreate caches the file, it is opened through the application instance;
                // with no instance yet, checkNotNull throws.
                return if (sSharedPreferences == null) {
                    checkNotNull(
                        sApplication?.getSharedPreferences(
                            "com.fenvaro.note_preferences", Context.MODE_MULTI_PROCESS
                        )
                    )
                } else {
                    checkNotNull(sSharedPreferences)
                }
            }

        private var showAlwaysCollapsibleBannerCount = 0

        fun addShowAlwaysCollapsibleBannerCount() {
            showAlwaysCollapsibleBannerCount++
        }

        fun cleanShowAlwaysCollapsibleBannerCount() {
            showAlwaysCollapsibleBannerCount = 0
        }

        fun hasShowAlwaysCollapsibleBanner(): Boolean {
            // True on every third count, starting from zero: counts 0, 3 and 6 give true, while 1,
            // 2, 4 and 5 give false. Cleaning resets the count, so the next check is true again.
            return showAlwaysCollapsibleBannerCount % 3 == 0
        }

        var fontSize: Float
            get() {
                // Reads the saved scale and falls back to sFontScale, which is the system font
                // scale read in onCreate or the last value set. It throws if called before
                // onCreate.
                return checkNotNull(sSharedPreferences).getFloat(
                    Constants.PREF_FONT_SCALE, sFontScale
                )
            }
            set(value) {
                sFontScale = value
                // commit writes synchronously; if the preferences are not cached yet, only the
                // in-memory fallback changes.
                sSharedPreferences?.edit()?.putFloat(Constants.PREF_FONT_SCALE, value)?.commit()
            }

        /**
         * Can be null before any activity starts, or once the referenced activity is collected,
         * since only a weak reference is kept.
         */
        val currentActivity: Activity?
            get() = currentActivityRef?.get()

        private var currentActivityRef: WeakReference<Activity>? = null

        private var sApplication: App? = null

        private var sSharedPreferences: SharedPreferences? = null

        private var sFontScale: Float = 0f
    }

    abstract override fun isDebug(): Boolean

    abstract override fun adsSources(): List<*>


    override fun onCreate() {
        super.onCreate()
        // Stored first, so the companion getters work for everything that runs later in this
        // method.
        sApplication = this
        sSharedPreferences = getSharedPreferences(
            "com.fenvaro.note_preferences", Context.MODE_MULTI_PROCESS
        )
        SpUtils.init(this)
        // Read once at startup; later configuration changes do not update it.
        sFontScale = resources.configuration.fontScale

        // launch returns at once, so emoji may not be installed yet when the first activity
        // starts.
        CoroutineScope(Dispatchers.IO).launch {
            EmojiManager.install(NoteEmojiProvider())
        }

        // Tracks the most recently started or resumed activity.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {
                currentActivityRef = WeakReference(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivityRef = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Cleared only when the destroyed activity is the tracked one, so destroying an
                // older activity keeps the newer reference.
                if (currentActivity == activity) {
                    currentActivityRef = null
                }
            }
        })

    }


}
