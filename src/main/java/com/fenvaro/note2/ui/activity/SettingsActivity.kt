/*
 * Builds the settings screen, where each row either flips the auto-location preference or opens
 * another screen, dialog or external action. initView attaches the collapsible bottom banner and
 * release tears it down on the same layout. initData fills the switch from shared preferences and
 * shows the app version, while initListener routes every row tap to onClick. The auto-location
 * switch's change listener is the only place that leads to the preference being written, and
 * turning it on first goes through a location permission request. onActivityResult forwards
 * results to the promotion SDK so its in-app update flow can finish.
 */
package com.fenvaro.note2.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.fenvaro.note2.R
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.base.old.BaseAppCompatActivity
import com.fenvaro.note2.common.extension.createAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.destroyAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.showInterstitialAds
import com.fenvaro.note2.common.permission.PermissionManager
import com.fenvaro.note2.common.permission.PermissionResult
import com.fenvaro.note2.common.permission.showLocationDeniedPermissionDialog
import com.fenvaro.note2.common.repository.ThemeRepository
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.common.utils.ShareUtils
import com.fenvaro.note2.databinding.ActivitySettingsBinding
import com.fenvaro.note2.lock.ui.activity.LockSettingActivity
import com.fenvaro.note2.ui.activity.fontsize.FontSizeActivity
import com.fenvaro.note2.weight.dialog.ThemeDialog
import com.fenvaro.tools.dialog.extension.show
import net.fenvaro.android.xmlparser.PrivacyActivity
import net.fenvaro.android.xmlparser.PromotionSDK
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity
import net.fenvaro.android.xmlparser.utils.AppUtils

class SettingsActivity : BaseAppCompatActivity<ActivitySettingsBinding>(), View.OnClickListener {
    override fun getLayoutResId(): Int = R.layout.activity_settings

    override fun initView() {
        createAlwaysCollapsibleBanner(lifecycle, dataBinding.adBottomLayout)
    }

    override fun initData() {
        super.initData()
        // Setting the switch here writes nothing by itself; the preference is only persisted
        // through changeAutoLocation from the change listener.
        dataBinding.autoLocationSwitch.isChecked =
            App.sharedPreferences.getBoolean(Constants.PREF_AUTO_LOCATION, false)
        // If the package lookup throws NameNotFoundException, a fixed fallback label is shown
        // instead of failing.
        dataBinding.appVersionTv.text = try {
            val versionName = packageManager.getPackageInfo(packageName, 0).versionName
            "v${versionName}"
        } catch (e: PackageManager.NameNotFoundException) {
            "v1.0.0"
        }
    }

    override fun initListener() {
        super.initListener()
        dataBinding.autoLocationLayout.setOnClickListener(this)
        dataBinding.textSizeLayout.setOnClickListener(this)
        dataBinding.passwordLayout.setOnClickListener(this)
        dataBinding.themeLayout.setOnClickListener(this)
        dataBinding.rateLayout.setOnClickListener(this)
        dataBinding.feedbackLayout.setOnClickListener(this)
        dataBinding.shareLayout.setOnClickListener(this)
        dataBinding.checkForUpdateLayout.setOnClickListener(this)
        dataBinding.privacyLayout.setOnClickListener(this)
        // Turning the switch on does not save true right away: true is written only from
        // onGranted. Turning it off saves false at once, with no permission step.
        dataBinding.autoLocationSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                PermissionManager.requestPermissions(
                    activity = this,
                    requestCode = 1001,
                    permissionResult = PermissionResult().apply {
                        onGranted {
                            changeAutoLocation(true)
                        }
                        // Resetting the switch to false fires this same listener again with
                        // isChecked false, which writes false to the preference. A denial
                        // therefore always leaves both the switch and the stored value off.
                        onDenied { immediate, deniedPermissions ->
                            dataBinding.autoLocationSwitch.isChecked = false
                            // Only the first denied permission decides whether the dialog is shown
                            val firstDenied = deniedPermissions.firstOrNull()
                            // An empty denied list shows no dialog. A permanent denial also shows
                            // none, since the system would not prompt again anyway.
                            if (firstDenied != null && !firstDenied.isDeniedPermanently) {
                                showLocationDeniedPermissionDialog(this@SettingsActivity)
                            }
                        }
                    },
                    permissions = *arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
            } else {
                changeAutoLocation(false)
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view or an id not listed here does nothing.
        when (v?.id) {
            R.id.auto_location_layout -> {
                // Toggling the switch, not the preference, sends the row tap through the same
                // permission path as a direct tap on the switch.
                dataBinding.autoLocationSwitch.isChecked = !dataBinding.autoLocationSwitch.isChecked
            }
            R.id.text_size_layout -> {
                // The screen opens only inside the callback, so navigation waits until the
                // interstitial step has finished.
                showInterstitialAds(this) {
                    startActivity(Intent(this, FontSizeActivity::class.java))
                }
            }
            R.id.password_layout -> {
                showInterstitialAds(this) {
                    startActivity(Intent(this, LockSettingActivity::class.java))
                }
            }
            R.id.theme_layout -> {
                ThemeDialog.Builder().build().show(this)
            }
            R.id.rate_layout -> {
                AppUtils.goToRate(this)
            }
            R.id.feedback_layout -> {
                FeedbackActivity.intentToFeedback(
                    this,
                    ThemeRepository.getInstance(this).getCurrentTheme()
                )
            }
            R.id.share_layout -> {
                ShareUtils.shareApp()
            }
            R.id.check_for_update_layout -> {
                PromotionSDK.checkInAppUpdate(this)
            }
            R.id.privacy_layout -> {
                PrivacyActivity.startActivity(this, "https://policy.example/privacy")
            }
        }

    }

    override fun release() {
        super.release()
        // This removes the banner that initView attached to the same adBottomLayout.
        destroyAlwaysCollapsibleBanner(dataBinding.adBottomLayout)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on. The SDK is left to pick out the request codes from its own
        // update flow, after the superclass has seen them.
        PromotionSDK.onUpdateActivityResult(this, requestCode, resultCode)
    }

    /**
     * apply() queues the write without blocking the UI thread. Both permission callbacks and the
     * switch-off branch use this one method to store the value.
     */
    fun changeAutoLocation(isChecked: Boolean) {
        App.sharedPreferences.edit().putBoolean(
            Constants.PREF_AUTO_LOCATION,
            isChecked
        ).apply()
    }
}
