/*
 * Starts the Mobile Ads SDK for the app. It warms up a WebView, registers a test device id in
 * debug builds, then initializes the SDK and applies the app's mute setting. The test id is the
 * uppercase MD5 hex of the device's ANDROID_ID, built by the md5 extension below.
 */
package com.fenvaro.promotion.ads.admob.ext

import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import android.webkit.WebView

import com.fenvaro.promotion.ads.callback.IAdsConfig
import com.fenvaro.promotion.ads.getApplication
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun Context.initAdmobAds() {
    // A WebView is created once up front; failures are only logged
    try {
        WebView(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Non-empty only when the application implements IAdsConfig and isDebug() is true.
    val deviceId = this.getTestDeviceId()
    if (!TextUtils.isEmpty(deviceId)) {
        val configuration = RequestConfiguration.Builder().setTestDeviceIds(mutableListOf(deviceId)).build()
        // The request configuration is set before MobileAds.initialize below, so it is in place
        // from the start.
        MobileAds.setRequestConfiguration(configuration)
    }
    // Defaults to unmuted when the application does not implement IAdsConfig.
    val isAdsMuted = (this.getApplication() as? IAdsConfig)?.isAdsMuted() ?: false
    MobileAds.initialize(this)
    MobileAds.setAppMuted(isAdsMuted)
}

fun Context.getTestDeviceId(): String {
    // Both returns inside let exit the function, so idStr is read only when the application is not
    // IAdsConfig, giving "".
    val idStr = (this.getApplication() as? IAdsConfig)?.let {
        if (it.isDebug()) {
            val androidId = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
            return androidId.md5().uppercase()
        }
        return ""
    }
    return idStr ?: ""
}

fun String.md5(): String {
    try {
        val digester = MessageDigest.getInstance("MD5")
        digester.update(this.toByteArray())
        val digest = digester.digest()
        val hexString = StringBuilder()
        for (b in digest) {
            // Masking with 0xFF turns a signed byte into the range 0..255. For example, -1 becomes
            // "ff".
            val hexStr = Integer.toHexString(b.toInt() and 0xFF)
            // This pads single digits, so byte 10 gives "0a" rather than "a" and the result is
            // always 32 characters.
            if (hexStr.length < 2) hexString.append("0")
            hexString.append(hexStr)
        }
        return hexString.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    // Returns "" only if the MD5 algorithm is unavailable.
    return ""
}
