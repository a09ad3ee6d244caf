/*
 * Shows a code in a verification view and asks the user to type it, confirming through a loading
 * button. Typing enables the confirm button. A click locks the inputs and the dialog, shows
 * loading for one second, then compares the text to the code, ignoring case. A match calls the
 * success listener, whose owner then calls successDismiss or sendFailed to end loading. A mismatch
 * completes the button as failed. The button's callbacks then either dismiss the dialog or clear
 * the text, refresh the code and unlock the inputs, using isEquals from the last comparison.
 */
package com.fenvaro.notes.encryption.weight.dialog

import android.content.res.Resources
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.DialogVerifyCodeBinding
import com.fenvaro.tools.btnloader.LoadingButton
import com.fenvaro.tools.dialog.BaseDialogFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VerifyCodeDialog : BaseDialogFragment(), View.OnClickListener {
    override val layoutResId = R.layout.dialog_verify_code
    private var onVerifySuccessListener: (() -> Unit)? = null
    var binding: DialogVerifyCodeBinding? = null
    /**
     * Result of the last comparison; onRestored reads it and skips its reset when the code
     * matched.
     */
    private var isEquals = false
    override fun initContainerView(containerView: View) {
        super.initContainerView(containerView)
        binding = DialogVerifyCodeBinding.bind(containerView)

        // Confirm starts grey and disabled until the text field holds at least one character.
        binding?.confirmBt?.setBackgroundColor(Color.parseColor("#999999"))
        binding?.confirmBt?.isEnabled = false

        // Converts 2 dp to pixels with the system display metrics; for example, at density 3.0 the
        // spinner stroke is 6 px.
        binding?.confirmBt?.loadingDrawable?.strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2F,
            Resources.getSystem().displayMetrics
        )
        binding?.confirmBt?.loadingEndDrawableSize = 60
    }

    override fun initListener() {
        super.initListener()
        binding?.verifyCodeView?.setOnClickListener(this)
        binding?.confirmBt?.setOnClickListener(this)
        binding?.verifyEt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Any non-empty text, even a single space, enables confirm; clearing the field greys
            // and disables it again.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isEmpty()) {
                    binding?.confirmBt?.setBackgroundColor(Color.parseColor("#999999"))
                    binding?.confirmBt?.isEnabled = false
                } else {
                    binding?.confirmBt?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.main))
                    binding?.confirmBt?.isEnabled = true
                }
            }
        })
        binding?.confirmBt?.setOnStatusChangedListener(object : LoadingButton.OnStatusChangedListener() {
            override fun onRestored() {
                super.onRestored()
                // Only after a mismatch are the field cleared, the code refreshed, the inputs
                // unlocked and cancelling restored, including by outside touch.
                if (!isEquals) {
                    binding?.verifyEt?.setText("")
                    binding?.verifyCodeView?.refresh()
                    binding?.verifyCodeView?.isEnabled = true
                    binding?.verifyEtLayout?.isEnabled = true
                    binding?.verifyEt?.isEnabled = true
                    isCancelable = true
                    requireDialog().setCanceledOnTouchOutside(true)
                }
            }

            // false unlocks the button, the inputs and back-key cancelling, clears the text and
            // refreshes the code, but leaves outside-touch cancelling as onClick set it.
            override fun onCompleted(success: Boolean) {
                super.onCompleted(success)
                if (success)
                    dismiss()
                else {
                    binding?.confirmBt?.isEnabled = true
                    binding?.verifyCodeView?.isEnabled = true
                    binding?.verifyEtLayout?.isEnabled = true
                    binding?.verifyEt?.isEnabled = true
                    isCancelable = true
                    binding?.verifyEt?.setText("")
                    binding?.verifyCodeView?.refresh()

                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.verify_code_view -> {
                binding?.verifyCodeView?.refresh()
            }

            R.id.confirm_bt -> {
                // Blocks cancelling and a second submission while the check runs.
                isCancelable = false
                requireDialog().setCanceledOnTouchOutside(false)
                binding?.confirmBt?.isEnabled = false

                lifecycleScope.launch {
                    binding?.verifyCodeView?.isEnabled = false
                    binding?.verifyEtLayout?.isEnabled = false
                    binding?.verifyEt?.isEnabled = false
                    binding?.confirmBt?.start()
                    delay(1000)
                    // A null binding, view or text counts as a mismatch.
                    isEquals = binding?.verifyCodeView?.isEqualsIgnoreCase(binding?.verifyEt?.text?.toString()) ?: false
                    if (isEquals) {
                        // On a match the button stays loading until the listener's owner calls
                        // successDismiss or sendFailed.
                        onVerifySuccessListener?.invoke()
                    } else {
                        binding?.confirmBt?.complete(false)
                    }
                }

            }
        }
    }

    /**
     * Ends loading as successful for callers after a match has been handled.
     */
    fun successDismiss() {
        binding?.confirmBt?.complete(true)
    }

    /**
     * Ends loading as failed after a match whose follow-up did not succeed; isEquals stays true,
     * so onRestored does not reset the field.
     */
    fun sendFailed() {
        binding?.confirmBt?.complete(false)
    }

    /**
     * Passing null clears the listener; with no listener set, a match leaves the button loading.
     */
    fun setOnVerifySuccessListener(onVerifySuccessListener: (() -> Unit)?) {
        this.onVerifySuccessListener = onVerifySuccessListener
    }
}
