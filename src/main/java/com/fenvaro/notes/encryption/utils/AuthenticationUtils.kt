/*
 * Reports whether fingerprint unlock can be offered: the device must declare fingerprint hardware
 * and also pass a strong-biometric readiness check.
 */
package com.fenvaro.notes.encryption.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS

object AuthenticationUtils {

    /**
     * 是否支持指纹识别
     */
    fun checkFingerprintSupported(context: Context): Boolean {
        //硬件是否支持
        val support =
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
        //是否已设置指纹
        val biometricManager: BiometricManager = BiometricManager.from(context)
        // Any result other than success, such as nothing enrolled, counts as not set up.
        val isSetting = when (biometricManager.canAuthenticate(BIOMETRIC_STRONG)) {
            BIOMETRIC_SUCCESS -> true
            else -> false
        }
        // Hardware alone is not enough.
        return support && isSetting
    }
}
