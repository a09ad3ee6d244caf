/*
 * Runs a PIN lock screen. A keypad of round cards adds digits to a shared buffer of up to four
 * characters and mirrors the buffer into an input view. 200 ms after the last key press, the
 * buffer is compared with the stored password. A match posts an "Authentication" fragment result
 * with "success". A mismatch clears the input, shakes an error tip and turns the keys back on a
 * second later. The fingerprint key calls the activity-scoped view model, and the forgot-password
 * link opens an email verification screen; an OK result from it makes the host AppLockActivity
 * refresh its page.
 */
package com.fenvaro.notes.encryption.ui.fragment.lock

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.FragmentAppLockPinBinding
import com.fenvaro.notes.encryption.extensions.addClickScaleEffect
import com.fenvaro.notes.encryption.extensions.shake
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository
import com.fenvaro.notes.encryption.ui.activity.AppLockActivity
import com.fenvaro.notes.encryption.ui.activity.SendVerifyEmailActivity
import com.fenvaro.notes.encryption.ui.viewmodel.FingerprintViewModel
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AppLockPinFragment : Fragment(), View.OnClickListener {
    /**
     * Inflated once on first use, so every call to onCreateView returns the same root view for
     * this fragment instance.
     */
    val binding by lazy { FragmentAppLockPinBinding.inflate(layoutInflater) }
    /**
     * Scoped to the host activity, so authenticate() runs on the instance the activity and any
     * sibling fragments share, not on a per-fragment copy.
     */
    private val parentViewModel by viewModels<FingerprintViewModel>(ownerProducer = { requireActivity() })
    /**
     * Digits typed so far. addNumberPassword caps it at four, the delete key trims it, and it is
     * emptied after a wrong PIN.
     */
    val passwordSb by lazy { StringBuilder() }
    /**
     * The pending delayed PIN check. Each digit cancels and replaces it, so only the last press in
     * a quick burst leads to a comparison.
     */
    private var passwordCheckJob: Job? = null

    /*
        Activity Result API
    */
    private val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Forwards to whatever callback is current when the result arrives, not the one that
            // was set when the launcher was registered.
            onActivityResultCallback?.invoke(it)
        }
    /**
     * Default handler until launcherActivity swaps in another one: an OK result asks
     * AppLockActivity to refresh its page.
     */
    private var onActivityResultCallback: ((ActivityResult) -> Unit)? = {
        if (it.resultCode == Activity.RESULT_OK) {
            (requireActivity() as AppLockActivity).updatePage()
        }
    }

    /**
     * Returns the lazily inflated root instead of inflating with the given inflater.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the listeners are attached, so keys are styled before they can be pressed.
        initView()
        initListener()
    }

    private fun initView() {
        // ORs in the underline flag so the paint flags already set stay in place.
        binding.forgotPasswordTv.paintFlags = binding.forgotPasswordTv.paintFlags or
                Paint.UNDERLINE_TEXT_FLAG

        // Shows the app's own launcher icon, looked up through the package manager by the app's
        // own package name.
        requireContext().packageManager.getApplicationIcon(requireContext().packageName).also {
            binding.appIv.setImageDrawable(it)
        }
        binding.forgotPasswordTv.addClickScaleEffect()

        // INVISIBLE keeps the key's space in the layout, unlike GONE.
        if (NotesEncryptionRepository.enableFingerprintUnlock) binding.fingerprintLayout.visibility = View.VISIBLE
        else binding.fingerprintLayout.visibility = View.INVISIBLE

        // The container's width is only known after layout, so key sizing waits for the first
        // layout pass.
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
                // Removed first so the sizing runs once; the size changes made below would
                // otherwise trigger more layout callbacks.
                binding.numberContainerLayout.removeOnLayoutChangeListener(this)

                // Each key is one sixth of the container width; for example, 1080 px gives 180 px
                // keys.
                val numberSize = v.width / 6
                updateNumberLayoutUI(binding.number1Layout, binding.number1Tv, numberSize)
                updateNumberLayoutUI(binding.number2Layout, binding.number2Tv, numberSize)
                updateNumberLayoutUI(binding.number3Layout, binding.number3Tv, numberSize)
                updateNumberLayoutUI(binding.number4Layout, binding.number4Tv, numberSize)
                updateNumberLayoutUI(binding.number5Layout, binding.number5Tv, numberSize)
                updateNumberLayoutUI(binding.number6Layout, binding.number6Tv, numberSize)
                updateNumberLayoutUI(binding.number7Layout, binding.number7Tv, numberSize)
                updateNumberLayoutUI(binding.number8Layout, binding.number8Tv, numberSize)
                updateNumberLayoutUI(binding.number9Layout, binding.number9Tv, numberSize)
                // Gets no text view, so only the card is sized and shaped, and haptic feedback is
                // off for this key alone.
                updateNumberLayoutUI(binding.fingerprintLayout, null, numberSize, false)
                updateNumberLayoutUI(binding.number0Layout, binding.number0Tv, numberSize)
                updateNumberLayoutUI(binding.numberDeleteLayout, null, numberSize)
            }
        })
    }

    /**
     * Turns a card into a flat, transparent circle of layoutSize pixels with its digit half as
     * tall. The text size is converted from pixels to sp by dividing by density and font scale.
     * For example, 180 px at density 3 and font scale 1 gives 90 / 3 = 30 sp, which draws at 90 px
     * whatever the user's font-scale setting.
     */
    @SuppressLint("ResourceAsColor")
    fun updateNumberLayoutUI(
        materialCardView: MaterialCardView,
        textView: MaterialTextView?,
        layoutSize: Int,
        enableHapticFeedback: Boolean = true,
    ) {
        materialCardView.setCardBackgroundColor(Color.TRANSPARENT)
        materialCardView.setCardElevation(0f)

        // The card already has layout params because it was laid out. Assigning them back asks for
        // a new layout at the new size.
        materialCardView.layoutParams = materialCardView.layoutParams.apply {
            width = layoutSize
            height = layoutSize
        }
        // A radius of half the side makes the square card round.
        materialCardView.radius = layoutSize / 2f
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, layoutSize / 2f / (
                resources.configuration.fontScale * resources.displayMetrics.density))
        materialCardView.addClickScaleEffect(hapticEffect = enableHapticFeedback)
    }

    /**
     * Every key shares this fragment as its listener; onClick tells them apart by view id.
     */
    private fun initListener() {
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

    /**
     * A null view or an unknown id matches no branch and is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.forgot_password_tv -> {
                val intent = Intent(context, SendVerifyEmailActivity::class.java)
                // The extra tells the verification screen which flow to show.
                intent.putExtra("intent_key_page_type", "page_type_reset_password")
                // Replaces the stored result callback with one that does the same page refresh on
                // RESULT_OK.
                launcherActivity(intent) {
                    if (it.resultCode == Activity.RESULT_OK) {
                        (requireActivity() as AppLockActivity).updatePage()
                    }
                }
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
                // Pressing delete with nothing typed does nothing.
                if (passwordSb.isNotEmpty()) {
                    passwordSb.deleteCharAt(passwordSb.length - 1)
                    binding.numberPasswordInputView.updateNumberChanged(passwordSb.toString())
                }
            }
            R.id.fingerprint_layout -> {
                // Unlocking by fingerprint is left to the shared view model; this fragment only
                // starts it.
                parentViewModel.authenticate()
            }
        }
    }

    /**
     * Hides any error tip, then adds the digit only while fewer than four are typed. A press after
     * the fourth digit adds nothing but still restarts the 200 ms timer before the check.
     */
    fun addNumberPassword(number: Int) {
        binding.numberTipTitleTv.visibility = View.INVISIBLE
        if (passwordSb.length < 4) {
            passwordSb.append(number)
            binding.numberPasswordInputView.updateNumberChanged(passwordSb.toString())
        }

        // Typing 1, 2, 3, 4 quickly leaves only the job from the fourth press. If delete is
        // pressed within 200 ms of that press, the job sees three digits and does nothing.
        passwordCheckJob?.cancel()
        passwordCheckJob = lifecycleScope.launch {
            delay(200L)
            if (passwordSb.length == 4) {
                // Detaches every key, delete and fingerprint included, so no input can change the
                // buffer while it is checked or the error is shown.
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

                // Plain string equality between the typed digits and the repository's stored
                // password.
                if (NotesEncryptionRepository.password == passwordSb.toString()) {
                    // On success the keys stay detached; the listener registered under
                    // "Authentication" decides what happens next.
                    setFragmentResult("Authentication", bundleOf("result" to "success"))
                } else {
                    // The view and the buffer are both cleared so they stay in step for the next
                    // attempt.
                    binding.numberPasswordInputView.clear()
                    passwordSb.clear()
                    binding.numberTipTitleTv.text = getString(R.string.fenvaro_notes_incorrect_pin_entered)
                    binding.numberTipTitleTv.visibility = View.VISIBLE
                    binding.numberTipTitleTv.shake()

                    // Runs in lifecycleScope, so the wait and the re-enabling are dropped if the
                    // fragment's lifecycle ends first.
                    delay(1000)
                    // After one second the tip is hidden and every key listener is attached again
                    // for a new attempt.
                    binding.numberTipTitleTv.visibility = View.INVISIBLE
                    binding.number1Layout.setOnClickListener(this@AppLockPinFragment)
                    binding.number2Layout.setOnClickListener(this@AppLockPinFragment)
                    binding.number3Layout.setOnClickListener(this@AppLockPinFragment)
                    binding.number4Layout.setOnClickListener(this@AppLockPinFragment)
                    binding.number5Layout.setOnClickListener(this@AppLockPinFragment)
                    binding.number6Layout.setOnClickListener(this@AppLockPinFragment)
                    binding.number7Layout.setOnClickListener(this@AppLockPinFragment)
                    binding.number8Layout.setOnClickListener(this@AppLockPinFragment)
                    binding.number9Layout.setOnClickListener(this@AppLockPinFragment)
                    binding.number0Layout.setOnClickListener(this@AppLockPinFragment)
                    binding.numberDeleteLayout.setOnClickListener(this@AppLockPinFragment)
                    binding.fingerprintLayout.setOnClickListener(this@AppLockPinFragment)
                }
            }
        }
    }

    /**
     * Sets the callback right after launching. The result comes back later, so this callback is
     * the one invoked. Only the most recently set callback is kept.
     */
    private fun launcherActivity(intent: Intent, callback: (ActivityResult) -> Unit) {
        launcher.launch(intent)
        onActivityResultCallback = callback
    }
}
