/*
 * Keeps a BiometricPrompt and its PromptInfo so a fingerprint check can be started from either an
 * activity or a fragment. A caller must first call one of the two initializeBiometricPrompt
 * overloads, which builds both objects together around the caller's callback. authenticate then
 * shows the prompt, and results reach the callback on the main thread.
 */
package com.fenvaro.notes.encryption.ui.viewmodel

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import com.fenvaro.notes.encryption.R
import java.util.concurrent.Executor

class FingerprintViewModel(private val application: Application) : AndroidViewModel(application) {
    /**
     * The main-thread executor makes every authentication callback run on the UI thread. It is
     * created lazily from the application context.
     */
    val executor: Executor by lazy {
        ContextCompat.getMainExecutor(application)
    }
    lateinit var biometricPrompt: BiometricPrompt
    var promptInfo: BiometricPrompt.PromptInfo? = null


    fun initializeBiometricPrompt(
        activity: AppCompatActivity,
        title: String = activity.getString(R.string.fenvaro_notes_verify_your_fingerprint),
        subtitle: String? = null,
        description: String? = null,
        negativeButtonText: String = activity.getString(android.R.string.cancel),
        callback: BiometricPrompt.AuthenticationCallback
    ) {
        // Each call replaces the previous prompt and prompt info, so the newest callback wins. The
        // default title and negative button text come from the activity's resources.
        biometricPrompt = BiometricPrompt(activity, executor, callback)
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setDescription(description)
            .setNegativeButtonText(negativeButtonText)
            .build()
    }

    fun initializeBiometricPrompt(
        fragment: Fragment,
        title: String = fragment.getString(R.string.fenvaro_notes_verify_your_fingerprint),
        subtitle: String? = null,
        description: String? = null,
        negativeButtonText: String = fragment.getString(android.R.string.cancel),
        callback: BiometricPrompt.AuthenticationCallback
    ) {
        // Same as the activity overload, but the prompt is bound to the fragment and its default
        // strings come from the fragment.
        biometricPrompt = BiometricPrompt(fragment, executor, callback)
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setDescription(description)
            .setNegativeButtonText(negativeButtonText)
            .build()
    }

    fun authenticate() {
        // promptInfo is set in the same call that assigns biometricPrompt. A non-null value
        // therefore means the lateinit prompt is ready, and a call before initialization returns
        // silently.
        if (promptInfo == null) {
            return
        }
        biometricPrompt.authenticate(promptInfo!!)
    }

}
