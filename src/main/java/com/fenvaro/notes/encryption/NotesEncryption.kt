/*
 * Gates access to protected screens behind biometric, pattern or PIN unlock, reading every lock
 * flag from NotesEncryptionRepository, so initialize must run first. Each entry point checks
 * whether a lock exists. Without one, it routes to EncryptionRegisterActivity. With fingerprint
 * enabled, it starts a BiometricHelper prompt and falls back to EncryptionUnlockDialog when the
 * prompt ends in an error and pattern or PIN is also enabled. The dialog reports back through a
 * fragment result under the key "Authentication", and only a "success" value dismisses it and
 * continues after a 100 ms delay. The object also keeps a list of activity classes that
 * checkInstanceExcludeAppLockActivity matches against.
 */
package com.fenvaro.notes.encryption

import android.app.Activity
import android.app.Application
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.fenvaro.notes.encryption.helper.BiometricHelper
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository
import com.fenvaro.notes.encryption.ui.activity.AppLockActivity
import com.fenvaro.notes.encryption.ui.activity.EncryptionRegisterActivity
import com.fenvaro.notes.encryption.ui.activity.EncryptionSettingsActivity
import com.fenvaro.notes.encryption.weight.dialog.EncryptionUnlockDialog

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object NotesEncryption {
    /**
     * Compared by exact class. It stays empty until addExcludeAppLockActivities runs, so before
     * that call no activity is excluded.
     */
    private val excludeActivities = mutableListOf<Class<*>>()

    /**
     * Holds the helper while a prompt is pending. Success and error, which end the prompt, set it
     * back to null, so a non-null value means a prompt was started and has not ended yet.
     */
    private var biometricHelper: BiometricHelper? = null

    /**
     * Must be called before any other member, because isEnableLock, isEnableAppLock and the
     * unlock-method flags all read from the repository.
     */
    fun initialize(application: Application) {
        NotesEncryptionRepository.initialize(application)
    }

    /**
     * Has no callbacks of its own: a passed unlock opens EncryptionSettingsActivity, and with no
     * lock registered it opens EncryptionRegisterActivity instead.
     */
    fun openEncryptionPage(activity: AppCompatActivity) {
        if (isEnableLock) {
            if (NotesEncryptionRepository.enableFingerprintUnlock) {
                BiometricHelper(activity, object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationError(
                        errorCode: Int,
                        errString: CharSequence,
                    ) {
                        super.onAuthenticationError(errorCode, errString)
                        // The dialog is a fallback only when a non-biometric method is on. With
                        // fingerprint alone, an error simply ends the flow and the current screen
                        // stays.
                        if (NotesEncryptionRepository.enablePatternUnlock || NotesEncryptionRepository.enablePinUnlock) {
                            showEncryptDialog(activity)
                        }
                        biometricHelper = null
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        activity.startActivity(
                            Intent(activity, EncryptionSettingsActivity::class.java)
                        )
                        biometricHelper = null
                    }

                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                        // A misread leaves the prompt open for another try; the prompt's end,
                        // including too many misreads, comes to onAuthenticationError.
                    }
                }).also {
                    // The prompt is started first and the helper stored afterwards; the callback
                    // that ends the prompt then drops this reference.
                    it.authenticate()
                    biometricHelper = it
                }
            } else {
                showEncryptDialog(activity)
            }
        } else {
            activity.startActivity(Intent(activity, EncryptionRegisterActivity::class.java))
        }
    }

    /**
     * The listener uses the activity as lifecycle owner, so results arrive only while it is
     * started. Registering again under the same key replaces the earlier listener. Any result
     * other than "success" is ignored and the dialog stays open.
     */
    fun showEncryptDialog(activity: AppCompatActivity) {
        val dialog = EncryptionUnlockDialog()
        dialog.show(
            activity.supportFragmentManager,
            EncryptionUnlockDialog::class.java.name
        )
        activity.supportFragmentManager.setFragmentResultListener(
            "Authentication",
            activity
        ) { _, result ->
            when (result.getString("result")) {
                "success" -> {
                    dialog.dismiss()
                    // Running on lifecycleScope means that if the activity is destroyed during the
                    // 100 ms wait, the launch is cancelled and the settings page is not opened.
                    activity.lifecycleScope.launch {
                        delay(100)
                        activity.startActivity(
                            Intent(activity, EncryptionSettingsActivity::class.java)
                        )
                    }
                }
            }
        }
    }

    /**
     * Read from the repository on every access, so a lock registered elsewhere takes effect on the
     * next call.
     */
    val isEnableLock: Boolean
        get() = NotesEncryptionRepository.isEnableLock

    /**
     * success runs once unlock passes. cancelUnlock runs when unlock ends without success and no
     * fallback remains. goSetting lets the caller launch the registration intent itself and report
     * the outcome as a Boolean. Without goSetting, the register activity is started and neither
     * callback fires.
     */
    fun encrypt(
        activity: AppCompatActivity,
        goSetting: ((Intent, (Boolean) -> Unit) -> Unit)? = null,
        cancelUnlock: (() -> Unit)? = null,
        success: () -> Unit
    ) {
        if (isEnableLock) {
            if (NotesEncryptionRepository.enableFingerprintUnlock) {
                BiometricHelper(activity, object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationError(
                        errorCode: Int,
                        errString: CharSequence,
                    ) {
                        super.onAuthenticationError(errorCode, errString)
                        if (NotesEncryptionRepository.enablePatternUnlock || NotesEncryptionRepository.enablePinUnlock) {
                            showEncryptDialog(activity, success, cancelUnlock)
                        } else {
                            cancelUnlock?.invoke()
                        }
                        biometricHelper = null
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        success()
                        biometricHelper = null
                    }

                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                        // A misread leaves the prompt open for another try; the prompt's end,
                        // including too many misreads, comes to onAuthenticationError.
                    }
                }).also {
                    it.authenticate()
                    biometricHelper = it
                }
            } else {
                showEncryptDialog(activity, success, cancelUnlock)
            }
        } else {
            // The "register_callback" extra is set only on this path, so
            // EncryptionRegisterActivity can tell it apart from the plain launch in
            // openEncryptionPage.
            val registerIntent = Intent(activity, EncryptionRegisterActivity::class.java).apply {
                putExtra("register_callback", "register_callback_other")
            }
            if (goSetting != null) {
                // Example: goSetting starts the intent, and registration finishes with true, which
                // calls success; false calls cancelUnlock.
                goSetting.invoke(registerIntent) {
                    if (it) {
                        success()
                    } else {
                        cancelUnlock?.invoke()
                    }
                }
            } else {
                activity.startActivity(registerIntent)
            }
        }
    }

    /**
     * isSuccess separates a dismissal caused by unlocking from one caused by the user. Trace: the
     * user closes the dialog, isSuccess is still false, and cancelUnlock runs. A "success" result
     * sets isSuccess to true before dismiss, so the dismiss listener skips cancelUnlock, and
     * success runs 100 ms later.
     */
    fun showEncryptDialog(
        activity: AppCompatActivity,
        success: () -> Unit,
        cancelUnlock: (() -> Unit)?
    ) {
        var isSuccess = false
        val dialog = EncryptionUnlockDialog()
        dialog.show(
            activity.supportFragmentManager,
            EncryptionUnlockDialog::class.java.name
        )
        // Any dismissal not preceded by a success result counts as a cancel.
        dialog.setOnDismissListener {
            if (!isSuccess) {
                cancelUnlock?.invoke()
            }
        }
        activity.supportFragmentManager.setFragmentResultListener(
            "Authentication",
            activity
        ) { _, result ->
            when (result.getString("result")) {
                "success" -> {
                    // Must be set before dismiss, because the dismiss listener reads it; reversing
                    // the two would report a cancel alongside the success.
                    isSuccess = true
                    dialog.dismiss()
                    activity.lifecycleScope.launch {
                        delay(100)
                        success()
                    }
                }
            }
        }
    }

    /**
     * Mirrors the activity overload but uses the fragment's context, childFragmentManager and
     * lifecycle. requireContext throws if the fragment is not attached when no lock is registered.
     */
    fun encrypt(
        fragment: Fragment,
        goSetting: ((Intent, (Boolean) -> Unit) -> Unit)? = null,
        cancelUnlock: (() -> Unit)? = null,
        success: () -> Unit
    ) {
        if (isEnableLock) {
            if (NotesEncryptionRepository.enableFingerprintUnlock) {
                BiometricHelper(fragment, object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationError(
                        errorCode: Int,
                        errString: CharSequence,
                    ) {
                        super.onAuthenticationError(errorCode, errString)
                        if (NotesEncryptionRepository.enablePatternUnlock || NotesEncryptionRepository.enablePinUnlock) {
                            showEncryptDialog(fragment, success, cancelUnlock)
                        } else {
                            cancelUnlock?.invoke()
                        }
                        biometricHelper = null
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        success()
                        biometricHelper = null
                    }

                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                        // A misread leaves the prompt open for another try; the prompt's end,
                        // including too many misreads, comes to onAuthenticationError.
                    }
                }).also {
                    it.authenticate()
                    biometricHelper = it
                }
            } else {
                showEncryptDialog(fragment, success, cancelUnlock)
            }
        } else {
            val registerIntent =
                Intent(fragment.requireContext(), EncryptionRegisterActivity::class.java).apply {
                    putExtra("register_callback", "register_callback_other")
                }
            if (goSetting != null) {
                goSetting.invoke(registerIntent) {
                    if (it) {
                        success()
                    } else {
                        cancelUnlock?.invoke()
                    }
                }
            } else {
                // Starting from the fragment rather than its host keeps this overload independent
                // of the hosting activity type.
                fragment.startActivity(registerIntent)
            }
        }
    }

    fun showEncryptDialog(
        fragment: Fragment,
        success: () -> Unit,
        cancelUnlock: (() -> Unit)?
    ) {
        var isSuccess = false
        val dialog = EncryptionUnlockDialog()
        // The dialog and the result listener share this childFragmentManager, so both live in one
        // result scope owned by the fragment.
        dialog.show(
            fragment.childFragmentManager,
            EncryptionUnlockDialog::class.java.name
        )

        dialog.setOnDismissListener {
            if (!isSuccess) {
                cancelUnlock?.invoke()
            }
        }
        fragment.childFragmentManager.setFragmentResultListener(
            "Authentication",
            fragment
        ) { _, result ->
            when (result.getString("result")) {
                "success" -> {
                    isSuccess = true
                    dialog.dismiss()
                    // This scope follows the fragment itself, not its view, so success still runs
                    // if only the view is destroyed during the delay.
                    fragment.lifecycleScope.launch {
                        delay(100)
                        success()
                    }
                }
            }
        }
    }

    /**
     * Read live from the repository, like isEnableLock.
     */
    val isEnableAppLock: Boolean
        get() = NotesEncryptionRepository.isEnableAppLock

    /**
     * Each call clears and rebuilds the list: the three library activities always come first, then
     * the given classes. Calling it twice keeps only the second call's extras. Calling it with no
     * arguments leaves just the three library activities.
     */
    fun addExcludeAppLockActivities(vararg activity: Class<*>) {
        excludeActivities.clear()
        excludeActivities.add(EncryptionRegisterActivity::class.java)
        excludeActivities.add(EncryptionSettingsActivity::class.java)
        excludeActivities.add(AppLockActivity::class.java)
        excludeActivities.addAll(activity)
    }

    /**
     * Uses the runtime class with an exact match, so a subclass of an excluded activity is not
     * treated as excluded.
     */
    internal fun checkInstanceExcludeAppLockActivity(activity: Activity): Boolean {
        return excludeActivities.contains(activity.javaClass)
    }
}
