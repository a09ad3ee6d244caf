/*
 * Hosts the encryption settings navigation graph in a skinned screen with a custom toolbar and an
 * optional bottom ad banner from the EncryptionService in EncryptionServiceLocator. onCreate
 * inflates the binding, colours the system bars and sets icon contrast from the current skin,
 * shows the banner, then registers listeners. Besides back handling, it finishes itself once the
 * whole app is backgrounded. The toolbar title follows the current destination, and for the
 * pattern and PIN screens it follows a "type" argument. applySkin reruns the bar setup, and
 * onDestroy returns the banner to the service.
 */
package com.fenvaro.notes.encryption.ui.activity

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.ActivityNotesEncryptionSettingsBinding
import com.fenvaro.notes.encryption.interfaces.EncryptionService
import com.fenvaro.notes.encryption.loader.EncryptionServiceLocator
import com.fenvaro.tools.skin.core.SkinApplyManager
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

class EncryptionSettingsActivity : AppCompatActivity(), SkinSupportable, View.OnClickListener {


    override val skinnable = true

    private var processObserver: DefaultLifecycleObserver? = null

    /**
     * Inflated lazily on first access in setContentView; onDestroy and setTitle reuse that
     * instance.
     */
    val binding: ActivityNotesEncryptionSettingsBinding by lazy {
        ActivityNotesEncryptionSettingsBinding.inflate(
            layoutInflater
        )
    }

    /**
     * Resolved on each access, so it is valid only after setContentView has attached the nav host
     * fragment; the cast throws if that fragment is absent.
     */
    private val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.encryption_settings_nav_host_fragment) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initBar()
        initView()
        initListener()
    }

    private fun initBar() {
        window.statusBarColor = SkinResourcesManager.getColor(this, R.color.encryption_settings_bg)
        window.navigationBarColor =
            SkinResourcesManager.getColor(this, R.color.encryption_settings_bg)
        // Skins other than "default" and "night" change only the bar colours and leave icon
        // contrast untouched.
        when (SkinApplyManager.getCurrentSkin()) {
            "default" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.insetsController?.apply {
                        // setSystemBarsAppearance(value, mask) writes only the masked bits, so a
                        // flag passed as both value and mask switches dark icons on for that bar.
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
                    // Replaces the whole visibility bitfield; the light navigation flag takes
                    // effect only from API 26.
                    @Suppress("DEPRECATION")
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
            }
            "night" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.insetsController?.apply {
                        // A zero value under both masks clears both light flags, so the icons turn
                        // light against the night bars.
                        setSystemBarsAppearance(
                            0,
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                        )
                    }
                } else {
                    // Clears only the light status-bar bit and keeps every other flag; the
                    // navigation bit is cleared separately because it exists only from API 26.
                    @Suppress("DEPRECATION")
                    window.decorView.systemUiVisibility =
                        window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        window.decorView.systemUiVisibility =
                            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                }
            }
        }
    }

    /**
     * If the locator yields null, the ?.run block is skipped and no banner is requested.
     */
    private fun initView() {
        (EncryptionServiceLocator.get(EncryptionService::class.java) as EncryptionService?)?.run {
            showAdsBottomBanner(
                this@EncryptionSettingsActivity,
                binding.adBottomLayout,
                binding.adBottomEmptyLayout
            )
        }
    }

    private fun initListener() {
        // Close the settings screen once the whole app goes to the background
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            // ProcessLifecycleOwner reports onStop only after every activity in the process has
            // stopped, so moving between this app's own screens does not close this one.
            override fun onStop(owner: LifecycleOwner) {
                finish()
            }

            // Coming back to the foreground does nothing; the screen is already finished and has
            // to be launched again.
            override fun onStart(owner: LifecycleOwner) {
            }
        }.also { processObserver = it })
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!navController.popBackStack()) {
                    finish()
                }
            }

        })
        binding.backLayout.setOnClickListener(this)
        // bundle holds the destination's arguments and may be null, in which case the pattern and
        // PIN screens keep the previous title.
        navController.addOnDestinationChangedListener { _, destination, bundle ->
            when (destination.id) {
                R.id.settings_encryption_fragment -> {
                    setTitle(R.string.fenvaro_notes_fingerprint_and_password)
                }

                R.id.settings_password_fragment -> {
                    setTitle(R.string.fenvaro_notes_password_unlock)
                }

                R.id.settings_password_pattern_fragment, R.id.settings_password_pin_fragment -> {
                    // "add" gives the set-password title and "change" the change-password title;
                    // any other value, or a missing one, leaves the title unchanged.
                    when(bundle?.getString("type")){
                        "add" ->{
                            setTitle(R.string.fenvaro_notes_set_password)
                        }
                        "change" ->{
                            setTitle(R.string.fenvaro_notes_change_password)
                        }
                    }

                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Sends the toolbar button through the dispatcher, so it runs the same pop-or-finish
            // callback as system back.
            R.id.back_layout -> onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        processObserver?.let { ProcessLifecycleOwner.get().lifecycle.removeObserver(it) }
        processObserver = null
        (EncryptionServiceLocator.get(EncryptionService::class.java) as EncryptionService?)?.run {
            destroyAdsBottomBanner(this@EncryptionSettingsActivity, binding.adBottomLayout)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (EncryptionServiceLocator.get(EncryptionService::class.java) as EncryptionService?)?.onActivityConfigurationChanged(this,newConfig)
    }

    /**
     * Activity.setTitle(Int) resolves the string and calls this overload, so resource titles from
     * the destination listener reach the custom toolbar view too.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        binding.toolbarTitleTv.text = title
    }

    override fun applySkin() {
        initBar()
    }

}
