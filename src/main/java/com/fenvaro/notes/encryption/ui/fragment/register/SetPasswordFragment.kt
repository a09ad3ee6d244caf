/*
 * Hosts one of three credential-setup child pages (fingerprint, pattern, PIN) in a single
 * container, shows one at a time, and underlines the label of the chosen method. When the view is
 * created, the first page is picked from the launching intent or from fingerprint support, and
 * menu clicks are wired to switchFragment. switchFragment hides the current child, then either
 * adds a new one or resets and re-shows one that already exists. Child pages report back through
 * fragment results: "requestKey" ends password setup, and "open_encryption_settings" either
 * returns OK to the caller or opens the settings activity. currentFragmentTag and lastFragmentTag
 * carry the selection between these steps.
 */
package com.fenvaro.notes.encryption.ui.fragment.register

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.FragmentSetPasswordBinding
import com.fenvaro.notes.encryption.extensions.addClickScaleEffect
import com.fenvaro.notes.encryption.extensions.addFragment
import com.fenvaro.notes.encryption.extensions.findAndRemoveFragment
import com.fenvaro.notes.encryption.extensions.hideFragment
import com.fenvaro.notes.encryption.extensions.showFragment
import com.fenvaro.notes.encryption.ui.activity.EncryptionSettingsActivity
import com.fenvaro.notes.encryption.utils.AuthenticationUtils

class SetPasswordFragment : Fragment(), View.OnClickListener {

    /**
     * Inflated once per fragment instance, so a later onCreateView returns the same root view
     * instead of a new one.
     */
    private val binding by lazy {
        FragmentSetPasswordBinding.inflate(layoutInflater)
    }

    /**
     * Set when a child page reports success, so a rebuilt view reopens that page instead of the
     * default. It is null until then.
     */
    private var lastFragmentTag: String? = null
    /**
     * Empty means no child page is shown yet. switchFragment compares against this value to skip
     * reselecting the page already on screen.
     */
    private var currentFragmentTag = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        initFragment()
        binding.fingerprintLayout.addClickScaleEffect()
        binding.patternLayout.addClickScaleEffect()
        binding.pinLayout.addClickScaleEffect()
    }

    private fun initFragment() {
        // Runs before any page is shown, so child fragments left under these tags are dealt with
        // before changeFragment looks them up.
        childFragmentManager.findAndRemoveFragment(
            "fragment_tag_fingerprint", "fragment_tag_pattern",
            "fragment_tag_pin"
        )

        // If the extra holds a value other than the two handled here, no page is switched to, but
        // the menu is still hidden.
        if (requireActivity().intent.hasExtra("register_type")) {
            // A specific register type was requested: show only that page and hide the menu
            when (requireActivity().intent.getStringExtra("register_type")) {
                "register_pattern" -> {
                    switchFragment("fragment_tag_pattern")
                }
                "register_pin" -> {
                    switchFragment("fragment_tag_pin")
                }
            }
            binding.bottomMenuLayout.visibility = View.GONE
        }else{
            // With fingerprint support the default is fingerprint, and without it the default is
            // pattern. Either way lastFragmentTag wins when set. For example, after a PIN was
            // saved, "fragment_tag_pin" is reopened.
            if (AuthenticationUtils.checkFingerprintSupported(requireContext())) {
                binding.fingerprintLayout.visibility = View.VISIBLE
                switchFragment(lastFragmentTag?: "fragment_tag_fingerprint")
            } else {
                binding.fingerprintLayout.visibility = View.GONE
                switchFragment(lastFragmentTag?:"fragment_tag_pattern")
            }
        }
    }

    private fun switchFragment(fragmentTag: String) {
        // Returning early keeps the shown page from being reset by redraw or reEntry when its own
        // label is tapped again.
        if (fragmentTag == currentFragmentTag) return
        if (currentFragmentTag.isNotEmpty()) {
            val findFragmentByTag =
                childFragmentManager.findFragmentByTag(currentFragmentTag)
            if (findFragmentByTag != null) {
                childFragmentManager.hideFragment(findFragmentByTag)
            }
        }
        changeFragment(fragmentTag)
    }

    private fun changeFragment(fragmentTag: String) {
        val findFragmentByTag =
            childFragmentManager.findFragmentByTag(fragmentTag)
        // Children are created on first use only. Any tag other than pattern or pin falls through
        // to the fingerprint page.
        if (findFragmentByTag == null) {
            val newFragment = if (fragmentTag == "fragment_tag_pattern") {
                AddPatternFragment()
            } else if (fragmentTag == "fragment_tag_pin") {
                AddPinFragment()
            } else {
                AddFingerprintFragment()
            }
            // The reset mode of this fragment is passed on to each new child, so the child can act
            // in reset mode too.
            if (arguments?.getString("type") == "reset") {
                newFragment.arguments = bundleOf("type" to "reset")
            }
            childFragmentManager.addFragment(
                R.id.fragment_container_view,
                newFragment,
                fragmentTag,
                false
            )
        } else {
            // An already added page has its entry reset before it is shown again, so input from an
            // earlier visit does not carry over.
            if (findFragmentByTag is AddPatternFragment) {
                findFragmentByTag.redraw()
            }else if (findFragmentByTag is AddPinFragment) {
                findFragmentByTag.reEntry()
            }
            childFragmentManager.showFragment(findFragmentByTag, false)
        }
        // Set only after the add or show step, so the underline below always matches the page just
        // displayed.
        currentFragmentTag = fragmentTag
        // Underline only the label of the selected method
        binding.fingerprintTv.paintFlags =
            binding.fingerprintTv.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        binding.patternTv.paintFlags =
            binding.patternTv.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        binding.pinTv.paintFlags =
            binding.pinTv.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        when (fragmentTag) {
            "fragment_tag_fingerprint" -> {
                binding.fingerprintTv.paintFlags =
                    binding.fingerprintTv.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            "fragment_tag_pattern" -> {
                binding.patternTv.paintFlags =
                    binding.patternTv.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            "fragment_tag_pin" -> {
                binding.pinTv.paintFlags =
                    binding.pinTv.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
        }
    }

    private fun initListener() {
        // Bound to the view lifecycle, so results are delivered only while this fragment's view
        // exists.
        childFragmentManager.setFragmentResultListener(
            "open_encryption_settings",
            viewLifecycleOwner
        ) { requestKey, result ->
            if (requireActivity().intent.hasExtra("register_callback")) {
                // Only the "register_callback_other" value hands RESULT_OK back to the caller. Any
                // other value, or no extra at all, opens EncryptionSettingsActivity.
                if (requireActivity().intent.getStringExtra("register_callback") == "register_callback_other") {
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                } else {
                    startActivity(Intent(requireContext(), EncryptionSettingsActivity::class.java))
                    requireActivity().finish()
                }
            } else {
                startActivity(Intent(requireContext(), EncryptionSettingsActivity::class.java))
                requireActivity().finish()
            }
        }
        childFragmentManager.setFragmentResultListener(
            "requestKey", viewLifecycleOwner
        ) { requestKey, result ->
            lastFragmentTag = StringBuilder(currentFragmentTag).toString()
            currentFragmentTag = ""
            result.getString("value")
            // In reset mode the activity finishes with RESULT_OK. Otherwise setup continues to the
            // email settings screen.
            if (arguments?.getString("type") == "reset") {
                Toast.makeText(
                    requireContext(),
                    R.string.fenvaro_notes_password_reset_successfully,
                    Toast.LENGTH_SHORT
                ).show()
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            } else {
                findNavController().navigate(R.id.action_set_password_to_email_settings)
            }

        }
        binding.fingerprintLayout.setOnClickListener(this)
        binding.patternLayout.setOnClickListener(this)
        binding.pinLayout.setOnClickListener(this)
    }

    /**
     * A click on a view without one of the three ids, or a null view, does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fingerprint_layout -> {
                switchFragment("fragment_tag_fingerprint")
            }
            R.id.pattern_layout -> {
                switchFragment("fragment_tag_pattern")
            }
            R.id.pin_layout -> {
                switchFragment("fragment_tag_pin")
            }
        }
    }

    companion object {

    }


}
