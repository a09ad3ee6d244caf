/*
 * Hosts the encryption registration navigation graph in a skinned screen with a custom toolbar and
 * an optional bottom ad banner. onCreate inflates the binding, colours the system bars and picks
 * bar icon contrast from the current skin. It then asks the EncryptionService from
 * EncryptionServiceLocator to show the banner and wires up back handling and titles. applySkin
 * reruns the bar setup, and onDestroy hands the banner back to the service.
 */
package com.fenvaro.notes.encryption.ui.activity

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.ActivityNotesEncryptionBinding
import com.fenvaro.notes.encryption.interfaces.EncryptionService
import com.fenvaro.notes.encryption.loader.EncryptionServiceLocator
import com.fenvaro.tools.skin.core.SkinApplyManager
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

class EncryptionRegisterActivity : AppCompatActivity(), SkinSupportable, View.OnClickListener {

    override val skinnable = true

    /**
     * Inflated on first access, which is the setContentView call in onCreate; onDestroy and
     * setTitle reuse that same instance.
     */
    val binding: ActivityNotesEncryptionBinding by lazy {
        ActivityNotesEncryptionBinding.inflate(
            layoutInflater
        )
    }

    /**
     * Resolved on every access, so it only works once setContentView has attached the nav host
     * fragment; the cast throws if that fragment is absent.
     */
    private val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.notes_encryption_register_nav_host_fragment) as NavHostFragment).navController


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initBar()
        initView()
        initListener()
    }

    private fun initBar() {
        window.statusBarColor = SkinResourcesManager.getColor(this, R.color.encryption_bg)
        window.navigationBarColor = SkinResourcesManager.getColor(this, R.color.encryption_bg)
        // Only "default" and "night" adjust icon contrast; any other skin name changes just the
        // bar colours and leaves the icons as they were.
        when (SkinApplyManager.getCurrentSkin()) {
            "default" -> {
                // On API 30+, setSystemBarsAppearance(value, mask) writes only the masked bits, so
                // passing the flag as both value and mask switches dark icons on for that bar.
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
                    // Overwrites the whole visibility bitfield rather than OR-ing into it; the
                    // light navigation flag only has an effect from API 26.
                    @Suppress("DEPRECATION")
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
            }
            "night" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.insetsController?.apply {
                        // A value of 0 under a mask of both flags clears them, so the icons turn
                        // light on the night bars.
                        setSystemBarsAppearance(
                            0,
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                        )
                    }
                } else {
                    // ANDing with the inverted flag clears only the light status-bar bit and keeps
                    // every other flag; the navigation bit is cleared separately because it exists
                    // only from API 26.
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

    private fun initView() {
        (EncryptionServiceLocator.get(EncryptionService::class.java) as EncryptionService?)?.run {
            showAdsBottomBanner(this@EncryptionRegisterActivity, binding.adBottomLayout, binding.adBottomEmptyLayout)
        }
    }

    private fun initListener() {
        // popBackStack returns false at the graph's start destination, and only then does the
        // activity finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!navController.popBackStack()) {
                    finish()
                }
            }

        })
        binding.backLayout.setOnClickListener(this)
        // Fires for the current destination as soon as it is added and again on every change;
        // destinations not listed keep the previous title.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                R.id.set_password_fragment -> {
                    setTitle(R.string.fenvaro_notes_set_password)
                }

                R.id.email_settings_fragment -> {
                    setTitle(R.string.fenvaro_notes_email_settings)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Routes the toolbar button through the dispatcher, so it runs the same pop-or-finish
            // callback as system back.
            R.id.back_layout -> onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (EncryptionServiceLocator.get(EncryptionService::class.java) as EncryptionService?)?.run {
            destroyAdsBottomBanner(this@EncryptionRegisterActivity, binding.adBottomLayout)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (EncryptionServiceLocator.get(EncryptionService::class.java) as EncryptionService?)?.onActivityConfigurationChanged(this,newConfig)
    }

    /**
     * Activity.setTitle(Int) resolves the string and calls this overload, so the resource titles
     * set by the destination listener also reach the custom toolbar text view.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        binding.toolbarTitleTv.text = title
    }

    override fun applySkin() {
        initBar()
    }

    companion object {

    }
}
