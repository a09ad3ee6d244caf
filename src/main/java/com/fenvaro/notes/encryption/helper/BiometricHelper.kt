/*
 * Wraps androidx BiometricPrompt, with title, description and cancel text that default to the
 * app's string resources. The secondary constructors link the prompt to an activity or a fragment,
 * and the callback runs on the main thread. authenticate() then shows the prompt.
 */
package com.fenvaro.notes.encryption.helper

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.fenvaro.notes.encryption.R

class BiometricHelper(
    private val application: Application,
    private val title: String = application.getString(R.string.fenvaro_notes_verify_your_fingerprint),
    private val subtitle: String? = null,
    private val description: String? = application.getString(R.string.fenvaro_notes_authenticate_fingerprint_proceed_tip),
    private val negativeButtonText: String = application.getString(android.R.string.cancel),
) {

    /**
     * Only the secondary constructors set this, so authenticate() needs the helper to have been
     * built through one of them.
     */
    private lateinit var biometricPrompt: BiometricPrompt

    /**
     * Built on the first call to authenticate() and reused for every later prompt.
     */
    private val promptInfo by lazy {
        BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setDescription(description)
            .setNegativeButtonText(negativeButtonText)
            .build()
    }
    constructor(
        activity: AppCompatActivity,
        callback: BiometricPrompt.AuthenticationCallback
    ) : this(activity.application) {
        biometricPrompt =
            BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback)
    }

    constructor(
        fragment: androidx.fragment.app.Fragment,
        callback: BiometricPrompt.AuthenticationCallback
    ) : this(fragment.requireActivity().application) {
        biometricPrompt = BiometricPrompt(
            fragment,
            ContextCompat.getMainExecutor(fragment.requireContext()),
            callback
        )
    }

    fun authenticate() {
        biometricPrompt.authenticate(promptInfo)
    }
}
