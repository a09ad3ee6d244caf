/*
 * Lets the user unlock by drawing a pattern and reports the outcome to the parent fragment
 * manager. A completed drawing is turned into a string and compared with
 * NotesEncryptionRepository.password. A match posts an "Authentication" result. A miss clears the
 * drawing and shows an error tip for one second. The fingerprint link delegates to the parent's
 * FingerprintViewModel. The forgot-password link opens the reset screen and posts "dismiss".
 * Starting a new drawing cancels any pending tip-hiding coroutine.
 */
package com.fenvaro.notes.encryption.ui.fragment.lock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.FragmentUsePatternBinding
import com.fenvaro.notes.encryption.extensions.addClickScaleEffect
import com.fenvaro.notes.encryption.extensions.shake
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository
import com.fenvaro.notes.encryption.ui.activity.SendVerifyEmailActivity
import com.fenvaro.notes.encryption.ui.viewmodel.FingerprintViewModel
import com.fenvaro.tools.patternlocker.listener.OnPatternLockerListener
import com.fenvaro.tools.patternlocker.model.LockerPoint
import com.fenvaro.tools.patternlocker.model.PatternUnlockMode
import com.fenvaro.tools.patternlocker.utils.PatternLockUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UsePatternFragment : Fragment(), View.OnClickListener {

    /**
     * Inflated once per fragment instance, so onCreateView returns this same root every time it is
     * called.
     */
    private val binding by lazy {
        FragmentUsePatternBinding.inflate(
            layoutInflater
        )
    }

    /**
     * Scoped to the parent fragment, so authenticate() acts on the view model instance the parent
     * holds, not a private copy.
     */
    private val parentViewModel: FingerprintViewModel by viewModels({ requireParentFragment() })

    /**
     * Holds the coroutine that hides the error tip, so a new drawing can cancel it before its
     * delay ends.
     */
    private var patternTryAgainJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initListener()
    }

    private fun initView() {
        // The fingerprint link appears only when the repository enables fingerprint unlock.
        binding.useFingerprintTv.visibility =
            if (NotesEncryptionRepository.enableFingerprintUnlock) View.VISIBLE
            else View.GONE

        binding.patternLockerView.updateUnlockMode(PatternUnlockMode.RELEASE)
        binding.patternLockerView.updateDotSelectedStateColor(
            ContextCompat.getColor(requireContext(), R.color.main)
        )

        binding.forgotPasswordTv.addClickScaleEffect()
        binding.useFingerprintTv.addClickScaleEffect()
    }

    private fun initListener() {
        binding.useFingerprintTv.setOnClickListener(this)
        binding.forgotPasswordTv.setOnClickListener(this)

        binding.patternLockerView.addPatternLockerListener(object : OnPatternLockerListener {
            override fun onStarted() {
                // Cancelling stops an earlier one-second timer from hiding the tip later, while it
                // is hidden here at once anyway.
                patternTryAgainJob?.cancel()
                binding.usePatternTipTitleTv.visibility = View.INVISIBLE
            }

            override fun onProgress(progressPattern: MutableList<LockerPoint>) {

            }

            override fun onComplete(pattern: MutableList<LockerPoint>) {
                // Drawings shorter than four dots are rejected without any comparison; for
                // example, a three-dot drawing goes straight to tryAgainPattern.
                if (pattern.size >= 4) {
                    val currentPassword =
                        PatternLockUtils.patternToString(binding.patternLockerView, pattern)
                    // Any mismatch only triggers a retry; no result is posted for failure.
                    if (NotesEncryptionRepository.password == currentPassword) {
                        // Use pattern is correct. Return verification pass result.
                        parentFragmentManager.setFragmentResult(
                            "Authentication",
                            bundleOf("result" to "success")
                        )
                    } else {
                        tryAgainPattern()
                    }
                } else {
                    tryAgainPattern()
                }
            }

            override fun onCleared() {

            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.use_fingerprint_tv -> {
                parentViewModel.authenticate()
            }
            R.id.forgot_password_tv -> {
                SendVerifyEmailActivity.startResetPassword(requireContext())
                // Posted with an empty bundle after the reset screen starts, so a listener on the
                // parent fragment manager can close this lock UI.
                parentFragmentManager.setFragmentResult("dismiss", bundleOf())
            }
        }
    }

    private fun tryAgainPattern() {
        // Runs in lifecycleScope, so it stops with the fragment. It clears the drawing, shows and
        // shakes the tip, then hides it after 1000 ms unless onStarted cancels the job first.
        patternTryAgainJob = lifecycleScope.launch {
            binding.patternLockerView.clearPattern()
            binding.usePatternTipTitleTv.text =
                getString(R.string.fenvaro_notes_incorrect_pattern_drawn)
            binding.usePatternTipTitleTv.visibility = View.VISIBLE
            binding.usePatternTipTitleTv.shake()
            delay(1000)
            binding.usePatternTipTitleTv.visibility = View.INVISIBLE
        }
    }

}
