/*
 * Lets the user choose a white, black or system-following theme from a radio group. initView binds
 * the container view and checks the button matching the stored theme. initListener attaches the
 * change handler, which saves a new value, reloads the skin, posts two bus events and then closes
 * the dialog.
 */
package com.fenvaro.note2.weight.dialog

import com.fenvaro.note2.R
import com.fenvaro.note2.common.bus.NotifySkinUpdateEvent
import com.fenvaro.note2.common.bus.UpdateHintLayoutEvent
import com.fenvaro.note2.common.repository.ThemeRepository
import com.fenvaro.note2.databinding.DialogThemeBinding
import com.fenvaro.tools.dialog.BaseMenuDialogFragment
import org.greenrobot.eventbus.EventBus

/**
 * Dialog for choosing the app theme
 */
class ThemeDialog : BaseMenuDialogFragment(R.layout.dialog_theme) {

    /**
     * Stays null when containerView is null, and then no button is checked and no listener is
     * attached.
     */
    var binding: DialogThemeBinding? = null

    override fun initView() {
        super.initView()
        containerView?.let {
            binding = DialogThemeBinding.bind(it)
        }

        setNegativeText("")
        // The only labelled button reads cancel, because a theme is applied just by picking a
        // radio button.
        setPositiveText(getString(android.R.string.cancel))

        // 1 = white, 2 = black, anything else follows the system
        binding?.rbLayout?.check(
            when (ThemeRepository.getInstance(requireContext()).currentTheme) {
                1 -> R.id.white_rb
                2 -> R.id.black_rb
                else -> R.id.follow_system_rb
            }
        )
    }

    override fun initListener() {
        super.initListener()
        binding?.rbLayout?.setOnCheckedChangeListener { _, checkedId ->
            val theme = when (checkedId) {
                R.id.white_rb -> 1
                R.id.black_rb -> 2
                else -> -1
            }

            // An equal value skips saving, reloading and events, but dismiss still runs on both
            // branches.
            if (theme == ThemeRepository.getInstance(requireContext()).currentTheme) {
                // theme unchanged, just close
            } else {
                val repository = ThemeRepository.getInstance(requireContext())
                repository.setCurrentTheme(theme)
                repository.loadSkin()
                EventBus.getDefault().post(UpdateHintLayoutEvent())
                EventBus.getDefault().post(NotifySkinUpdateEvent())
            }
            dismiss()
        }
    }

    class Builder {
        fun build(): ThemeDialog {
            return ThemeDialog()
        }
    }
}
