/*
 * Runs the screen where the user requests a four-digit email verification code and then confirms
 * it, leading to either a change-email or a reset-password destination. The host activity's
 * "intent_key_page_type" extra decides the title, the button text and the navigation target.
 * Requesting a code goes through VerifyCodeDialog first, then sends the code to the bound email on
 * the IO dispatcher and starts a countdown on the request link. Confirming validates the code off
 * the main thread, and the LoadingButton's completion callback either navigates or resets the
 * controls. initView must run before initListener, because it sets the disabled starting state
 * that the text watcher later toggles.
 */
package com.fenvaro.notes.encryption.ui.fragment.email

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.transition.TransitionManager

import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.FragmentSendVerifyEmailBinding
import com.fenvaro.notes.encryption.extensions.addClickScaleEffect
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository
import com.fenvaro.notes.encryption.weight.dialog.VerifyCodeDialog
import com.fenvaro.tools.btnloader.LoadingButton
import com.fenvaro.tools.dialog.extension.show
import com.fenvaro.tools.listener.softkeyboard.SoftKeyboard
import com.fenvaro.tools.skin.core.SkinApplyManager
import com.fenvaro.tools.skin.core.SkinSupportable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

class SendVerifyEmailFragment : Fragment(),
    SkinSupportable,
    View.OnClickListener {
    /**
     * Kotlin lazy builds the binding once per fragment instance from the fragment's own
     * layoutInflater, so onCreateView ignores its inflater argument and every later access returns
     * these same views.
     */
    val binding: FragmentSendVerifyEmailBinding by lazy {
        FragmentSendVerifyEmailBinding.inflate(layoutInflater)
    }


    /**
     * Registered in initListener and removed in onDestroyView; only closing the keyboard has an
     * effect, which drops focus from the code input.
     */
    private val softKeyboardListener = object : SoftKeyboard.SoftKeyboardListener {
        override fun onOpen(height: Int, orientation: Int) {

        }

        override fun onClose() {
            binding.verifyEt.clearFocus()
        }
    }

    override val skinnable: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Returns the root of the lazily created binding, inflating it here on first access.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }


    private fun initView() {
        // Any other value, or a missing extra, keeps the layout's own title and button text, and
        // leaves onCompleted with no navigation target.
        val pageType = requireActivity().intent.getStringExtra("intent_key_page_type")
        if(pageType =="page_type_update_email"){
            binding.titleTv.text = getString(R.string.fenvaro_notes_email_verify_code_update_email_tip)
            binding.confirmBt.text = getString(R.string.fenvaro_notes_change_email)
        }else if(pageType =="page_type_reset_password"){
            binding.titleTv.text = getString(R.string.fenvaro_notes_email_verify_code_reset_password_tip)
            binding.confirmBt.text = getString(R.string.fenvaro_notes_reset_password)
        }



        binding.verifyEt.apply {
            // The 4 here must match the length check in afterTextChanged; changing one without the
            // other leaves the confirm button unreachable or enabled too early.
            setMaxLength(4)
            setShowCursor(false)
        }
        binding.confirmBt.apply {
            // Converts 2 dp to pixels with the system display metrics; on a density of 3 this
            // gives a stroke of 6 px.
            loadingDrawable.setStrokeWidth(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2f,
                    Resources.getSystem().displayMetrics
                )
            )
            // The button starts disabled and in the same color literal that afterTextChanged uses
            // for its disabled state, until four characters are typed.
            shrinkShape = 0
            setBackgroundColor(Color.parseColor("#999999"))
            isEnabled = false
        }

        // Because the interval unit is seconds, the startCountDown(60) call below counts down 60
        // seconds before the finish listener runs.
        binding.getVerifyCodeTv
            .setNormalText(getString(R.string.fenvaro_notes_request_verification_code))
            .setCountDownText(getString(R.string.fenvaro_notes_resend_s))
            .setCloseKeepCountDown(true)
            .setCountDownClickable(false)
            .setShowFormatTime(false)
            .setIntervalUnit(TimeUnit.SECONDS)
            .setOnCountDownStartListener {
                // The start and tick listeners both apply the muted color, and the finish listener
                // restores the theme's main color.
                binding.getVerifyCodeTv.setTextColor(Color.parseColor("#A3A6AB"))
            }
            .setOnCountDownTickListener {
                binding.getVerifyCodeTv.setTextColor(Color.parseColor("#A3A6AB"))
            }
            .setOnCountDownFinishListener {
                binding.getVerifyCodeTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.main))
            }
            .setOnClickListener {
                // Nothing is sent until the dialog reports a successful verification; the send
                // logic runs inside that callback.
                VerifyCodeDialog().show(this) { dialog ->

                    dialog.setOnVerifySuccessListener {
                        lifecycleScope.launch {
                           // With no bound email the dialog is dismissed as a success, nothing is
                           // sent and no countdown starts.
                           val email =   NotesEncryptionRepository.bindEmail?:let {
                                dialog.successDismiss()
                                return@launch
                            }
                            // A null result from the repository falls through to the elvis branch
                            // below and is reported as a failed send with the generic toast.
                            withContext(Dispatchers.IO) {
                                NotesEncryptionRepository.sendVerifyCode(email)
                            }?.let { response->
                                if(response.code()==200){
                                    dialog.successDismiss()
                                    // Waits half a second after dismissing the dialog before
                                    // starting the countdown and revealing the tip.
                                    delay(500)
                                    // 开始倒计时
                                    binding.getVerifyCodeTv.startCountDown(60)
                                    // The tip's visibility is changed on a ConstraintSet cloned
                                    // from the current layout, and beginDelayedTransition must
                                    // come before applyTo so that the change is animated instead
                                    // of jumping.
                                    val cs = ConstraintSet()
                                    cs.clone(binding.contentLayout)
                                    binding.verifyEmailTipTv.text = getString(R.string.fenvaro_notes_email_verification_code_dispatched_tip,email)
                                    cs.setVisibility(binding.verifyEmailTipTv.id, View.VISIBLE)
                                    TransitionManager.beginDelayedTransition(binding.contentLayout)
                                    cs.applyTo(binding.contentLayout)
                                }else{
                                    dialog.sendFailed()
                                    try {
                                        // The error body is parsed as JSON and its "message" field
                                        // is shown; an empty body, non-JSON text or a missing key
                                        // throws, and the catch shows a generic message instead.
                                        val errorString = response.errorBody()?.string() ?: ""
                                        val jsonObject = JSONObject(errorString)

                                        val message = jsonObject.getString("message")
                                        Toast.makeText(requireContext(),message,Toast.LENGTH_SHORT).show()
                                    } catch (e: Exception) {
                                        Toast.makeText(requireContext(),"Unknown error",Toast.LENGTH_SHORT).show()
                                    }
                                }

                            }?: let {
                                dialog.sendFailed()
                                Toast.makeText(requireContext(),R.string.fenvaro_notes_send_code_failed_tip,Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
        // Hidden at setup; only a successful send reveals it.
        binding.verifyEmailTipTv.visibility = View.GONE
        binding.feedbackTv.apply {
            // ORs in the underline flag so that the paint flags already set are kept.
            paintFlags = this.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            addClickScaleEffect()
        }

        // Applies the current skin once at setup; applySkin repeats this on later skin changes.
        updateViewSkin()
    }

    private fun initListener() {
        binding.confirmBt.setOnClickListener(this)
        binding.feedbackTv.setOnClickListener(this)
        SoftKeyboard.addSoftKeyboardListener(softKeyboardListener)
        binding.verifyEt.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Enables the button only at exactly four characters; for example 3 characters
                // keep it disabled and the fourth enables it in the main color.
                if(s.toString().length!=4){
                    binding.confirmBt.setBackgroundColor(Color.parseColor("#999999"))
                    binding.confirmBt.isEnabled = false
                }else{
                    binding.confirmBt.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.main))
                    binding.confirmBt.isEnabled = true
                }
            }
        })
        // Called after onClick passes the validation result to confirmBt.complete.
        binding.confirmBt.setOnStatusChangedListener(object :
            LoadingButton.OnStatusChangedListener() {
            override fun onCompleted(success: Boolean) {
                super.onCompleted(success)
                if (success) {
                    // Reads the same page-type extra as initView and passes "update" or "reset"
                    // under the "type" key to the chosen destination.
                    val pageType = requireActivity().intent.getStringExtra("intent_key_page_type")
                    if(pageType =="page_type_update_email"){
                        val bundle = bundleOf("type" to "update")
                        findNavController().navigate(
                            R.id.action_send_verify_code_email_to_change_email,
                            bundle
                        )
                    }else if(pageType =="page_type_reset_password"){
                        val bundle = bundleOf("type" to "reset")
                        findNavController().navigate(
                            R.id.action_send_verify_code_email_to_reset_password,
                            bundle
                        )
                    }



                }
                // reset
                binding.verifyEt.setText("")
                // These resets run on both outcomes: clearing the text goes back through the
                // watcher, which disables the confirm button again, while the input and the
                // request link become usable again.
                binding.verifyEt.isEnabled = true
                binding.getVerifyCodeTv.isEnabled = true

                // The main color comes back only when the link shows its normal text, meaning no
                // countdown is running; during a countdown the tick listener controls the color.
                if (binding.getVerifyCodeTv.text.toString() == getString(R.string.fenvaro_notes_request_verification_code)) {
                    binding.getVerifyCodeTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.main))
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirm_bt -> {
                // Locks the input, the button and the request link while validation runs; start()
                // switches the button to its loading state.
                binding.confirmBt.isEnabled = false
                binding.getVerifyCodeTv.isEnabled = false
                binding.getVerifyCodeTv.setTextColor(Color.parseColor("#A3A6AB"))
                binding.verifyEt.isEnabled = false
                binding.confirmBt.start()


                lifecycleScope.launch{
                    val email=    NotesEncryptionRepository.bindEmail?:let {
                        binding.confirmBt.complete(false)
                        return@launch
                    }
                    // The input is read after the email lookup, while the field is disabled, so it
                    // cannot change before it is sent.
                    val input = binding.verifyEt.text.toString()

                    val isValid = withContext(Dispatchers.IO) {
                        NotesEncryptionRepository.validateEmailCaptcha(
                            email, input
                        )
                    }
                    // Adds a fixed 1.5 s after the validation result, so the loading state lasts
                    // for the request time plus that delay.
                    delay(1500)
                    // complete() triggers onCompleted, which navigates on success and resets the
                    // controls in either case.
                    binding.confirmBt.complete(isValid)
                    if(!isValid){ Toast.makeText(requireContext(),R.string.fenvaro_notes_invalid_verification_code,Toast.LENGTH_SHORT).show()}
                }

            }

            R.id.feedback_tv -> {
                startFeedBack()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initListener so that the listener does not outlive the
        // view.
        SoftKeyboard.removeSoftKeyboardListener(softKeyboardListener)
    }

    override fun applySkin() {
        updateViewSkin()
    }

    /**
     * The default argument reads the current skin on every call; names other than "default" and
     * "night" leave the colors as they are.
     */
    fun updateViewSkin(name: String? = SkinApplyManager.getCurrentSkin()) {
        if (name == "default") {
            binding.verifyEt.setTextColor(Color.BLACK)
            binding.verifyEt.setBlockColor(Color.parseColor("#F2F2F2"))
            binding.verifyEt.setBorderColor(Color.parseColor("#F2F2F2"))
        } else if (name == "night") {
            binding.verifyEt.setTextColor(Color.WHITE)
            binding.verifyEt.setBlockColor(Color.parseColor("#3E3E3E"))
            binding.verifyEt.setBorderColor(Color.parseColor("#3E3E3E"))
        }
    }



    /**
     * First tries a mailto ACTION_SENDTO intent; if no activity handles it, shows a toast and
     * falls back to an ACTION_SEND chooser with type message/rfc822 and the same address in
     * EXTRA_EMAIL.
     */
    fun startFeedBack() {
        val data = "feedback@mail.example"
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.setData(Uri.parse("mailto:$data"))
        try {
            startActivity(emailIntent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(
                requireContext(),
                R.string.fenvaro_notes_no_email_found_tip,
                Toast.LENGTH_SHORT
            ).show()
            val data1 = arrayOf<String>("feedback@mail.example")
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "message/rfc822"
            intent.putExtra(Intent.EXTRA_EMAIL, data1)
            startActivity(
                Intent.createChooser(
                    intent,
                    getString(R.string.fenvaro_notes_please_select_email_tip)
                )
            )

        }
    }
}
