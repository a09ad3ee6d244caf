/*
 * Shows the email verification navigation graph in a skinned screen with a custom toolbar and an
 * optional bottom ad banner, opened in one of two modes. The companion's start helpers put a
 * page-type extra on the intent. initView reads that extra once to title the toolbar, so the title
 * stays fixed while navigating. Bar colours and icon contrast follow the skin, the banner comes
 * from the EncryptionService in EncryptionServiceLocator and is released in onDestroy, and back
 * pops the navigation stack before finishing.
 */
package com.fenvaro.notes.encryption.ui.activity

import android.content.Context
import android.content.Intent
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
import com.fenvaro.notes.encryption.databinding.ActivitySendVerifyEmailBinding
import com.fenvaro.notes.encryption.interfaces.EncryptionService
import com.fenvaro.notes.encryption.loader.EncryptionServiceLocator
import com.fenvaro.tools.skin.core.SkinApplyManager
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

class SendVerifyEmailActivity : AppCompatActivity(), SkinSupportable, View.OnClickListener {

    override val skinnable: Boolean = true

    /**
     * Inflated on first access in setContentView; initView and onDestroy reuse that same instance.
     */
    val binding: ActivitySendVerifyEmailBinding by lazy {
        ActivitySendVerifyEmailBinding.inflate(
            layoutInflater
        )
    }

    /**
     * Resolved on every access, so it only works after setContentView has attached the nav host
     * fragment; the cast throws if that fragment is absent.
     */
    private val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.encryption_send_verify_nav_host_fragment) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initBar()
        initView()
        initListener()
    }

    private fun initBar() {
        window.statusBarColor =
            SkinResourcesManager.getColor(this, R.color.encryption_verify_email_bg)
        window.navigationBarColor =
            SkinResourcesManager.getColor(this, R.color.encryption_verify_email_bg)
        // Skin names other than "default" and "night" change only the bar colours, not the icon
        // contrast.
        when (SkinApplyManager.getCurrentSkin()) {
            "default" -> {
                // setSystemBarsAppearance(value, mask) writes only the masked bits, so a flag
                // passed as both value and mask turns dark icons on for that bar.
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
                    // Overwrites the whole visibility bitfield; the light navigation flag only has
                    // an effect from API 26.
                    @Suppress("DEPRECATION")
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
            }
            "night" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.insetsController?.apply {
                        // Value 0 under both masks clears both light flags, giving light icons on
                        // the night bars.
                        setSystemBarsAppearance(
                            0,
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                        )
                    }
                } else {
                    // Clears only the light status-bar bit and keeps all other flags; the
                    // navigation bit is handled separately because it exists only from API 26.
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
        // A missing or unknown extra matches neither branch, so the toolbar keeps whatever text
        // the layout gives it.
        when (intent.getStringExtra(INTENT_KEY_PAGE_TYPE)) {
            PAGE_TYPE_UPDATE_EMAIL -> {
                binding.toolbarTitleTv.text = getString(R.string.fenvaro_notes_change_email)
            }

            PAGE_TYPE_RESET_PASSWORD -> {
                binding.toolbarTitleTv.text = getString(R.string.fenvaro_notes_reset_password)
            }

        }
        (EncryptionServiceLocator.get(EncryptionService::class.java) as EncryptionService?)?.run {
            showAdsBottomBanner(this@SendVerifyEmailActivity, binding.adBottomLayout, binding.adBottomEmptyLayout)
        }
    }

    private fun initListener() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // popBackStack returns false at the graph's start destination, and only then does
                // the screen finish.
                if (!navController.popBackStack()) {
                    finish()
                }
            }
        })
        binding.backLayout.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Routes the toolbar button through the dispatcher, so it shares the pop-or-finish
            // callback with system back.
            R.id.back_layout -> onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (EncryptionServiceLocator.get(EncryptionService::class.java) as EncryptionService?)?.run {
            destroyAdsBottomBanner(this@SendVerifyEmailActivity, binding.adBottomLayout)
        }
    }

    /**
     * Android delivers this only for changes the manifest declares as handled; each one is
     * forwarded to the service when a service is present.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (EncryptionServiceLocator.get(EncryptionService::class.java) as EncryptionService?)?.onActivityConfigurationChanged(this,newConfig)
    }

    override fun applySkin() {
        initBar()
    }


    /**
     * The keys and values are private, so callers outside this class pick a mode through the two
     * start helpers below.
     */
    companion object {
        private const val INTENT_KEY_PAGE_TYPE = "intent_key_page_type"
        private const val PAGE_TYPE_UPDATE_EMAIL = "page_type_update_email"
        private const val PAGE_TYPE_RESET_PASSWORD = "page_type_reset_password"

        /**
         * The intent carries no FLAG_ACTIVITY_NEW_TASK, so context is expected to be an Activity;
         * the platform rejects this start from a non-Activity context.
         */
        fun startUpdateEmail(context: Context) {
            val intent = Intent(context, SendVerifyEmailActivity::class.java)
            intent.putExtra(INTENT_KEY_PAGE_TYPE, PAGE_TYPE_UPDATE_EMAIL)
            context.startActivity(intent)
        }
        /**
         * Same launch rule applies; the reset-password extra makes initView choose the reset
         * title.
         */
        fun startResetPassword(context: Context){
            val intent = Intent(context, SendVerifyEmailActivity::class.java)
            intent.putExtra(INTENT_KEY_PAGE_TYPE, PAGE_TYPE_RESET_PASSWORD)
            context.startActivity(intent)
        }
    }
}
