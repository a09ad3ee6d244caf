/*
 * Shows the app-lock pattern screen and checks a drawn pattern against the stored password. The
 * lazily built binding serves as the fragment's root. Once the view exists, initView sets up the
 * icon, the fingerprint option and the pattern view, and initListener wires the clicks and the
 * pattern listener. A pattern of four or more points is turned into a string and compared with
 * NotesEncryptionRepository.password. A match posts an "Authentication" fragment result, while a
 * miss clears the drawing and flashes a tip for one second.
 */
package com.fenvaro.notes.encryption.ui.fragment.lock

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.FragmentAppLockPatternBinding
import com.fenvaro.notes.encryption.extensions.addClickScaleEffect
import com.fenvaro.notes.encryption.extensions.shake
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository
import com.fenvaro.notes.encryption.ui.activity.AppLockActivity
import com.fenvaro.notes.encryption.ui.activity.SendVerifyEmailActivity
import com.fenvaro.notes.encryption.ui.viewmodel.FingerprintViewModel
import com.fenvaro.tools.patternlocker.listener.OnPatternLockerListener
import com.fenvaro.tools.patternlocker.model.LockerPoint
import com.fenvaro.tools.patternlocker.model.PatternUnlockMode
import com.fenvaro.tools.patternlocker.utils.PatternLockUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AppLockPatternFragment : Fragment(), View.OnClickListener {
    private val binding by lazy { FragmentAppLockPatternBinding.inflate(layoutInflater) }
    /**
     * Holds the coroutine that hides the incorrect-pattern tip, so that starting a new drawing can
     * cancel it.
     */
    private var patternTryAgainJob: Job? = null
    /**
     * Scoped to the host activity rather than this fragment, so the activity and other fragments
     * share the same authentication state.
     */
    private val parentViewModel: FingerprintViewModel by viewModels(
        ownerProducer = { requireActivity() }
    )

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
        binding.forgotPasswordTv.let {
            it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        // Shows the host application's own launcher icon on the lock screen.
        requireContext().packageManager.apply {
            val drawable = getApplicationIcon(requireContext().packageName)
            binding.appIv.setImageDrawable(drawable)
        }
        // The fingerprint option is offered only when fingerprint unlock is enabled in the
        // repository, so its click handler is reachable only in that case.
        binding.useFingerprintTv.visibility =
            if (NotesEncryptionRepository.enableFingerprintUnlock) View.VISIBLE else View.GONE
        binding.patternLockerView.apply {
            updateUnlockMode(PatternUnlockMode.RELEASE)
            updateDotSelectedStateColor(ContextCompat.getColor(requireContext(), R.color.main))
        }
        binding.forgotPasswordTv.addClickScaleEffect()
        binding.useFingerprintTv.addClickScaleEffect()
    }

    private fun initListener() {
        binding.useFingerprintTv.setOnClickListener(this)
        binding.forgotPasswordTv.setOnClickListener(this)
        binding.patternLockerView.addPatternLockerListener(object : OnPatternLockerListener {
            override fun onStarted() {
                // Cancels a pending hide from an earlier failed attempt, so that coroutine cannot
                // change the tip while the new pattern is being drawn.
                patternTryAgainJob?.cancel()
                binding.usePatternTipTitleTv.visibility = View.INVISIBLE
            }

            override fun onProgress(progressPattern: MutableList<LockerPoint>) {
            }

            override fun onComplete(pattern: MutableList<LockerPoint>) {
                // Short patterns count as wrong without being compared. For example, a three-point
                // stroke goes straight to the incorrect-pattern tip.
                if (pattern.size < 4) {
                    tryAgainPattern()
                    return
                }
                val patternString = PatternLockUtils.patternToString(binding.patternLockerView, pattern)
                if (NotesEncryptionRepository.password == patternString) {
                    // Disabling the view after a match stops further drawings from posting the
                    // success result again.
                    binding.patternLockerView.isEnabled = false
                    // Only success is ever posted under this key. Failures stay inside this
                    // fragment, and the listener for "Authentication" decides what follows.
                    setFragmentResult(
                        "Authentication",
                        bundleOf("result" to "success")
                    )
                } else {
                    tryAgainPattern()
                }
            }

            override fun onCleared() {
            }
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.use_fingerprint_tv -> {
                parentViewModel.authenticate()
            }

            R.id.forgot_password_tv -> {
                val intent = Intent(context, SendVerifyEmailActivity::class.java)
                intent.putExtra(
                    "intent_key_page_type",
                    "page_type_reset_password"
                )
                // Only RESULT_OK after the reset flow asks AppLockActivity to update its page. A
                // cancelled flow leaves this screen as it is.
                launcherActivity(intent) {
                    if (it.resultCode == Activity.RESULT_OK) {
                        (requireActivity() as AppLockActivity).updatePage()
                    }
                }
            }
        }
    }

    private fun tryAgainPattern() {
        // Each failure stores a new job. The tip shakes, stays visible for 1000 ms and is then
        // hidden, unless onStarted cancels the job first.
        patternTryAgainJob = lifecycleScope.launch {
            binding.patternLockerView.clearPattern()
            binding.usePatternTipTitleTv.apply {
                text = getString(R.string.fenvaro_notes_incorrect_pattern_drawn)
                visibility = View.VISIBLE
                shake()
            }
            delay(1000)
            binding.usePatternTipTitleTv.visibility = View.INVISIBLE
        }
    }

    private var onActivityResultCallback: ((result: ActivityResult) -> Unit)? = {
        if (it.resultCode == Activity.RESULT_OK) {
            (requireActivity() as AppLockActivity).updatePage()
        }
    }
    /**
     * Registered in a field initializer, so registration happens while the fragment is
     * constructed, before it starts, as the Activity Result API requires.
     */
    private var launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onActivityResultCallback?.invoke(it)
        }

    /**
     * Only one callback is kept, and each launch replaces the previous one. The result is
     * delivered after launch returns, so the callback assigned on the next line is in place when
     * it arrives.
     */
    fun launcherActivity(
        intent: Intent,
        callback: (result: ActivityResult) -> Unit
    ) {
        launcher.launch(intent)
        onActivityResultCallback = callback
    }
}
