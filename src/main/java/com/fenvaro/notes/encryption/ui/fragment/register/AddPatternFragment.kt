/*
 * Lets the user draw a pattern lock to add, change or reset the app password, with the mode read
 * from the "type" argument. In "change" mode the user must first redraw the stored pattern. After
 * that, or at once in other modes, a pattern must be drawn twice the same way, and the match is
 * written to the repository's password cache. Only the next button's click commits the cached
 * pattern as the password, so the repository calls in onClick depend on onComplete having run
 * first. The listener callbacks, redraw and tryAgainPattern all share the mode flag, the first
 * drawing and the pending retry job.
 */
package com.fenvaro.notes.encryption.ui.fragment.register

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.FragmentPatternPasswordBinding
import com.fenvaro.notes.encryption.extensions.shake
import com.fenvaro.notes.encryption.model.Password
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository
import com.fenvaro.tools.patternlocker.PatternLockerView
import com.fenvaro.tools.patternlocker.listener.OnPatternLockerListener
import com.fenvaro.tools.patternlocker.utils.PatternLockUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AddPatternFragment : Fragment(), View.OnClickListener {
    /**
     * Inflated once with the fragment's own layoutInflater, so the inflater passed to onCreateView
     * is unused and the same binding object backs every view this fragment returns.
     */
    val binding by lazy { FragmentPatternPasswordBinding.inflate(layoutInflater) }
    /**
     * True only in "change" mode until the current pattern is verified. It picks the verification
     * branch in onComplete and makes tryAgainPattern report errors in the title instead of the
     * description.
     */
    private var isChangePasswordState = false
    /**
     * Empty means no first drawing yet. Otherwise it holds the first drawing's string until a
     * second drawing is compared to it; redraw empties it again.
     */
    private var firstPatternPassword = ""
    /**
     * Kept so that starting a new drawing can cancel a pending 1.5 second reset.
     */
    private var patternTryAgainJob: Job? = null
    /**
     * The binding outlives the view, so the locker listener is added only once.
     */
    private var isPatternListenerAdded = false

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
        // A missing or unknown type behaves like "add" but leaves the next button's default text
        // and colours.
        when (arguments?.getString("type")) {
            "add" -> {
                isChangePasswordState = false
                binding.setPasswordTipTitleTv.text =
                    getString(R.string.fenvaro_notes_remember_password_set_desc)
                binding.setPasswordTipDescTv.apply {
                    visibility = View.VISIBLE
                }
                binding.nextBt.text = getString(R.string.fenvaro_notes_done)
                binding.nextBt.setTextColor(Color.WHITE)
                binding.nextBt.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.main))
            }

            "change" -> {
                // The description stays hidden while the current pattern is being verified; redraw
                // shows it again.
                isChangePasswordState = true
                binding.setPasswordTipTitleTv.text =
                    getString(R.string.fenvaro_notes_enter_current_password_tip)
                binding.setPasswordTipDescTv.apply {
                    visibility = View.INVISIBLE
                }
            }

            else -> {
                isChangePasswordState = false
                binding.setPasswordTipTitleTv.text =
                    getString(R.string.fenvaro_notes_remember_password_set_desc)
                binding.setPasswordTipDescTv.apply {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    private fun initListener() {
        binding.redrawBt.setOnClickListener(this)
        binding.nextBt.setOnClickListener(this)
        if (isPatternListenerAdded) return
        isPatternListenerAdded = true
        binding.patternLockerView.addPatternLockerListener(object : OnPatternLockerListener {
            override fun onStarted() {
                // Without this cancel, the delayed resetPattern from an earlier failure would
                // clear the pattern now being drawn.
                patternTryAgainJob?.cancel()
                // Restores the normal dot colour after tryAgainPattern set it to red.
                binding.patternLockerView.updateDotSelectedStateColor(Color.parseColor("#4589D0"))
                binding.setPasswordTipDescTv.text =
                    getString(if (firstPatternPassword.isEmpty()) R.string.fenvaro_notes_set_pattern_desc else R.string.fenvaro_notes_please_draw_pattern_again_desc)
            }

            override fun onProgress(progressPattern: MutableList<PatternLockerView.Dot>) {
            }

            override fun onComplete(pattern: MutableList<PatternLockerView.Dot>) {
                // Patterns with fewer than four dots are rejected; a three-dot drawing goes
                // straight to tryAgainPattern and is never compared or stored.
                if (pattern.size >= 4) {
                    val patternToString = PatternLockUtils.patternToString(
                        binding.patternLockerView,
                        pattern
                    )
                    if (isChangePasswordState) {
                        // On a match the flag is dropped first, so redraw, seeing type "change",
                        // switches the prompts to entering a new pattern and the next drawing
                        // takes the first-drawing path.
                        if (NotesEncryptionRepository.password == patternToString) {
                            isChangePasswordState = false
                            redraw()
                        } else {
                            // Try again
                            tryAgainPattern()
                        }
                    } else {
                        if (firstPatternPassword.isEmpty()) {
                            // Draw successfully for the first time
                            firstPatternPassword = patternToString
                            // The locker is disabled during the 300 ms pause so nothing can be
                            // drawn before the pattern is cleared. The next button is then shown
                            // but disabled at 0.6 alpha until a matching second drawing.
                            binding.patternLockerView.isEnabled = false
                            lifecycleScope.launch {
                                delay(300)
                                binding.patternLockerView.clearPattern()
                                binding.setPasswordTipDescTv.text =
                                    getString(R.string.fenvaro_notes_please_draw_pattern_again_desc)
                                binding.patternLockerView.isEnabled = true
                                binding.redrawBt.visibility = View.VISIBLE
                                binding.nextBt.isEnabled = false
                                binding.nextBt.alpha = 0.6f
                                binding.nextBt.visibility = View.VISIBLE
                            }
                        } else {
                            // A match locks the view against further drawings and enables the next
                            // button. A mismatch keeps the first drawing, so the user can try the
                            // confirmation again without starting over.
                            val secondPatternToString = patternToString
                            if (secondPatternToString == firstPatternPassword) {
                                // The second drawing is the same as the first, indicating that the registration is successful.
                                binding.patternLockerView.isEnabled = false
                                binding.setPasswordTipTitleTv.text =
                                    getString(R.string.fenvaro_notes_remember_password_set_desc)
                                binding.setPasswordTipDescTv.text =
                                    getString(R.string.fenvaro_notes_new_pattern_desc)
                                binding.patternLockerView.updateDotSelectedStateColor(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.main
                                    )
                                )
                                binding.nextBt.alpha = 1.0f
                                binding.nextBt.isEnabled = true
                                // Only the cache is written here; the stored password changes when
                                // the next button is clicked.
                                lifecycleScope.launch {
                                    NotesEncryptionRepository.passwordCache = secondPatternToString
                                }
                            } else {
                                //Try again
                                tryAgainPattern()
                            }
                        }
                    }
                } else {
                    // Try again
                    tryAgainPattern()
                }
            }

            override fun onCleared() {
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.redraw_bt -> {
                redraw()
            }

            R.id.next_bt -> {
                // The same type argument that set up the screen decides how the confirmed pattern
                // is committed.
                when (arguments?.getString("type")) {
                    "add", "change" -> {
                        // With no bound email, only the password type is updated here and the user
                        // is sent to email settings in "add" mode. The cached pattern is not
                        // copied to the password on this path.
                        if (NotesEncryptionRepository.bindEmail == null) {
                            lifecycleScope.launch {
                                NotesEncryptionRepository.updatePasswordType(Password.PATTERN)
                            }
                            findNavController().navigate(
                                R.id.email_settings_fragment,
                                bundleOf("type" to "add")
                            )
                        } else {
                            // With an email bound, pattern unlock is switched on, PIN unlock off,
                            // and the cached pattern becomes the password. The back stack is then
                            // popped to the password settings screen, which stays on the stack.
                            lifecycleScope.launch {
                                NotesEncryptionRepository.updatePasswordType(Password.PATTERN)
                                NotesEncryptionRepository.enablePatternUnlock = true
                                NotesEncryptionRepository.enablePinUnlock = false
                                NotesEncryptionRepository.password = NotesEncryptionRepository.passwordCache
                            }
                            findNavController().popBackStack(
                                R.id.settings_password_fragment,
                                false
                            )
                        }
                    }

                    "reset" -> {
                        // Commits the same settings as the bound-email path, then reports back to
                        // the parent fragment manager under "requestKey" with an empty bundle
                        // instead of navigating.
                        lifecycleScope.launch {
                            NotesEncryptionRepository.updatePasswordType(Password.PATTERN)
                            NotesEncryptionRepository.enablePatternUnlock = true
                            NotesEncryptionRepository.enablePinUnlock = false
                            NotesEncryptionRepository.password = NotesEncryptionRepository.passwordCache
                        }
                        parentFragmentManager.setFragmentResult("requestKey", bundleOf())
                    }

                    else -> {
                        // Only the password type is updated before the result is sent; the cached
                        // pattern is not copied to the password here.
                        lifecycleScope.launch {
                            NotesEncryptionRepository.updatePasswordType(Password.PATTERN)
                        }
                        parentFragmentManager.setFragmentResult("requestKey", bundleOf())
                    }
                }
            }
        }
    }


    /**
     * Any half-finished entry, including a first drawing, is discarded whenever the fragment
     * pauses, so the user starts over on return.
     */
    override fun onPause() {
        super.onPause()
        if (isChangePasswordState) resetPattern() else redraw()
    }

    /**
     * Called on the redraw button, on pause and after a verified current pattern. For type
     * "change" it always shows the new-pattern prompts and done-button styling.
     */
    fun redraw() {
        if (arguments?.getString("type") == "change") {
            binding.setPasswordTipTitleTv.text =
                getString(R.string.fenvaro_notes_enter_new_password_tip)
            binding.setPasswordTipDescTv.apply {
                visibility = View.VISIBLE
            }
            binding.nextBt.text = getString(R.string.fenvaro_notes_done)
            binding.nextBt.setTextColor(Color.WHITE)
            binding.nextBt.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.main))
        } else {
            binding.setPasswordTipTitleTv.text =
                getString(R.string.fenvaro_notes_remember_password_set_desc)
            binding.setPasswordTipDescTv.apply {
                visibility = View.VISIBLE
            }
        }
        // Must be cleared before resetPattern, which reads it to pick the first-draw prompt.
        firstPatternPassword = ""
        resetPattern()
        // Both buttons are hidden again until a new first drawing succeeds.
        binding.redrawBt.visibility = View.INVISIBLE
        binding.nextBt.visibility = View.INVISIBLE
        binding.patternLockerView.isEnabled = true
    }

    /**
     * Shows a failure for 1.5 seconds and then clears the drawing. For example, a wrong current
     * pattern in change mode turns the dots red, shakes the title with the retry text, then
     * restores the enter-current-password title. The job is stored so onStarted can cancel it.
     */
    private fun tryAgainPattern() {
        patternTryAgainJob = lifecycleScope.launch {
            binding.patternLockerView.updateDotSelectedStateColor(Color.RED)
            if (isChangePasswordState) {
                binding.setPasswordTipTitleTv.text =
                    getString(R.string.fenvaro_notes_please_try_again)
                binding.setPasswordTipTitleTv.shake()
            } else {
                binding.setPasswordTipDescTv.text =
                    getString(R.string.fenvaro_notes_please_try_again)
            }
            delay(1500)
            if (isChangePasswordState) {
                binding.setPasswordTipTitleTv.text =
                    getString(R.string.fenvaro_notes_enter_current_password_tip)
            }
            resetPattern()
        }
    }

    /**
     * The description depends on whether a first drawing is held, so after a failed confirmation
     * it still asks to draw the pattern again.
     */
    fun resetPattern() {
        binding.setPasswordTipDescTv.text =
            getString(if (firstPatternPassword.isEmpty()) R.string.fenvaro_notes_set_pattern_desc else R.string.fenvaro_notes_please_draw_pattern_again_desc)
        binding.patternLockerView.clearPattern()
    }
}
