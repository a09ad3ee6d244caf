/*
 * Contract through which the encryption module hands work back to the host: starting the main
 * activity, configuration changes, note unlock, and showing or removing a bottom banner inside
 * given containers.
 */
package com.fenvaro.notes.encryption.interfaces

import android.content.res.Configuration
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity

interface EncryptionService {
    fun startMainActivity(activity: AppCompatActivity)
    fun onActivityConfigurationChanged(activity: AppCompatActivity, configuration: Configuration)
    fun unlockedNote()
    fun showAdsBottomBanner(
        activity: AppCompatActivity,
        adViewContainer: ViewGroup,
        adSwitchContainer: ViewGroup
    )

    fun destroyAdsBottomBanner(activity: AppCompatActivity, adViewContainer: ViewGroup)

}
