/*
 * Shows a bottom-sheet unlock dialog that hosts one child screen at a time, for fingerprint,
 * pattern or PIN entry. When the view is created, the sheet is pinned expanded, a biometric prompt
 * is prepared through the view model, the first enabled unlock method is shown, and child result
 * listeners are registered. Children switch methods by posting "changeEncryption" results.
 * Successful biometric callbacks and child "Authentication" results both reach the parent fragment
 * manager under the same key. A "dismiss" result closes the dialog, which then runs the optional
 * dismiss listener.
 */
package com.fenvaro.notes.encryption.weight.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricPrompt
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.extensions.addFragment
import com.fenvaro.notes.encryption.extensions.findAndRemoveFragment
import com.fenvaro.notes.encryption.extensions.hideFragment
import com.fenvaro.notes.encryption.extensions.showFragment
import com.fenvaro.notes.encryption.model.Password
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository
import com.fenvaro.notes.encryption.ui.fragment.lock.UseFingerprintFragment
import com.fenvaro.notes.encryption.ui.fragment.lock.UsePatternFragment
import com.fenvaro.notes.encryption.ui.fragment.lock.UsePinFragment
import com.fenvaro.notes.encryption.ui.viewmodel.FingerprintViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class EncryptionUnlockDialog : BottomSheetDialogFragment() {

    private val viewModel: FingerprintViewModel by viewModels()

    /**
     * Tag of the child now shown. It stays empty until the first switch, so that first switch has
     * nothing to hide.
     */
    private var currentFragmentTag = ""

    var mOnDismissListener: ((EncryptionUnlockDialog) -> Unit)? = null

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme_Custom
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_encryption_unlock, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = requireDialog()
        val bottomSheet =
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        // The sheet container is looked up by Material's id, and the !! throws if the dialog has
        // no such view.
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet!!)
        // Turning off dragging and forcing the expanded state keeps the whole unlock screen
        // visible and stops it being swiped away.
        bottomSheetBehavior.isDraggable = false
        bottomSheetBehavior
            .state = BottomSheetBehavior.STATE_EXPANDED
        // The prompt is bound to this fragment and reports through onAuthenticationCallback. That
        // property is already initialized here because construction has finished before
        // onViewCreated runs.
        viewModel.initializeBiometricPrompt(
            this,
            title = getString(R.string.fenvaro_notes_authenticate_fingerprint_proceed_tip),
            callback = onAuthenticationCallback
        )
        initFragment()
        initListener()
    }

    fun initFragment() {
        // Clears any children already held under the three tags before one is picked.
        childFragmentManager.findAndRemoveFragment(
            "fragment_tag_fingerprint",
            "fragment_tag_pattern",
            "fragment_tag_pin"
        )
        val repository = NotesEncryptionRepository
        // Priority is fingerprint, then pattern, then PIN. If no method is enabled, no child is
        // added.
        when {
            repository.enableFingerprintUnlock -> {
                switchFragment("fragment_tag_fingerprint")
            }

            repository.enablePatternUnlock -> {
                switchFragment("fragment_tag_pattern")
            }

            repository.enablePinUnlock -> {
                switchFragment("fragment_tag_pin")
            }

        }
    }

    private fun switchFragment(fragmentTag: String) {
        // Asking again for the shown tag does nothing, so the child is neither hidden nor added
        // twice.
        if (fragmentTag == currentFragmentTag) return
        if (currentFragmentTag.isNotEmpty()) {
            val currentFragment = childFragmentManager.findFragmentByTag(currentFragmentTag)
            currentFragment?.let { childFragmentManager.hideFragment(it) }
        }
        changeFragment(fragmentTag)
    }

    private fun changeFragment(fragmentTag: String) {
        val findFragment = childFragmentManager.findFragmentByTag(fragmentTag)
        // A new child is created only when none exists under the tag. Any tag other than pattern
        // or PIN gets a fingerprint child.
        if (findFragment == null) {
            val fragment: Fragment = if (fragmentTag == "fragment_tag_pattern") {
                UsePatternFragment()
            } else if (fragmentTag == "fragment_tag_pin") {
                UsePinFragment()
            } else {
                UseFingerprintFragment()
            }
            childFragmentManager.addFragment(
                R.id.fragment_container_view,
                fragment,
                fragmentTag
            )
        } else {
            childFragmentManager.showFragment(findFragment)
        }
        // For example, going from "fragment_tag_pin" to "fragment_tag_pattern" hides the PIN
        // child, adds or shows the pattern child, and then records the pattern tag.
        currentFragmentTag = fragmentTag
    }

    private val onAuthenticationCallback: BiometricPrompt.AuthenticationCallback =
        object : BiometricPrompt.AuthenticationCallback() {
            // Errors and failed attempts only call super. Nothing is forwarded and the dialog
            // stays open.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
            }

            // Only success is reported: "result" set to "success" under "Authentication" on the
            // parent manager.
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                parentFragmentManager.setFragmentResult(
                    "Authentication",
                    bundleOf("result" to "success")
                )
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
            }
        }

    private fun initListener() {
        // A child's authentication result is passed on to the parent unchanged, under the same
        // request key.
        childFragmentManager.setFragmentResultListener(
            "Authentication",
            this
        ) { requestKey, result ->
            parentFragmentManager.setFragmentResult(requestKey, result)
        }
        childFragmentManager.setFragmentResultListener(
            "changeEncryption",
            this
        ) { _, result ->
            val use = (result.getString("use") ?: return@setFragmentResultListener)
            if (use == "fingerprint") {
                switchFragment("fragment_tag_fingerprint")
            } else {
                // Any value other than "fingerprint" must be a Password constant name, or valueOf
                // throws IllegalArgumentException.
                when (Password.valueOf(use)) {
                    Password.PATTERN -> {
                        switchFragment("fragment_tag_pattern")
                    }

                    Password.PIN -> {
                        switchFragment("fragment_tag_pin")
                    }
                }
            }
        }
        // A child asks the dialog to close by posting any "dismiss" result.
        childFragmentManager.setFragmentResultListener(
            "dismiss",
            this
        ) { _, _ ->
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener runs after the framework's own dismiss handling and receives this dialog.
        mOnDismissListener?.invoke(this)
    }

    /**
     * Returns this dialog so the call can be chained. Passing null removes the listener.
     */
    fun setOnDismissListener(onDismissListener: ((EncryptionUnlockDialog) -> Unit)?): EncryptionUnlockDialog {
        this.mOnDismissListener = onDismissListener
        return this
    }

    companion object
}
