/*
 * A settings screen for fingerprint unlock, note encryption and app lock that stores each choice
 * in NotesEncryptionRepository and mirrors it on the matching switch. onViewCreated sets row
 * visibility, then prepares the biometric prompt and reads the switch states, then attaches click
 * listeners. A click reads the row's switch to decide between turning the feature on or off.
 * Turning off the last remaining protection opens a dialog that clears all encryption and finishes
 * the activity. Fingerprint unlock is switched on only from the biometric success callback.
 */
package com.fenvaro.notes.encryption.ui.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricPrompt
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.FragmentSettingsEncryptionBinding
import com.fenvaro.notes.encryption.interfaces.EncryptionService
import com.fenvaro.notes.encryption.loader.EncryptionServiceLocator
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository
import com.fenvaro.notes.encryption.ui.viewmodel.FingerprintViewModel
import com.fenvaro.notes.encryption.utils.AuthenticationUtils
import com.fenvaro.tools.dialog.TextDialog
import com.fenvaro.tools.dialog.extension.show

class SettingsEncryptionFragment : Fragment(), View.OnClickListener {

    val fingerprintViewModel: FingerprintViewModel by viewModels()
    /**
     * Inflated lazily from the fragment's own layoutInflater and kept as one instance, so
     * onCreateView returns the same root on every call.
     */
    val binding by lazy { FragmentSettingsEncryptionBinding.inflate(layoutInflater) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        // Listeners are attached last, so a tap can reach authenticate only after initData has
        // initialized the prompt.
        initListener()
    }

    private fun initView() {
        // When fingerprint is unsupported the row is hidden, so its click branch cannot be reached
        // by a tap.
        binding.fingerprintUnlockLayout.isVisible = AuthenticationUtils.checkFingerprintSupported(requireContext())
    }

    private fun initData() {
        // onAuthenticationCallback is declared further down, but property initializers run during
        // construction, before onViewCreated, so it is already set here.
        fingerprintViewModel.initializeBiometricPrompt(
            this,
            description = getString(R.string.fenvaro_notes_enable_fingerprint_unlock_tip),
            callback = onAuthenticationCallback
        )
        binding.fingerprintUnlockSwitch.isChecked = NotesEncryptionRepository.enableFingerprintUnlock
        binding.noteEncryptionSwitch.isChecked = NotesEncryptionRepository.enableNoteEncryption
        binding.appLockSwitch.isChecked = NotesEncryptionRepository.enableAppLock
    }

    private fun initListener() {
        binding.fingerprintUnlockLayout.setOnClickListener(this)
        binding.passwordUnlockLayout.setOnClickListener(this)
        binding.noteEncryptionLayout.setOnClickListener(this)
        binding.appLockLayout.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fingerprint_unlock_layout -> {
                // A checked switch means this tap asks to turn the feature off; an unchecked one
                // asks to turn it on.
                if (binding.fingerprintUnlockSwitch.isChecked) {
                    // If pattern or PIN unlock is still on, fingerprint can be dropped alone.
                    // Otherwise it was the only credential, so the clear-everything dialog is
                    // shown instead.
                    if (NotesEncryptionRepository.enablePatternUnlock || NotesEncryptionRepository.enablePinUnlock) {
                        NotesEncryptionRepository.enableFingerprintUnlock = false
                        binding.fingerprintUnlockSwitch.isChecked = false
                    } else {
                        showCloseEncryptionDialog()
                    }
                } else {
                    // The switch is not flipped here; it turns on only in
                    // onAuthenticationSucceeded.
                    fingerprintViewModel.authenticate()
                }
            }

            R.id.password_unlock_layout -> findNavController().navigate(R.id.action_encryption_to_password_unlock)

            R.id.note_encryption_layout -> {
                if (binding.noteEncryptionSwitch.isChecked) {
                    // If app lock stays on, something is still protected, so only a confirmation
                    // is needed. With note encryption on and app lock off, the tap goes to the
                    // clear-everything dialog.
                    if (NotesEncryptionRepository.enableAppLock) {
                        TextDialog().show(this) { dialog ->
                            dialog.setTitleText(getString(R.string.fenvaro_notes_turn_off_note_encryption))
                            dialog.setContentText(getString(R.string.fenvaro_notes_turn_off_note_encryption_tip))
                            dialog.setOnPositiveListener {
                                NotesEncryptionRepository.enableNoteEncryption = false
                                binding.noteEncryptionSwitch.isChecked = false
                                // The safe call skips unlockedNote when the locator has no
                                // EncryptionService registered.
                                EncryptionServiceLocator.get(EncryptionService::class.java)?.unlockedNote()
                                dialog.dismiss()
                            }
                        }
                    } else {
                        showCloseEncryptionDialog()
                    }
                } else {
                    // Enabling needs no confirmation; the repository value and the switch are set
                    // together.
                    NotesEncryptionRepository.enableNoteEncryption = true
                    binding.noteEncryptionSwitch.isChecked = true
                }
            }

            R.id.app_lock_layout -> {
                if (binding.appLockSwitch.isChecked) {
                    // This mirrors the note-encryption branch: app lock can be turned off alone
                    // only while note encryption remains on.
                    if (NotesEncryptionRepository.enableNoteEncryption) {
                        TextDialog().show(this) { dialog ->
                            dialog.setTitleText(getString(R.string.fenvaro_notes_turn_off_app_lock))
                            dialog.setContentText(getString(R.string.fenvaro_notes_turn_off_app_lock_tip))
                            dialog.setOnPositiveListener {
                                NotesEncryptionRepository.enableAppLock = false
                                binding.appLockSwitch.isChecked = false
                                dialog.dismiss()
                            }
                        }
                    } else {
                        showCloseEncryptionDialog()
                    }
                } else {
                    NotesEncryptionRepository.enableAppLock = true
                    binding.appLockSwitch.isChecked = true
                }
            }
        }
    }

    private val onAuthenticationCallback = object : BiometricPrompt.AuthenticationCallback() {
        // Errors and failed attempts only call the superclass, so the repository value and the
        // switch stay unchanged.
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            // The repository and the switch are set together, keeping the stored value and the
            // shown state in step.
            NotesEncryptionRepository.enableFingerprintUnlock = true
            binding.fingerprintUnlockSwitch.isChecked = true
        }

        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
        }

    }

    /**
     * Nothing changes until the positive listener runs. It then clears the repository, unchecks
     * all three switches, calls unlockedNote, dismisses the dialog and finishes the activity.
     */
    fun showCloseEncryptionDialog() {
        TextDialog().show(this) { dialog ->
            dialog.setTitleText(getString(R.string.fenvaro_notes_turn_off_fingerprint_password_authentication))
            dialog.setContentText(getString(R.string.fenvaro_notes_turn_off_fingerprint_password_authentication_tip))
            dialog.setOnPositiveListener {
                NotesEncryptionRepository.clearEncryption()
                binding.fingerprintUnlockSwitch.isChecked = false
                binding.noteEncryptionSwitch.isChecked = false
                binding.appLockSwitch.isChecked = false
                EncryptionServiceLocator.get(EncryptionService::class.java)?.unlockedNote()
                dialog.dismiss()
                // Finishing the activity after the dismiss closes the whole host activity, not
                // just this fragment.
                requireActivity().finish()
            }
        }
    }
}
