/*
 * Acts as a lock screen that must be passed before the app continues, showing a fingerprint,
 * pattern or PIN unlock page. Every page is a fragment in one container, and only the current one
 * is shown. The first time the window holds focus for 250 ms, any existing lock fragments are
 * removed and a page is chosen from the repository's enabled-unlock flags. Fragments talk back
 * through two fragment results: "Authentication" ends the lock, and "changeEncryption" switches to
 * another page. The "open_source" extra decides how back and success behave, and a successful
 * biometric prompt ends the lock the same way.
 */
package com.fenvaro.notes.encryption.ui.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.lifecycleScope
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.ActivityAppLockBinding
import com.fenvaro.notes.encryption.extensions.addFragment
import com.fenvaro.notes.encryption.extensions.findAndRemoveFragment
import com.fenvaro.notes.encryption.extensions.hideFragment
import com.fenvaro.notes.encryption.extensions.showFragment
import com.fenvaro.notes.encryption.interfaces.EncryptionService
import com.fenvaro.notes.encryption.loader.EncryptionServiceLocator
import com.fenvaro.notes.encryption.model.Password
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository
import com.fenvaro.notes.encryption.ui.fragment.lock.AppLockFingerprintFragment
import com.fenvaro.notes.encryption.ui.fragment.lock.AppLockPatternFragment
import com.fenvaro.notes.encryption.ui.fragment.lock.AppLockPinFragment
import com.fenvaro.notes.encryption.ui.viewmodel.FingerprintViewModel
import com.fenvaro.tools.skin.core.SkinApplyManager
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AppLockActivity : AppCompatActivity(), SkinSupportable {

    private val binding by lazy { ActivityAppLockBinding.inflate(layoutInflater) }

    private val viewModel: FingerprintViewModel by viewModels()
    private val appLockPatternFragment by lazy { AppLockPatternFragment() }
    private val appLockPinFragment by lazy { AppLockPinFragment() }
    private val appLockFingerprintFragment by lazy { AppLockFingerprintFragment() }

    /**
     * Empty means no page has been shown yet, so switchFragment has nothing to hide.
     */
    private var currentFragmentTag = ""
    /**
     * Makes the first-focus page setup run once per instance; onDestroy resets it.
     */
    private var isInitialize = false
    /**
     * Holds the latest focus state, which the delayed check in onWindowFocusChanged reads after
     * its wait.
     */
    private var isPageFocus = false
    override val skinnable: Boolean
        get() = true

    companion object {
        /**
         * With this source, back finishes the activity and success starts the main activity first.
         */
        fun startSourceLauncher(context: Context) {
            val intent = Intent(context, AppLockActivity::class.java)
            intent.putExtra("open_source", "open_source_launcher")
            context.startActivity(intent)
        }

        /**
         * With this source, back does nothing and success only finishes, returning to the caller.
         */
        fun startSourceOther(context: Context) {
            val intent = Intent(context, AppLockActivity::class.java)
            intent.putExtra("open_source", "open_source_other")
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        initBar()
        initView()
        initData()
        initListener()
    }

    /**
     * Paints both bars in the lock background color from the current skin. It then sets dark icons
     * for "default" and light icons for "night", and leaves icon appearance untouched for any
     * other skin name. applySkin calls it again.
     */
    private fun initBar() {
        window.statusBarColor = SkinResourcesManager.getColor(this, R.color.encryption_app_lock_bg)
        window.navigationBarColor = SkinResourcesManager.getColor(this, R.color.encryption_app_lock_bg)

        val currentSkin = SkinApplyManager.getCurrentSkin()
        if (currentSkin == "default") {
            // API 30+ uses WindowInsetsController; older levels use the systemUiVisibility flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.apply {
                    setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                    setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                    )
                }
            } else {
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            }
        } else if (currentSkin == "night") {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.apply {
                    // The mask covers both bars, so an appearance of 0 clears both light flags in
                    // one call.
                    setSystemBarsAppearance(
                        0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                                or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                    )
                }
            } else {
                // 设置浅色状态栏图标的标志为false (即文字和图标为白色)
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                // The light navigation bar flag exists only from API 26, hence this inner check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 清除浅色导航栏图标的标志
                    window.decorView.systemUiVisibility =
                        window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                }
            }
        }
    }

    private fun initView() {
        // If no EncryptionService is registered, the safe call skips the banner entirely.
        EncryptionServiceLocator.get(EncryptionService::class.java)?.showAdsBottomBanner(
            this,
            binding.adBottomLayout,
            binding.adBottomEmptyLayout
        )
    }

    /**
     * Asking for the page already shown does nothing. Otherwise the current page is hidden, not
     * removed, and the target is then shown or added. For example, going from pattern to PIN hides
     * the pattern fragment and keeps it in the manager for a later switch back.
     */
    private fun switchFragment(fragmentTag: String) {
        if (fragmentTag == currentFragmentTag) return
        if (currentFragmentTag.isNotEmpty()) {
            val currentFragment = supportFragmentManager.findFragmentByTag(currentFragmentTag)
            currentFragment?.let {
                supportFragmentManager.hideFragment(it)
            }
        }
        changeFragment(fragmentTag)
    }

    private fun changeFragment(fragmentTag: String) {
        // Looking up by tag first reuses a fragment already in the manager instead of adding the
        // same instance twice.
        var fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
        if (fragment == null) {
            // Any tag other than pattern or PIN falls through to the fingerprint page.
            fragment = when (fragmentTag) {
                "fragment_tag_pattern" -> appLockPatternFragment
                "fragment_tag_pin" -> appLockPinFragment
                else -> appLockFingerprintFragment
            }

            supportFragmentManager.addFragment(R.id.fragment_container_view, fragment, fragmentTag)
        } else {
            supportFragmentManager.showFragment(fragment)
        }
        // Recorded only after the add or show, so the next switch hides the right fragment.
        currentFragmentTag = fragmentTag
    }


    private fun initData() {
        // The prompt is set up once here. Its success callback leads to successFinish, the same
        // exit the fragments reach through the "Authentication" result.
        viewModel.initializeBiometricPrompt(
            this@AppLockActivity,
            title = getString(R.string.fenvaro_notes_use_fingerprint_unlock_tip),
            callback = onAuthenticationCallback
        )
    }

    private fun initListener() {
        // This callback is always enabled, so default back handling never runs. Only the launcher
        // source finishes; any other source simply swallows the press.
        onBackPressedDispatcher.addCallback {
            val openSource = intent.getStringExtra("open_source")
            when (openSource) {
                "open_source_launcher" -> {
                    finish()
                }

                else -> {

                }
            }
        }

        // Only a "result" of "success" ends the lock; other values are ignored.
        supportFragmentManager.setFragmentResultListener("Authentication", this) { _, bundle ->
            val result = bundle.getString("result")
            if (result == "success") {
                successFinish()
            }
        }

        supportFragmentManager.setFragmentResultListener("changeEncryption", this) { _, bundle ->
            val use = bundle.getString("use") ?: return@setFragmentResultListener

            if (use == "fingerprint") {
                switchFragment("fragment_tag_fingerprint")
                return@setFragmentResultListener
            }

            // Password.valueOf throws IllegalArgumentException for a string that names no
            // constant.
            when (Password.valueOf(use)) {
                Password.PATTERN -> {
                    switchFragment("fragment_tag_pattern")
                }

                Password.PIN -> {
                    switchFragment("fragment_tag_pin")
                }
            }
        }
    }


    /**
     * Each focus change launches a coroutine that waits 250 ms and then reads the latest state.
     * For example, if focus is gained and lost within 250 ms, isPageFocus is false by then and
     * nothing happens; a later gain tries again.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        isPageFocus = hasFocus

        lifecycleScope.launch {
            delay(250)
            if (isPageFocus && !isInitialize) {
                // Clears any lock fragments the manager already holds before updatePage adds a
                // fresh one, so that currentFragmentTag, still empty, matches what is on screen.
                supportFragmentManager.findAndRemoveFragment("fragment_tag_fingerprint", "fragment_tag_pattern", "fragment_tag_pin")
                updatePage()
                isInitialize = true
            }
        }
    }


    override fun onPause() {
        super.onPause()
        // A delayed check still pending when the activity pauses sees false and skips setup.
        isPageFocus = false
    }

    override fun onDestroy() {
        super.onDestroy()
        isInitialize = false
        isPageFocus = false

        // Releases the banner set up in initView.
        EncryptionServiceLocator.get(EncryptionService::class.java)?.destroyAdsBottomBanner(this, binding.adBottomLayout)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the configuration change on to the registered service, if any.
        EncryptionServiceLocator.get(EncryptionService::class.java)?.onActivityConfigurationChanged(this, newConfig)
    }

    /**
     * Priority is fingerprint, then pattern, then PIN. If no flag is enabled, no page is shown.
     */
    fun updatePage() {
        if (NotesEncryptionRepository.enableFingerprintUnlock) {
            switchFragment("fragment_tag_fingerprint")
        } else if (NotesEncryptionRepository.enablePatternUnlock) {
            switchFragment("fragment_tag_pattern")
        } else if (NotesEncryptionRepository.enablePinUnlock) {
            switchFragment("fragment_tag_pin")
        }
    }

    private fun successFinish() {
        // A missing or unknown source matches neither branch, so the activity stays open.
        val openSource = intent.getStringExtra("open_source")
        when (openSource) {
            "open_source_launcher" -> {
                EncryptionServiceLocator.get(EncryptionService::class.java)?.startMainActivity(this)
                // The main activity is started before finish, and the fade transition is applied
                // after finish.
                finish()

                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
            }

            "open_source_other" -> {
                finish()
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
            }
        }
    }

    /**
     * Only success acts; errors and failed attempts just call super and leave the screen as it is.
     */
    private val onAuthenticationCallback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            successFinish()
        }

        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
        }
    }

    /**
     * Called on a skin change to re-color the bars and reset icon appearance.
     */
    override fun applySkin() {
        initBar()
    }
}
