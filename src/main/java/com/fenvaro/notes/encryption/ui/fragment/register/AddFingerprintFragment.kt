/*
 * The fingerprint page of password setup. Tapping the fingerprint icon or button asks for a
 * fingerprint through a biometric prompt. Once it is recognised, fingerprint unlock is switched
 * on and the parent is told: in reset mode under "requestKey", as the pattern and PIN pages do,
 * otherwise under "open_encryption_settings". Errors and failed attempts leave the page as it is.
 */
package com.fenvaro.notes.encryption.ui.fragment.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricPrompt
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.FragmentRegisterFingerprintBinding
import com.fenvaro.notes.encryption.extensions.addClickScaleEffect
import com.fenvaro.notes.encryption.helper.BiometricHelper
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository

class AddFingerprintFragment : Fragment(), View.OnClickListener {

    private val binding by lazy { FragmentRegisterFingerprintBinding.inflate(layoutInflater) }

    private val biometricHelper by lazy { BiometricHelper(this, onAuthenticationCallback) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.fingerprintBt.text = getString(R.string.fenvaro_notes_enable_fingerprint_unlock_tip)
        binding.fingerprintBt.addClickScaleEffect()
        binding.fingerprintIv.setOnClickListener(this)
        binding.fingerprintBt.setOnClickListener(this)
        // Created here, while the fragment is being set up, as BiometricPrompt requires.
        biometricHelper
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fingerprint_iv, R.id.fingerprint_bt -> biometricHelper.authenticate()
        }
    }

    private val onAuthenticationCallback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            NotesEncryptionRepository.enableFingerprintUnlock = true
            if (arguments?.getString("type") == "reset") {
                parentFragmentManager.setFragmentResult("requestKey", bundleOf())
            } else {
                parentFragmentManager.setFragmentResult("open_encryption_settings", bundleOf())
            }
        }
    }
}
