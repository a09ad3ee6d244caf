/*
 * Shows the password settings screen, where the user turns on pattern or PIN unlock, changes the
 * active password or changes the verification email. The view is inflated once through a lazy
 * binding and returned from onCreateView. onViewCreated then draws the current state from
 * NotesEncryptionRepository flags and attaches this fragment as the single click listener for four
 * rows. onClick routes each row to a navigation action or an activity, reading the same repository
 * flags so the route always matches the state on screen.
 */
package com.fenvaro.notes.encryption.ui.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.FragmentSettingsPasswordBinding
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository
import com.fenvaro.notes.encryption.ui.activity.SendVerifyEmailActivity
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import kotlinx.coroutines.launch

class SettingsPasswordFragment : Fragment(), View.OnClickListener {

    /**
     * Inflated on first access and kept for the fragment's lifetime, so every use in this class
     * touches the same view tree.
     */
    val binding by lazy {
        FragmentSettingsPasswordBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    /**
     * Reads both unlock flags and redraws the screen from them; nothing here writes state back.
     */
    private fun initView() {
        val enablePatternUnlock = NotesEncryptionRepository.enablePatternUnlock
        val enablePinUnlock = NotesEncryptionRepository.enablePinUnlock
        // The change row appears when at least one mode is on. For example, pattern off and PIN on
        // makes it visible, and both off hides it.
        binding.changeMenuLayout.isVisible =
            enablePatternUnlock || enablePinUnlock

        // An enabled mode gets the fixed selected drawable from ContextCompat, while a disabled
        // one gets the skin-aware drawable from SkinResourcesManager.
        binding.patternCheckboxIv.setImageDrawable(
            if (NotesEncryptionRepository.enablePatternUnlock) {
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_encryption_checkbox_selected)
            } else {
                SkinResourcesManager.getDrawable(requireContext(), R.drawable.ic_encryption_checkbox)
            }
        )

        binding.pinCheckboxIv.setImageDrawable(
            if (NotesEncryptionRepository.enablePinUnlock) {
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_encryption_checkbox_selected)
            } else {
                SkinResourcesManager.getDrawable(requireContext(), R.drawable.ic_encryption_checkbox)
            }
        )
    }

    private fun initListener() {
        binding.patternPasswordLayout.setOnClickListener(this)
        binding.pinPasswordLayout.setOnClickListener(this)
        binding.changePasswordLayout.setOnClickListener(this)
        binding.changeEmailLayout.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Tapping a mode that is already enabled does nothing, so this row can only start
            // first-time setup.
            R.id.pattern_password_layout -> {
                lifecycleScope.launch {
                    if (!NotesEncryptionRepository.enablePatternUnlock) {
                        // A "type" of "add" sends the destination into setup mode, while the
                        // change row below passes "change" to the same destinations.
                        val bundle = bundleOf("type" to "add")
                        findNavController().navigate(R.id.action_settings_password_to_pattern, bundle)
                    }
                }
            }
            R.id.pin_password_layout -> {
                lifecycleScope.launch {
                    if (!NotesEncryptionRepository.enablePinUnlock) {
                        val bundle = bundleOf("type" to "add")
                        findNavController().navigate(R.id.action_settings_password_to_pin, bundle)
                    }
                }
            }
            R.id.change_password_layout -> {
                lifecycleScope.launch {
                    val bundle = bundleOf("type" to "change")
                    // Pattern is checked first, so when both modes are on the change row always
                    // opens the pattern screen. When neither mode is on, no branch matches and
                    // nothing happens.
                    when {
                        NotesEncryptionRepository.enablePatternUnlock -> {
                            findNavController().navigate(R.id.action_settings_password_to_pattern, bundle)
                        }
                        NotesEncryptionRepository.enablePinUnlock -> {
                            findNavController().navigate(R.id.action_settings_password_to_pin, bundle)
                        }
                    }
                }
            }
            R.id.change_email_layout -> {
                // The email change opens a separate activity rather than a navigation destination.
                SendVerifyEmailActivity.startUpdateEmail(requireContext())
            }

        }
    }

}
