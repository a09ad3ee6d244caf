/*
 * Collects an email address to bind to note encryption, either while registering or when replacing
 * an already bound address. The user picks an account from the system account chooser or types an
 * address. A text watcher restyles the next button on every edit. The click handler moves through
 * stages chosen by the current title text: first entry, confirmation entry, or new address when
 * updating. Addresses returned by the chooser skip the confirmation stage. After confirmation the
 * address is stored through NotesEncryptionRepository, and during registration updateUserInfo also
 * turns on the unlock method, saves the cached password and leaves the screen.
 */
package com.fenvaro.notes.encryption.ui.fragment.register

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.FragmentEmailSettingsBinding
import com.fenvaro.notes.encryption.extensions.addClickScaleEffect
import com.fenvaro.notes.encryption.model.Password
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository
import com.fenvaro.notes.encryption.ui.activity.EncryptionSettingsActivity
import com.fenvaro.tools.listener.softkeyboard.SoftKeyboard
import kotlinx.coroutines.launch

class AddEmailFragment : Fragment(), View.OnClickListener {

    /**
     * Inflated on first access and then kept for the whole fragment instance, so onCreateView
     * hands back the same root view every time it is called.
     */
    val binding by lazy { FragmentEmailSettingsBinding.inflate(layoutInflater) }

    /**
     * Addresses returned by the account chooser, without duplicates. When the typed text matches
     * one of them, the confirmation step is skipped.
     */
    private var currentChooseEmailText: ArrayList<String> = ArrayList<String>()
    /**
     * Text of the first valid submission. While it is non-null, any non-empty input styles the
     * button as done. The confirmation stage compares the second entry against it.
     */
    private var firstEntryEmail: String? = null

    private val openSelectGmailEmailResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // On success the chosen account name goes into the list and into the field, and
            // setting the field text runs the text watcher, which updates the button.
            if (it.resultCode == Activity.RESULT_OK) {
                val account = it.data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                account?.let {
                    if (!currentChooseEmailText.contains(account)) {
                        currentChooseEmailText.add(account)
                    }
                    binding.emailEt.setText(account)
                }
            } else {
                // Chooser cancelled or failed: the cursor goes before the last character (for
                // example, length 5 gives selection 4), and the field is made focusable and
                // focused.
                binding.emailEt.let { editText ->
                    val length = editText.length()
                    if (length != 0) {
                        editText.setSelection(length - 1)
                    }
                    editText.isFocusable = true
                    editText.isFocusableInTouchMode = true
                    editText.requestFocus()
                    // The keyboard request runs 250 ms later on the view's queue, after the focus
                    // request.
                    editText.postDelayed(kotlinx.coroutines.Runnable {
                        val inputService: InputMethodManager =
                            editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        // First toggles the input method with no show flags and HIDE_NOT_ALWAYS,
                        // then asks it to show for this field.
                        inputService.toggleSoftInput(
                            0,
                            InputMethodManager.HIDE_NOT_ALWAYS
                        )
                        inputService.showSoftInput(editText, 0)
                    }, 250)
                }
            }
        }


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

    private fun initListener() {
        // Registered on every view creation and removed in onDestroyView, so the two calls must
        // stay paired.
        SoftKeyboard.addSoftKeyboardListener(softKeyboardListener)
        binding.run {
            emailClearIv.setOnClickListener(this@AddEmailFragment)
            selectGmailEmailTv.setOnClickListener(this@AddEmailFragment)
            backBt.setOnClickListener(this@AddEmailFragment)
            nextBt.setOnClickListener(this@AddEmailFragment)
            emailEt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Empty text hides the clear icon and disables the button at 0.6 alpha. Non-empty
                // text shows a white-on-main done button if a first entry exists or the text is a
                // chooser account, and otherwise a black-on-grey next button. In both non-empty
                // cases the button is enabled at full alpha. Any edit hides the format error tip.
                override fun afterTextChanged(s: Editable?) {
                    if (emailEt.length() == 0) {
                        emailClearIv.visibility = View.GONE
                        nextBt.isEnabled = false
                        nextBt.alpha = 0.6f
                    } else {
                        emailClearIv.visibility = View.VISIBLE
                        if (firstEntryEmail != null) {
                            nextBt.text = getString(R.string.fenvaro_notes_done)
                            nextBt.setTextColor(Color.WHITE)
                            nextBt.setBackgroundColor(ContextCompat.getColor(requireContext(),
                                R.color.main
                            ))
                        } else if (currentChooseEmailText.contains(s.toString())) {
                            nextBt.text = getString(R.string.fenvaro_notes_done)
                            nextBt.setTextColor(Color.WHITE)
                            nextBt.setBackgroundColor(ContextCompat.getColor(requireContext(),
                                R.color.main
                            ))
                        } else {
                            nextBt.text = getString(R.string.fenvaro_notes_next)
                            nextBt.setTextColor(Color.BLACK)
                            nextBt.setBackgroundColor(Color.parseColor("#D9D9D9"))
                        }
                        nextBt.isEnabled = true
                        nextBt.alpha = 1f
                    }
                    errorEmailTipTv.visibility = View.GONE
                }
            })
        }
    }

    private val softKeyboardListener = object : SoftKeyboard.SoftKeyboardListener {
        override fun onOpen(height: Int, keyboardHeight: Int) {

        }

        // When the keyboard closes, focus is taken off the field.
        override fun onClose() {
            binding.emailEt.clearFocus()
        }
    }

    private fun initView() {
        // A type argument of "update" means the bound address is being replaced: the title
        // switches to the enter-new text and back is hidden. Any other value, including none,
        // opens the chooser right away.
        if (arguments?.getString("type") == "update") {
            binding.setEmailTitleTv.text = getString(R.string.fenvaro_notes_email_enter_new_desc)
            binding.backBt.visibility = View.GONE
        } else {
            showSelectGmailEmailAccountDialog()
        }
        binding.run {
            selectGmailEmailTv.addClickScaleEffect()
            // The field starts empty and the watcher only runs on changes, so the initial disabled
            // state is set here.
            nextBt.isEnabled = false
            nextBt.alpha = 0.6f
        }
    }

    fun showSelectGmailEmailAccountDialog() {
        // Limits the chooser to the two listed account types. The picked name comes back through
        // openSelectGmailEmailResult.
        val intent = AccountManager.newChooseAccountIntent(
            null,
            null,
            arrayOf("com.google", "com.google.android.legacyimap"),
            null,
            null,
            null,
            null
        )
        openSelectGmailEmailResult.launch(intent)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.email_clear_iv -> {
                binding.emailEt.setText("")
            }

            R.id.select_gmail_email_tv -> {
                showSelectGmailEmailAccountDialog()
            }

            R.id.back_bt -> {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }

            // The stage is read from the title text, so the three title strings must stay
            // distinct. An address failing Patterns.EMAIL_ADDRESS only shows the error tip.
            R.id.next_bt -> {
                val currentEmail = binding.emailEt.text.toString()
                if (Patterns.EMAIL_ADDRESS.matcher(currentEmail).matches()) {
                    val currentTitleText = binding.setEmailTitleTv.text.toString()
                    if (currentTitleText == getString(R.string.fenvaro_notes_email_settings_add_desc)) {
                        //The first entry of the email
                        firstEntryEmail = binding.emailEt.text.toString()
                        // A chooser account is saved at once. A typed address moves to
                        // confirmation: the title changes, the field is cleared, and the button is
                        // styled done but disabled until the user types again.
                        if (currentChooseEmailText.contains(currentEmail)) {
                            updateUserInfo(email = currentEmail)
                        } else {
                            binding.setEmailTitleTv.text =
                                getString(R.string.fenvaro_notes_email_settings_add_again_desc)
                            binding.emailEt.setText("")
                            binding.nextBt.text = getString(R.string.fenvaro_notes_done)
                            binding.nextBt.setTextColor(Color.WHITE)
                            binding.nextBt.setBackgroundColor(ContextCompat.getColor(
                                requireContext(),
                                R.color.main
                            ))
                            binding.nextBt.isEnabled = false
                            binding.nextBt.alpha = 0.6f
                        }
                    } else if (currentTitleText == getString(R.string.fenvaro_notes_email_settings_add_again_desc)) {
                        //Enter the email again to confirm it
                        if (firstEntryEmail == binding.emailEt.text.toString()) {
                            // A missing type argument is null here, takes the else branch and goes
                            // through updateUserInfo like registration.
                            arguments?.getString("type").let { type ->
                                if (type == "update") {
                                    // Updating only stores the address and closes the activity.
                                    // Password and unlock settings are left as they are.
                                    NotesEncryptionRepository.bindEmail = currentEmail
                                    Toast.makeText(requireContext(),
                                        R.string.fenvaro_notes_email_updated_successfully,
                                        Toast.LENGTH_SHORT).show()
                                    requireActivity().finish()
                                } else {
                                    updateUserInfo(email = currentEmail)
                                }
                            }
                        } else {
                            // On a mismatch the typed text is kept, and the stage stays at
                            // confirmation.
                            Toast.makeText(requireContext(),
                                R.string.fenvaro_notes_inputs_not_match_tip,
                                Toast.LENGTH_SHORT).show()
                        }

                    } else if (currentTitleText == getString(R.string.fenvaro_notes_email_enter_new_desc)) {
                        // Same split as the first entry: a chooser account is stored immediately,
                        // and a typed one must be confirmed. Confirmation then ends in the update
                        // branch, because the type argument is still "update".
                        firstEntryEmail = binding.emailEt.text.toString()
                        if (currentChooseEmailText.contains(currentEmail)) {
                            NotesEncryptionRepository.bindEmail = currentEmail
                            Toast.makeText(requireContext(),
                                R.string.fenvaro_notes_email_updated_successfully,
                                Toast.LENGTH_SHORT).show()
                            requireActivity().finish()
                        } else {
                            binding.setEmailTitleTv.text =
                                getString(R.string.fenvaro_notes_email_settings_add_again_desc)
                            binding.emailEt.setText("")
                        }
                    }
                } else {
                    //Email address format is incorrect.
                    binding.errorEmailTipTv.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the listener added in initListener so the keyboard callback no longer
        // reaches this view.
        SoftKeyboard.removeSoftKeyboardListener(softKeyboardListener)
    }


    /**
     * Runs in lifecycleScope. It binds the address, then enables the unlock method matching the
     * current password type and disables the other. For any other type it finishes the activity
     * before the password is saved or encryption is enabled. Otherwise the cached password is
     * stored and encryption turned on, and only then does navigation happen.
     */
    fun updateUserInfo(email: String) {
        lifecycleScope.launch {
            NotesEncryptionRepository.bindEmail = email
            when (NotesEncryptionRepository.currentPasswordType) {
                Password.PATTERN -> {
                    NotesEncryptionRepository.enablePatternUnlock = true
                    NotesEncryptionRepository.enablePinUnlock = false
                }

                Password.PIN -> {
                    NotesEncryptionRepository.enablePinUnlock = true
                    NotesEncryptionRepository.enablePatternUnlock = false
                }

                else -> {
                    requireActivity().finish()
                    return@launch
                }
            }
            NotesEncryptionRepository.password = NotesEncryptionRepository.passwordCache
            NotesEncryptionRepository.enableNoteEncryption = true
            arguments?.getString("type").let { type ->
                if (type == "add") {
                    // When adding from settings, the back stack is popped to
                    // settings_password_fragment, which stays on the stack.
                    findNavController().popBackStack(R.id.settings_password_fragment, false)
                } else {
                    // When the launching intent carries register_callback, only the value
                    // "register_callback_other" returns RESULT_OK and finishes. Any other value
                    // leaves this screen open.
                    if (requireActivity().intent.hasExtra("register_callback") == true) {
                        val resultCode =
                            requireActivity().intent.getStringExtra("register_callback")
                        when (resultCode) {
                            "register_callback_other" -> {
                                requireActivity().setResult(Activity.RESULT_OK)
                                requireActivity().finish()
                            }
                        }
                    } else {
                        // Without the callback extra, registration ends by opening
                        // EncryptionSettingsActivity and closing the current activity.
                        startActivity(Intent(requireContext(), EncryptionSettingsActivity::class.java))
                        requireActivity().finish()
                    }
                }
            }
        }
    }


}
