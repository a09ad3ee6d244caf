/*
 * Keeps the note-encryption and app-lock settings in a private SharedPreferences file and enforces
 * the app lock while the app runs. initialize must run before any property is touched, because
 * every getter and setter goes through the lateinit preferences and application fields.
 * updateAppLockState installs a process foreground listener that opens AppLockActivity over the
 * last started activity when the app returns from the background. It also registers or unregisters
 * activity callbacks that track that activity and set FLAG_SECURE. The two suspend functions call
 * the email service for verification codes and return null or false when an exception is thrown.
 */
package com.fenvaro.notes.encryption.repository

import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.edit
import com.fenvaro.notes.encryption.NotesEncryption
import com.fenvaro.notes.encryption.model.Password
import com.fenvaro.notes.encryption.network.Retrofit
import com.fenvaro.notes.encryption.utils.AuthenticationUtils
import com.fenvaro.notes.encryption.ui.activity.AppLockActivity
import com.fenvaro.tools.applifecycle.AppLifeCallback
import com.fenvaro.tools.applifecycle.listener.OnLifeCallBackListener
import java.lang.ref.WeakReference
import okhttp3.ResponseBody
import retrofit2.Response

object NotesEncryptionRepository {
    private const val KEY_ENABLE_PIN_UNLOCK = "enable_pin_unlock"
    private const val KEY_ENABLE_PATTERN_UNLOCK = "enable_pattern_unlock"
    private const val KEY_ENABLE_FINGERPRINT_UNLOCK = "enable_fingerprint_unlock"
    private const val KEY_ENABLE_NOTE_ENCRYPTION = "enable_note_encryption"
    private const val KEY_ENABLE_APP_LOCK = "enable_app_lock"
    private const val KEY_PASSWORD_TYPE = "password_type"
    private const val KEY_PASSWORD = "password"
    private const val KEY_PASSWORD_CACHE = "password_cache"
    private const val KEY_BIND_EMAIL = "bind_email"

    /**
     * Reading either lateinit field before initialize throws UninitializedPropertyAccessException,
     * so every property below depends on initialize having run.
     */
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var application: Application

    /**
     * Set when the process has gone to the background; cleared once it returns.
     */
    private var isInForeground = false

    /**
     * Record the current activity
     */
    private var currentActivityRef: WeakReference<Activity>? = null

    /**
     * The fields are assigned first because updateAppLockState reads isEnableAppLock, which reads
     * the preferences.
     */
    fun initialize(application: Application) {
        this.application = application
        this.sharedPreferences =
            application.getSharedPreferences("sp_notes_encryption", Context.MODE_PRIVATE)
        updateAppLockState(application)
    }

    /**
     * Each assignment goes through its setter and commits its own edit. Setting enableAppLock to
     * false also re-runs updateAppLockState, which unregisters the activity callbacks.
     */
    fun clearEncryption() {
        // 清空本地存储密码等安全设置
        enableFingerprintUnlock = false
        enablePatternUnlock = false
        enablePinUnlock = false
        enableNoteEncryption = false
        enableAppLock = false
        password = null
        passwordCache = null
        passwordType = null
        bindEmail = null
    }

    /**
     * Lock method.
     */
    var enablePinUnlock: Boolean
        get() = sharedPreferences.getBoolean(KEY_ENABLE_PIN_UNLOCK, false)
        set(value) {
            sharedPreferences.edit {
                putBoolean(KEY_ENABLE_PIN_UNLOCK, value)
            }
        }

    var enablePatternUnlock: Boolean
        get() = sharedPreferences.getBoolean(KEY_ENABLE_PATTERN_UNLOCK, false)
        set(value) {
            sharedPreferences.edit {
                putBoolean(KEY_ENABLE_PATTERN_UNLOCK, value)
            }
        }

    var enableFingerprintUnlock: Boolean
        get() {
            // Reads true only when the stored flag is true and the device check passes. A stored
            // true on a device without fingerprint support therefore reads as false, which also
            // affects isEnableLock.
            return sharedPreferences.getBoolean(KEY_ENABLE_FINGERPRINT_UNLOCK, false)
                .run { if (this) AuthenticationUtils.checkFingerprintSupported(application) else false }
        }
        set(value) {
            sharedPreferences.edit {
                putBoolean(KEY_ENABLE_FINGERPRINT_UNLOCK, value)
            }
        }

    var enableNoteEncryption: Boolean
        get() = sharedPreferences.getBoolean(KEY_ENABLE_NOTE_ENCRYPTION, false)
        set(value) {
            sharedPreferences.edit {
                putBoolean(KEY_ENABLE_NOTE_ENCRYPTION, value)
            }
        }

    /**
     * Lock enabled.
     */
    val isEnableLock: Boolean
        get() = enableFingerprintUnlock || enablePatternUnlock || enablePinUnlock

    /**
     * Application lock.
     */
    var enableAppLock: Boolean
        get() = sharedPreferences.getBoolean(KEY_ENABLE_APP_LOCK, false)
        set(value) {
            sharedPreferences.edit {
                putBoolean(KEY_ENABLE_APP_LOCK, value)
            }
            // Runs after the write so the lock setup sees the new value. Each call builds and
            // inits a new AppLifeCallback.
            updateAppLockState(application)
        }

    /**
     * Application lock enabled.
     */
    val isEnableAppLock: Boolean
        get() = isEnableLock && enableAppLock

    /**
     * Password type.
     */
    var passwordType: String?
        get() = sharedPreferences.getString(KEY_PASSWORD_TYPE, null)
        set(value) {
            sharedPreferences.edit {
                putString(KEY_PASSWORD_TYPE, value)
            }
        }

    fun updatePasswordType(password: Password) {
        // Stores the enum constant's name, which currentPasswordType turns back into a constant.
        passwordType = password.name
    }

    /**
     * Password.valueOf throws IllegalArgumentException if the stored string is not an exact
     * constant name. Null storage yields null instead.
     */
    val currentPasswordType: Password?
        get() = passwordType?.let { Password.valueOf(it) }

    /**
     * Password.
     */
    var password: String?
        get() = sharedPreferences.getString(KEY_PASSWORD, null)
        set(value) {
            sharedPreferences.edit {
                putString(KEY_PASSWORD, value)
            }
        }

    /**
     * Password cache.
     */
    var passwordCache: String?
        get() = sharedPreferences.getString(KEY_PASSWORD_CACHE, null)
        set(value) {
            sharedPreferences.edit {
                putString(KEY_PASSWORD_CACHE, value)
            }
        }

    var bindEmail: String?
        get() = sharedPreferences.getString(KEY_BIND_EMAIL, null)
        set(value) {
            sharedPreferences.edit {
                putString(KEY_BIND_EMAIL, value)
            }
        }


    /**
     * App lock status
     */
    fun updateAppLockState(application: Application) {
        AppLifeCallback.Builder()
            .setIsDebug(false)
            .setOnLifeCallBackListener(object :
                OnLifeCallBackListener {
                override fun onProcessForeground(
                    isForeground: Boolean,
                    processName: String,
                    isFirstTime: Boolean,
                ) {
                    // The flag is set when the process goes to the background and is checked when
                    // it comes back. So the first foreground event after launch never shows the
                    // lock screen. Trace: background sets true, foreground sees true, resets it to
                    // false and goes on to the lock check.
                    if (!isForeground) {
                        isInForeground = true
                    } else if (isInForeground) {
                        isInForeground = false
                        // Nothing is shown if no activity has started since the callbacks were
                        // registered or if that activity has been garbage collected.
                        val activity = currentActivityRef?.get() ?: return
                        // The lock screen is skipped when the lock is off or the current activity
                        // is excluded by NotesEncryption.
                        if (!isEnableAppLock || NotesEncryption.checkInstanceExcludeAppLockActivity(activity)) {
                            return
                        }
                        AppLockActivity.startSourceOther(activity)
                    }
                }
            })
            .build(application)
            .init()

        // The callbacks are attached only while a lock method and the app-lock switch are both on.
        // Otherwise they are detached, so FLAG_SECURE handling and activity tracking stop.
        if (isEnableAppLock) {
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        } else {
            application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)
        }
    }

    /**
     * This is a single instance, so register and unregister in updateAppLockState always refer to
     * the same object.
     */
    private val activityLifecycleCallbacks: ActivityLifecycleCallbacks =
        object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {
                // Clearing the old reference before replacing it keeps at most one tracked
                // activity. The weak reference does not keep a finished activity alive.
                currentActivityRef?.clear()
                currentActivityRef = WeakReference(activity)

                // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps
                // view. It is set only on non-excluded activities while the app lock is effective
                // and cleared otherwise.
                if (!isEnableAppLock) {
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                } else {
                    if (NotesEncryption.checkInstanceExcludeAppLockActivity(activity)) {
                        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    } else {
                        activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }

        }


    suspend fun sendVerifyCode(email: String): Response<ResponseBody>? {
        try {
            // Android N added the locale list; older versions only expose the single deprecated
            // locale field.
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                application.resources.configuration.locales[0]
            } else {
                application.resources.configuration.locale
            }
            // Only the language part of the locale is sent, for example "en" for English (United
            // States).
            return Retrofit.emailService.sendEmailCaptcha(
                email,
                locale.language
            )
        } catch (e: Exception) {
            // Any failure, including network errors, is logged and turns into a null return, so
            // callers must handle null as well as an unsuccessful response.
            e.printStackTrace()
        }
        return null
    }


    suspend fun validateEmailCaptcha(app: String, captcha: String): Boolean {
        try {
            val response =
                Retrofit.emailService.validateEmailCaptcha(app, captcha)
            response.let {
                // The result is true only for exactly HTTP 200. For example, a 204 response counts
                // as successful for Retrofit but still returns false here.
                return it.isSuccessful && it.code() == 200
            }
        } catch (e: Exception) {
            // Exceptions are logged and produce false, so callers cannot tell a wrong captcha from
            // a network failure.
            e.printStackTrace()
        }
        return false
    }
}
