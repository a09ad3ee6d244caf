/*
 * Shows a tip dialog whose unlock area closes the dialog and then opens the VIP billing screen
 * through AppConfig with the fragment's context. The binding is created from the container view,
 * and initListener reads it to attach that click handler.
 */
package com.fenvaro.note2.detail.weight.dialog

import android.view.View
import com.fenvaro.note2.common.config.AppConfig
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.databinding.DialogUnlockNotesBackgroundTipBinding
import com.fenvaro.tools.dialog.BaseDialogFragment

class UnlockNotesBackgroundTipDialog : BaseDialogFragment() {

    override val layoutResId: Int = R.layout.dialog_unlock_notes_background_tip

    private var binding: DialogUnlockNotesBackgroundTipBinding? = null

    override fun initContainerView(containerView: View) {
        super.initContainerView(containerView)
        binding = DialogUnlockNotesBackgroundTipBinding.bind(containerView)
    }

    override fun initListener() {
        super.initListener()
        binding?.apply {
            unlockLayout?.setOnClickListener {
                dismiss()
                AppConfig.openVipBillingActivity(requireContext())
            }
        }
    }
}
