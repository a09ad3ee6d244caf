/*
 * Context and Application helpers for ad setup: a top-of-task activity check, building consent
 * request parameters for the consent SDK, and a check on the default locale's country.
 */
package com.fenvaro.promotion.ads.helper.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.fenvaro.promotion.ads.callback.IAdsConfig
import com.fenvaro.promotion.ads.getTestDeviceId
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentDebugSettings.DebugGeography
import com.google.android.ump.ConsentRequestParameters
import java.util.Locale

fun Context.isActivityOnStackTop(activityClass: Class<*>): Boolean {
    var isActiveActivity = false
    try {
        val manager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val activityManager =
            manager.getRunningTasks(1)[0]
        val className = activityManager.topActivity!!.className
        isActiveActivity = className == activityClass.name
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return isActiveActivity
}

fun Application.buildConsentRequestParameters(): ConsentRequestParameters {
    // The consent request always states the user is not under the age of consent.
    val paramsBuilder = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false)
    // Debug apps force the EEA debug geography and register this device as a test device, so
    // consent forms can be tried outside that region.
    if (this is IAdsConfig && this.isDebug()) {
        val debugSettings =
            ConsentDebugSettings.Builder(this).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId(getTestDeviceId())
                .build()
        paramsBuilder.setConsentDebugSettings(debugSettings)
    }
    return paramsBuilder.build()
}

/**
 * Reads the JVM default locale rather than anything from this Context, and compares the
 * upper-cased country code.
 */
fun Context.isCNCountry() = TextUtils.equals(Locale.getDefault().country.uppercase(Locale.getDefault()), "CN")
