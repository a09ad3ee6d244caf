/*
 * Shows a four-digit PIN keypad inside a parent fragment and reports the outcome through the
 * parent fragment manager. Digit taps go from onClick into addNumberPassword, which appends to
 * passwordSb and mirrors it in the dot input view. 300 ms after the last tap, a coroutine compares
 * the four digits with the stored password. A match posts an "Authentication" result; a mismatch
 * clears the entry, shows a shaking error tip and re-enables the keys a second later. The
 * fingerprint key asks the view model shared with the parent to authenticate, and the
 * forgot-password link opens a reset screen and posts "dismiss".
 */
package com.fenvaro.notes.encryption.ui.fragment.lock

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.FragmentUsePinBinding
import com.fenvaro.notes.encryption.extensions.addClickScaleEffect
import com.fenvaro.notes.encryption.extensions.shake
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository
import com.fenvaro.notes.encryption.ui.activity.SendVerifyEmailActivity
import com.fenvaro.notes.encryption.ui.viewmodel.FingerprintViewModel
import com.fenvaro.tools.skin.core.SkinApplyManager
import com.fenvaro.tools.skin.core.SkinSupportable
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements SkinSupportable so skin changes reach applySkin. It also acts as its own click
 * listener, so every key is routed through the single onClick switch.
 */
class UsePinFragment : Fragment(), SkinSupportable, View.OnClickListener {

    /**
     * Inflated once on first access and kept for the fragment's lifetime, so onCreateView returns
     * the same root each time it is called.
     */
    private val binding: FragmentUsePinBinding by lazy {
        FragmentUsePinBinding.inflate(layoutInflater)
    }

    /**
     * Scoped to the parent fragment, so this is the same view model instance the parent sees.
     * requireParentFragment throws if this fragment is not hosted inside another fragment.
     */
    private val parentViewModel: FingerprintViewModel by viewModels(ownerProducer = {
        requireParentFragment()
    })

    /**
     * Holds the digits typed so far as characters. addNumberPassword keeps it at four at most, and
     * it is emptied in one step only after a wrong PIN.
     */
    private val passwordSb: StringBuilder by lazy {
        StringBuilder()
    }

    /**
     * The pending delayed check. Each digit tap cancels it and starts a new one, so a quick burst
     * of taps leads to a single verification.
     */
    private var passwordCheckJob: Job? = null

    override val skinnable: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        binding.forgotPasswordTv.addClickScaleEffect()
        // When fingerprint unlock is off, the key is made invisible rather than gone, so it still
        // takes its cell in the keypad and is still sized below.
        if (NotesEncryptionRepository.enableFingerprintUnlock) {
            binding.fingerprintLayout.isVisible = true
        } else {
            binding.fingerprintLayout.isInvisible = true
        }
        // The container width is only known after layout, so the key sizes are computed in the
        // first layout callback.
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
                // Removed on the first call, so the keys are sized once from the first measured
                // width.
                binding.numberContainerLayout.removeOnLayoutChangeListener(this)
                val newWidth = v.width
                // Each key is a sixth of the container width; for example, a 1080 px container
                // gives 180 px keys.
                val layoutSize = newWidth / 6
                updateNumberLayoutUI(
                    binding.number1Layout,
                    binding.number1Tv,
                    layoutSize
                )
                updateNumberLayoutUI(
                    binding.number2Layout,
                    binding.number2Tv,
                    layoutSize
                )
                updateNumberLayoutUI(
                    binding.number3Layout,
                    binding.number3Tv,
                    layoutSize
                )
                updateNumberLayoutUI(
                    binding.number4Layout,
                    binding.number4Tv,
                    layoutSize
                )
                updateNumberLayoutUI(
                    binding.number5Layout,
                    binding.number5Tv,
                    layoutSize
                )
                updateNumberLayoutUI(
                    binding.number6Layout,
                    binding.number6Tv,
                    layoutSize
                )
                updateNumberLayoutUI(
                    binding.number7Layout,
                    binding.number7Tv,
                    layoutSize
                )
                updateNumberLayoutUI(
                    binding.number8Layout,
                    binding.number8Tv,
                    layoutSize
                )
                updateNumberLayoutUI(
                    binding.number9Layout,
                    binding.number9Tv,
                    layoutSize
                )
                // The fingerprint key has no digit text and gets no haptic feedback on press.
                updateNumberLayoutUI(
                    binding.fingerprintLayout,
                    null,
                    layoutSize,
                    enableHapticFeedback = false
                )
                updateNumberLayoutUI(
                    binding.number0Layout,
                    binding.number0Tv,
                    layoutSize
                )
                updateNumberLayoutUI(
                    binding.numberDeleteLayout,
                    null,
                    layoutSize
                )
            }
        })
        updateViewSkin()
    }

    /**
     * Turns a card into a transparent, flat, round key of layoutSize by layoutSize pixels and
     * scales its digit text, if any, to the key.
     */
    private fun updateNumberLayoutUI(
        materialCardView: MaterialCardView,
        textView: MaterialTextView?,
        layoutSize: Int,
        enableHapticFeedback: Boolean = true
    ) {
        materialCardView.setCardBackgroundColor(Color.TRANSPARENT)
        materialCardView.cardElevation = 0f
        // Assigning layoutParams back, rather than only changing the object, makes the view
        // request a layout with the new size.
        materialCardView.layoutParams = materialCardView.layoutParams.apply {
            this.width = layoutSize
            this.height = layoutSize
        }

        // A corner radius of half the side turns the square card into a circle.
        val radius = layoutSize / 2f
        materialCardView.radius = radius
        textView?.let {
            // SP sizes are multiplied by density and font scale, so dividing the radius by both
            // gives a font size of radius pixels whatever the user's font scale. For example,
            // radius 90 with density 3 and font scale 1.3 gives about 23.1 sp, which renders at 90
            // px.
            val fontScale = resources.configuration.fontScale
            val scaledDensity = resources.displayMetrics.density * fontScale
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, radius / scaledDensity)
        }
        materialCardView.addClickScaleEffect(
            hapticEffect = enableHapticFeedback
        )
    }

    private fun initListener() {
        // The link, every key and the fingerprint key share this fragment as listener.
        // addNumberPassword detaches and re-attaches the same set, so both lists must change
        // together.
        binding.forgotPasswordTv.setOnClickListener(this)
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
        binding.fingerprintLayout.setOnClickListener(this)
    }

    override fun applySkin() {
        updateViewSkin()
    }

    /**
     * Defaults to the current skin. Only "default" and "night" set a dot color; any other skin
     * name leaves the input view unchanged.
     */
    private fun updateViewSkin(skinName: String? = SkinApplyManager.getCurrentSkin()) {
        when (skinName) {
            "default" -> {
                binding.numberPasswordInputView.updateDotColor(Color.parseColor("#828282"))
            }
            "night" -> {
                binding.numberPasswordInputView.updateDotColor(Color.parseColor("#B7B7B7"))
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so it is ignored.
        when (v?.id) {
            R.id.forgot_password_tv -> {
                SendVerifyEmailActivity.startResetPassword(requireContext())
                // Posts an empty "dismiss" result through the parent fragment manager right after
                // starting the reset-password screen.
                parentFragmentManager.setFragmentResult("dismiss", bundleOf())
            }

            R.id.number_1_layout -> {
                addNumberPassword(1)
            }
            R.id.number_2_layout -> {
                addNumberPassword(2)
            }
            R.id.number_3_layout -> {
                addNumberPassword(3)
            }
            R.id.number_4_layout -> {
                addNumberPassword(4)
            }
            R.id.number_5_layout -> {
                addNumberPassword(5)
            }
            R.id.number_6_layout -> {
                addNumberPassword(6)
            }
            R.id.number_7_layout -> {
                addNumberPassword(7)
            }
            R.id.number_8_layout -> {
                addNumberPassword(8)
            }
            R.id.number_9_layout -> {
                addNumberPassword(9)
            }
            R.id.number_0_layout -> {
                addNumberPassword(0)
            }

            R.id.number_delete_layout -> {
                // Delete on an empty entry does nothing. It does not cancel a pending check, which
                // then finds fewer than four digits and ends.
                if (passwordSb.isNotEmpty()) {
                    passwordSb.deleteCharAt(passwordSb.length - 1)
                    binding.numberPasswordInputView.updateNumberChanged(passwordSb.toString())
                }
            }

            R.id.fingerprint_layout -> {
                // Fingerprint prompting is left to the shared view model.
                parentViewModel.authenticate()
            }
        }
    }

    /**
     * Add a new digit to the password string and perform password verification after the last digit is entered.
     * @param number The digit to be added.
     */
    private fun addNumberPassword(number: Int) {
        // Any earlier error tip is hidden as soon as a new digit is typed.
        binding.setNumberTipTitleTv.isInvisible = true
        // Taps after the fourth digit do not grow the buffer, but they still restart the delayed
        // check below.
        if (passwordSb.length < 4) {
            passwordSb.append(number)
            binding.numberPasswordInputView.updateNumberChanged(passwordSb.toString())
        }

        // Cancelling first means only the newest tap's coroutine can reach the comparison.
        passwordCheckJob?.cancel()
        // Launched in lifecycleScope, so it is cancelled when the fragment's lifecycle is
        // destroyed, and no late check runs after that.
        passwordCheckJob = lifecycleScope.launch {
            // Wait briefly before verifying the entered PIN.
            delay(300)
            // Only a full four-digit entry is checked; a shorter entry lets the coroutine end
            // without effect.
            if (passwordSb.length == 4) {
                // All keys, delete and fingerprint included, are detached so the entry cannot
                // change while it is compared or while the error tip shows. This also means no tap
                // can cancel this job meanwhile.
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
                binding.fingerprintLayout.setOnClickListener(null)

                // A match posts "result" = "success" under "Authentication" and leaves the keys
                // detached.
                if (NotesEncryptionRepository.password == passwordSb.toString()) {
                    parentFragmentManager.setFragmentResult(
                        "Authentication",
                        bundleOf("result" to "success")
                    )
                } else {
                    // The view and the buffer are both reset, so the next attempt starts from zero
                    // digits.
                    binding.numberPasswordInputView.clear()
                    passwordSb.clear()
                    binding.setNumberTipTitleTv.text =
                        getString(R.string.fenvaro_notes_incorrect_pin_entered)
                    binding.setNumberTipTitleTv.apply {
                        isVisible = true
                        shake()
                    }
                    // Keep the keypad disabled while the error tip is shown, then restore input.
                    delay(1000)
                    binding.setNumberTipTitleTv.isInvisible = true
                    // Restores the same set of listeners that initListener attaches.
                    binding.number1Layout.setOnClickListener(this@UsePinFragment)
                    binding.number2Layout.setOnClickListener(this@UsePinFragment)
                    binding.number3Layout.setOnClickListener(this@UsePinFragment)
                    binding.number4Layout.setOnClickListener(this@UsePinFragment)
                    binding.number5Layout.setOnClickListener(this@UsePinFragment)
                    binding.number6Layout.setOnClickListener(this@UsePinFragment)
                    binding.number7Layout.setOnClickListener(this@UsePinFragment)
                    binding.number8Layout.setOnClickListener(this@UsePinFragment)
                    binding.number9Layout.setOnClickListener(this@UsePinFragment)
                    binding.number0Layout.setOnClickListener(this@UsePinFragment)
                    binding.numberDeleteLayout.setOnClickListener(this@UsePinFragment)
                    binding.fingerprintLayout.setOnClickListener(this@UsePinFragment)
                }
            }
        }

    }
}
