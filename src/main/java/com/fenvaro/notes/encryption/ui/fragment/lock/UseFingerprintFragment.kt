/*
 * Shows a fingerprint unlock screen and forwards the user's choice to its parent fragment. Tapping
 * the fingerprint icon or button starts authentication through a FingerprintViewModel shared with
 * the parent fragment. A text link offers a switch to pattern or PIN, depending on which unlock
 * mode the repository has enabled. When tapped, it posts the current password type as a fragment
 * result.
 */
package com.fenvaro.notes.encryption.ui.fragment.lock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.FragmentUseFingerprintBinding
import com.fenvaro.notes.encryption.extensions.addClickScaleEffect
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository
import com.fenvaro.notes.encryption.ui.viewmodel.FingerprintViewModel

class UseFingerprintFragment : Fragment(), View.OnClickListener {
    /**
     * Lazy inflation ties the binding to the fragment instance, so every onCreateView call returns
     * this same root view.
     */
    val binding: FragmentUseFingerprintBinding by lazy {
        FragmentUseFingerprintBinding.inflate(layoutInflater)
    }

    /**
     * Scoped to the parent fragment, so authenticate() runs on the parent's ViewModel instance
     * rather than a private copy.
     */
    private val parentViewModel: FingerprintViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        NotesEncryptionRepository.apply {
            // Pattern is checked before PIN, so if both are enabled the link offers pattern.
            when {
                enablePatternUnlock -> {
                    binding.otherPasswordTv.text = getString(R.string.fenvaro_notes_use_pattern)
                }

                enablePinUnlock -> {
                    binding.otherPasswordTv.text = getString(R.string.fenvaro_notes_use_pin)
                }

                else -> {
                    binding.otherPasswordTv.visibility = View.INVISIBLE
                }
            }
        }
        binding.otherPasswordTv.addClickScaleEffect()
    }

    private fun initListener() {
        binding.fingerprintIv.setOnClickListener(this)
        binding.fingerprintBt.setOnClickListener(this)
        binding.otherPasswordTv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fingerprint_iv, R.id.fingerprint_bt -> {
                parentViewModel.authenticate()
            }

            R.id.other_password_tv -> {
                // When currentPasswordType is null, no result is posted and the tap does nothing.
                NotesEncryptionRepository.currentPasswordType?.let { passwordType ->
                    parentFragmentManager.setFragmentResult(
                        "changeEncryption",
                        bundleOf("use" to passwordType.name)
                    )
                }
            }
        }
    }
}
