/*
 * Shows the app-lock fingerprint screen. It starts authentication through an activity-scoped
 * FingerprintViewModel once the view is laid out, and again on each tap of the fingerprint icon or
 * button. The fallback link's label and visibility depend on which unlock method
 * NotesEncryptionRepository has enabled. Tapping the link posts a "changeEncryption" fragment
 * result carrying the current password type's name.
 */
package com.fenvaro.notes.encryption.ui.fragment.lock

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.FragmentAppLockFingerprintBinding
import com.fenvaro.notes.encryption.extensions.addClickScaleEffect
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository
import com.fenvaro.notes.encryption.ui.viewmodel.FingerprintViewModel

class AppLockFingerprintFragment : Fragment(), View.OnClickListener {
    /**
     * Inflated once, on first access, from the fragment's own layoutInflater; onCreateView ignores
     * the inflater and container it is given.
     */
    private val binding by lazy { FragmentAppLockFingerprintBinding.inflate(layoutInflater) }

    /**
     * Scoped to the activity, so this fragment shares the same FingerprintViewModel instance with
     * its host.
     */
    private val parentViewModel: FingerprintViewModel by viewModels(ownerProducer = { requireActivity() })

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        binding.forgotPasswordTv.paintFlags = binding.forgotPasswordTv.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        val info = requireContext().packageManager
            .getApplicationIcon(requireContext().packageName)
        binding.appIv.setImageDrawable(info)

        // Pattern is checked first, so when both are enabled the link offers pattern. With neither
        // enabled, the link is hidden but forgot-password stays visible.
        if (NotesEncryptionRepository.enablePatternUnlock) {
            binding.forgotPasswordTv.visibility = View.INVISIBLE
            binding.otherPasswordTv.text = getString(R.string.fenvaro_notes_use_pattern)
        } else if (NotesEncryptionRepository.enablePinUnlock) {
            binding.forgotPasswordTv.visibility = View.INVISIBLE
            binding.otherPasswordTv.text = getString(R.string.fenvaro_notes_use_pin)
        } else {
            binding.otherPasswordTv.visibility = View.INVISIBLE
        }

        binding.otherPasswordTv.addClickScaleEffect()
    }

    private fun initData() {
        // Posting defers the first authenticate call until after the view is attached, rather than
        // running it inside onViewCreated.
        binding.root.post {
            parentViewModel.authenticate()
        }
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
                val passwordType = NotesEncryptionRepository.currentPasswordType
                    ?: return
                setFragmentResult(
                    "changeEncryption",
                    bundleOf("use" to passwordType.name)
                )
            }
        }
    }
}
