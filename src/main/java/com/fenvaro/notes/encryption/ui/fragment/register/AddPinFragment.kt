/*
 * Drives a four-digit PIN keypad that either sets a new PIN (enter, then confirm) or changes one
 * (verify the current PIN first, then enter and confirm a new one). The "type" argument picks the
 * mode in initView. Key clicks go through onClick into addNumberPassword, which fills passwordSb
 * and passwordSecondSb and uses the tip description's text as the marker of which stage is active.
 * A matching confirmation stores the PIN in NotesEncryptionRepository.passwordCache, and the next
 * button then commits it and navigates or posts a fragment result. reEntry resets the buffers and
 * the stage, and runs on every pause.
 */
package com.fenvaro.notes.encryption.ui.fragment.register

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.FragmentNumberPasswordBinding
import com.fenvaro.notes.encryption.extensions.addClickScaleEffect
import com.fenvaro.notes.encryption.extensions.shake
import com.fenvaro.notes.encryption.model.Password
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository
import com.fenvaro.tools.skin.core.SkinApplyManager
import com.fenvaro.tools.skin.core.SkinSupportable
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the single click listener for every key and both buttons, so onClick dispatches on view
 * id; SkinSupportable lets skin changes reach applySkin.
 */
class AddPinFragment : Fragment(), SkinSupportable, View.OnClickListener {

    /**
     * Inflated once with the fragment's layoutInflater and held by lazy, so onCreateView returns
     * the same root view every time it runs.
     */
    val binding: FragmentNumberPasswordBinding by lazy {
        FragmentNumberPasswordBinding.inflate(layoutInflater)
    }

    /**
     * First entry, or in change mode the current PIN being verified; stage logic keeps it at most
     * four digits.
     */
    private val passwordSb by lazy {
        StringBuilder()
    }
    /**
     * Confirmation entry, compared with passwordSb once it reaches four digits.
     */
    val passwordSecondSb by lazy {
        StringBuilder()
    }

    /**
     * True while the current PIN must be verified; set false after a correct entry, which routes
     * later digits into the set/confirm flow.
     */
    var isChangePasswordState = false
    /**
     * Kept so reEntry can cancel a pending error-feedback coroutine before it rewrites the texts.
     */
    var passwordTryAgainJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        // A missing "type" or any other value, including "reset", takes the else branch, which
        // acts like "add" but leaves the next button's layout-defined text and colours.
        when(arguments?.getString("type")){
            "add" -> {
                isChangePasswordState = false
                binding.setNumberTipTitleTv.text = getString(R.string.fenvaro_notes_remember_password_set_desc)
                binding.setNumberTipDescTv.visibility = View.VISIBLE
                binding.nextBt.text = getString(R.string.fenvaro_notes_done)
                binding.nextBt.setTextColor(Color.WHITE)
                binding.nextBt.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.main))
            }
            "change" -> {
                isChangePasswordState = true
                binding.setNumberTipTitleTv.text = getString(R.string.fenvaro_notes_enter_current_password_tip)
                // The description stays hidden while the current PIN is checked; reEntry makes it
                // visible again.
                binding.setNumberTipDescTv.visibility = View.INVISIBLE
            }
            else -> {
                isChangePasswordState = false
                binding.setNumberTipTitleTv.text = getString(R.string.fenvaro_notes_remember_password_set_desc)
                binding.setNumberTipDescTv.visibility = View.VISIBLE
            }
        }

        // Key size depends on the container's measured width, so it can only be set once the first
        // layout pass has run.
        binding.numberContainerLayout.addOnLayoutChangeListener(object :
            View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removed first because resizing the keys triggers another layout, which would
                // otherwise call this listener again.
                binding.numberContainerLayout.removeOnLayoutChangeListener(this)
                // Each key is sized to a sixth of the container width
                val layoutSize = v.width / 6
                updateNumberLayoutUI(binding.number1Layout, binding.number1Tv, layoutSize)
                updateNumberLayoutUI(binding.number2Layout, binding.number2Tv, layoutSize)
                updateNumberLayoutUI(binding.number3Layout, binding.number3Tv, layoutSize)
                updateNumberLayoutUI(binding.number4Layout, binding.number4Tv, layoutSize)
                updateNumberLayoutUI(binding.number5Layout, binding.number5Tv, layoutSize)
                updateNumberLayoutUI(binding.number6Layout, binding.number6Tv, layoutSize)
                updateNumberLayoutUI(binding.number7Layout, binding.number7Tv, layoutSize)
                updateNumberLayoutUI(binding.number8Layout, binding.number8Tv, layoutSize)
                updateNumberLayoutUI(binding.number9Layout, binding.number9Tv, layoutSize)
                updateNumberLayoutUI(binding.number0Layout, binding.number0Tv, layoutSize)
                // The delete key has no text view, so only its size and shape are set.
                updateNumberLayoutUI(binding.numberDeleteLayout, null, layoutSize)
            }
        })
        // Applies the dot colour at creation; applySkin reapplies it when the skin changes.
        updateViewSkin()
    }

    /**
     * Turns a card into a flat, transparent circle of side layoutSize. For example, a 720 px
     * container gives layoutSize 120, so the card is 120×120 with radius 60.
     */
    fun updateNumberLayoutUI(
        materialCardView: MaterialCardView,
        textView: MaterialTextView?,
        layoutSize: Int
    ) {
        materialCardView.setCardBackgroundColor(Color.TRANSPARENT)
        materialCardView.setCardElevation(0f)
        val objectLayout = materialCardView.layoutParams
        objectLayout.width = layoutSize
        objectLayout.height = layoutSize
        materialCardView.layoutParams = objectLayout
        materialCardView.radius = layoutSize / 2f
        textView?.let {
            // Text height is half the key size, expressed in sp
            val fontScale = resources.configuration.fontScale
            // Example: a 120 px key, density 3 and fontScale 1 give 120/2/3 = 20 sp, which renders
            // as 60 px. Dividing by fontScale cancels the system font scaling, so digit size
            // follows the key rather than user settings.
            it.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                layoutSize / 2f / (resources.displayMetrics.density * fontScale)
            )
        }
        materialCardView.addClickScaleEffect()
    }

    /**
     * tryAgainPassword detaches these same digit and delete listeners for a moment, then attaches
     * them again.
     */
    private fun initListener() {
        binding.number1Layout.setOnClickListener(this)
        binding.number2Layout.setOnClickListener(this)
        binding.number3Layout.setOnClickListener(this)
        binding.number4Layout.setOnClickListener(this)
        binding.number5Layout.setOnClickListener(this)
        binding.number6Layout.setOnClickListener(this)
        binding.number7Layout.setOnClickListener(this)
        binding.number8Layout.setOnClickListener(this)
        binding.number9Layout.setOnClickListener(this)
        binding.number0Layout.setOnClickListener(this)
        binding.numberDeleteLayout.setOnClickListener(this)

        binding.reenterBt.setOnClickListener(this)
        binding.nextBt.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.number_1_layout -> addNumberPassword(1)
            R.id.number_2_layout -> addNumberPassword(2)
            R.id.number_3_layout -> addNumberPassword(3)
            R.id.number_4_layout -> addNumberPassword(4)
            R.id.number_5_layout -> addNumberPassword(5)
            R.id.number_6_layout -> addNumberPassword(6)
            R.id.number_7_layout -> addNumberPassword(7)
            R.id.number_8_layout -> addNumberPassword(8)
            R.id.number_9_layout -> addNumberPassword(9)
            R.id.number_0_layout -> addNumberPassword(0)
            // The description text picks the buffer: the first-entry prompt trims passwordSb, and
            // the confirm prompt trims passwordSecondSb. Any other text, such as the try-again or
            // success message, makes delete do nothing.
            R.id.number_delete_layout -> {
                val desc = binding.setNumberTipDescTv.text.toString()
                if (desc == getString(R.string.fenvaro_notes_set_number_password_desc)) {
                    if (passwordSb.isNotEmpty()) {
                        passwordSb.deleteCharAt(passwordSb.length - 1)
                        binding.numberPasswordInputView.updateNumberChanged(passwordSb.toString())
                    }
                } else if (desc == getString(R.string.fenvaro_notes_set_number_password_confirm_desc)) {
                    if (passwordSecondSb.isNotEmpty()) {
                        passwordSecondSb.deleteCharAt(passwordSecondSb.length - 1)
                        binding.numberPasswordInputView.updateNumberChanged(passwordSecondSb.toString())
                    }
                }
            }
            R.id.reenter_bt -> reEntry()
            // The next button is only enabled after a matching confirmation; before that it is
            // hidden or dimmed and disabled.
            R.id.next_bt -> {
                when(arguments?.getString("type")){
                     "change" , "add"-> {
                        // With no bound email, only the PIN password type is recorded here, and
                        // the user goes to email settings in "add" mode; this branch does not copy
                        // passwordCache into password.
                        if (NotesEncryptionRepository.bindEmail == null) {
                            lifecycleScope.launch {
                                NotesEncryptionRepository.updatePasswordType(Password.PIN)
                            }
                            findNavController().navigate(
                                R.id.email_settings_fragment,
                                bundleOf(
                                    "type" to "add"
                                )
                            )
                        } else {
                            // With an email bound, the confirmed PIN in passwordCache becomes the
                            // active password and PIN unlock replaces pattern unlock. The back
                            // stack is then popped to settings_password_fragment, which is kept
                            // (inclusive false).
                            lifecycleScope.launch {
                                NotesEncryptionRepository.updatePasswordType(Password.PIN)
                                NotesEncryptionRepository.enablePinUnlock = true
                                NotesEncryptionRepository.enablePatternUnlock = false
                                NotesEncryptionRepository.password = NotesEncryptionRepository.passwordCache
                            }
                            findNavController().popBackStack(R.id.settings_password_fragment, false)
                        }
                    }
                    "reset" -> {
                        lifecycleScope.launch {
                            NotesEncryptionRepository.updatePasswordType(Password.PIN)
                            NotesEncryptionRepository.enablePinUnlock = true
                            NotesEncryptionRepository.enablePatternUnlock = false
                            NotesEncryptionRepository.password = NotesEncryptionRepository.passwordCache
                        }
                        parentFragmentManager.setFragmentResult("requestKey", bundleOf("value" to "data"))
                    }
                    else -> {
                        // Any other type records only the PIN password type and posts the same
                        // result.
                        lifecycleScope.launch {
                            NotesEncryptionRepository.updatePasswordType(Password.PIN)
                        }
                        parentFragmentManager.setFragmentResult("requestKey", bundleOf("value" to "data"))
                    }
                }
            }
        }
    }

    /**
     * Pausing throws away partial input, returns to the first-entry stage and cancels any pending
     * try-again feedback.
     */
    override fun onPause() {
        super.onPause()
        reEntry()
    }

    override val skinnable: Boolean
        get() = true

    override fun applySkin() {
        updateViewSkin()
    }

    /**
     * Handles one digit in two flows. While isChangePasswordState is true, digits verify the
     * stored PIN; otherwise the description text decides between first entry and confirmation.
     */
    private fun addNumberPassword(number: Int) {
        if (isChangePasswordState) {
            // Digits past the fourth are ignored, but the length check below still runs.
            if (passwordSb.length < 4) {
                passwordSb.append(number)
                binding.numberPasswordInputView.updateNumberChanged(passwordSb.toString())
            }
            if (passwordSb.length == 4) {
                val inputSrr = passwordSb.toString()
                // Compares with the repository password as plain strings; for example, a stored
                // "1234" and input "1234" move the screen to new-PIN entry.
                if (NotesEncryptionRepository.password == inputSrr) {
                    isChangePasswordState = false
                    binding.setNumberTipTitleTv.text =
                        getString(R.string.fenvaro_notes_enter_new_password_tip)
                    binding.nextBt.text = getString(R.string.fenvaro_notes_done)
                    binding.nextBt.setTextColor(Color.WHITE)
                    binding.nextBt.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.main
                        )
                    )
                    // Clears the verified digits and puts the description into the first-entry
                    // stage, so the next digits take the else branch.
                    reEntry()
                } else {
                    // A mismatch starts the error feedback, which blocks the keys, then clears
                    // passwordSb so verification starts over.
                    tryAgainPassword()
                }
            }
        } else {
            // If the description matches neither stage prompt, for example during "please try
            // again" or after success, the digit is ignored.
            val desc = binding.setNumberTipDescTv.text.toString()
            if (desc == getString(R.string.fenvaro_notes_set_number_password_desc)) {
                // No length check is needed here, because at exactly four digits the stage
                // switches and later digits go to the confirm branch.
                passwordSb.append(number)
                binding.numberPasswordInputView.updateNumberChanged(passwordSb.toString())
                if (passwordSb.length == 4) {
                    binding.setNumberTipDescTv.text =
                        getString(R.string.fenvaro_notes_set_number_password_confirm_desc)
                    // Only the dots are cleared; passwordSb keeps the first PIN so the
                    // confirmation can be compared with it.
                    binding.numberPasswordInputView.clear()
                    binding.reenterBt.visibility = View.VISIBLE
                    // Shown but dimmed and disabled until the confirmation matches.
                    binding.nextBt.isEnabled = false
                    binding.nextBt.alpha = 0.6F
                    binding.nextBt.visibility = View.VISIBLE
                }
            } else if (desc == getString(R.string.fenvaro_notes_set_number_password_confirm_desc)) {
                if (passwordSecondSb.length < 4) {
                    passwordSecondSb.append(number)
                    binding.numberPasswordInputView.updateNumberChanged(passwordSecondSb.toString())
                    if (passwordSecondSb.length == 4) {
                        val passwordSecond = passwordSecondSb.toString()
                        // Example: first 1234 and confirm 1234 set the success text, enable next
                        // and cache the PIN. Confirm 1243 instead resets only the confirmation
                        // through tryAgainPassword.
                        if (passwordSb.toString() == passwordSecond) {
                            binding.setNumberTipDescTv.text =
                                getString(R.string.fenvaro_notes_new_number_password_desc)
                            binding.nextBt.alpha = 1F
                            binding.nextBt.isEnabled = true
                            // The cached value is what the next button later copies into password.
                            lifecycleScope.launch {
                                NotesEncryptionRepository.passwordCache = passwordSecond
                            }
                        } else {
                            tryAgainPassword()
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns to the first-entry stage with both buffers empty and the buttons hidden. It cancels
     * the feedback job first so a delayed step can't overwrite the restored texts, then attaches
     * the key listeners again. It leaves isChangePasswordState as it is, and it changes the title
     * only to restore the current-PIN prompt while that PIN is being verified.
     */
    fun reEntry() {
        passwordTryAgainJob?.cancel()
        initListener()
        if (isChangePasswordState) {
            binding.setNumberTipTitleTv.text =
                getString(R.string.fenvaro_notes_enter_current_password_tip)
        }

        binding.setNumberTipDescTv.text = getString(R.string.fenvaro_notes_set_number_password_desc)
        binding.setNumberTipDescTv.visibility = View.VISIBLE
        binding.numberPasswordInputView.clear()
        passwordSb.clear()
        passwordSecondSb.clear()
        binding.numberContainerLayout.visibility = View.VISIBLE
        binding.reenterBt.visibility = View.INVISIBLE
        binding.nextBt.visibility = View.INVISIBLE
    }

    /**
     * Without an argument it reads the current skin. Only "default" and "night" set a dot colour;
     * any other skin name leaves the colour unchanged.
     */
    private fun updateViewSkin(skinName: String? = null) {
        val curSkin = skinName ?: SkinApplyManager.getCurrentSkin()
        if (curSkin == "default") {
            binding.numberPasswordInputView.updateDotColor(Color.parseColor("#828282"))
        } else if (curSkin == "night") {
            binding.numberPasswordInputView.updateDotColor(Color.parseColor("#B7B7B7"))
        }
    }

    /**
     * Feedback depends on isChangePasswordState as read inside the coroutine. The job is stored so
     * reEntry can cancel it.
     */
    fun tryAgainPassword() {

        passwordTryAgainJob = lifecycleScope.launch {
            // Confirmation mismatch shows "please try again" for 1.5 s, then restores the confirm
            // prompt and clears only passwordSecondSb. Digits pressed meanwhile are ignored
            // because the description matches neither stage prompt.
            if (!isChangePasswordState) {
                binding.setNumberTipDescTv.text = getString(R.string.fenvaro_notes_please_try_again)
                delay(1500)
                binding.setNumberTipDescTv.text =
                    getString(R.string.fenvaro_notes_set_number_password_confirm_desc)
                binding.numberPasswordInputView.clear()
                passwordSecondSb.clear()
            } else {

                // Verification mismatch detaches every key so no input arrives during the
                // one-second error message and shake.
                binding.number1Layout.setOnClickListener(null)
                binding.number2Layout.setOnClickListener(null)
                binding.number3Layout.setOnClickListener(null)
                binding.number4Layout.setOnClickListener(null)
                binding.number5Layout.setOnClickListener(null)
                binding.number6Layout.setOnClickListener(null)
                binding.number7Layout.setOnClickListener(null)
                binding.number8Layout.setOnClickListener(null)
                binding.number9Layout.setOnClickListener(null)
                binding.number0Layout.setOnClickListener(null)
                binding.numberDeleteLayout.setOnClickListener(null)

                binding.setNumberTipTitleTv.text =
                    getString(R.string.fenvaro_notes_incorrect_pin_entered)
                binding.setNumberTipTitleTv.shake()
                delay(1000)
                binding.setNumberTipTitleTv.text =
                    getString(R.string.fenvaro_notes_enter_current_password_tip)
                // Clears the wrong attempt so the next four digits are verified from scratch.
                binding.numberPasswordInputView.clear()
                passwordSb.clear()

                // Attaches the fragment again as the listener, so the keypad accepts input after
                // the error message.
                binding.number1Layout.setOnClickListener(this@AddPinFragment)
                binding.number2Layout.setOnClickListener(this@AddPinFragment)
                binding.number3Layout.setOnClickListener(this@AddPinFragment)
                binding.number4Layout.setOnClickListener(this@AddPinFragment)
                binding.number5Layout.setOnClickListener(this@AddPinFragment)
                binding.number6Layout.setOnClickListener(this@AddPinFragment)
                binding.number7Layout.setOnClickListener(this@AddPinFragment)
                binding.number8Layout.setOnClickListener(this@AddPinFragment)
                binding.number9Layout.setOnClickListener(this@AddPinFragment)
                binding.number0Layout.setOnClickListener(this@AddPinFragment)
                binding.numberDeleteLayout.setOnClickListener(this@AddPinFragment)
            }
        }
    }

}
