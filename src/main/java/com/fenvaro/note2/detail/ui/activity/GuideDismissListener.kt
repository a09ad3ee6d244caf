package com.fenvaro.note2.detail.ui.activity

import android.view.View
import com.fenvaro.tools.guide.DismissListener
import com.fenvaro.tools.guide.GuideViewDismissType

/**
 * Undoes what the first-run menu guide set up: the menu stops its sweep, the title takes focus
 * again and the banner comes back if one was shown.
 */
class GuideDismissListener(private val activity: NoteEditorActivity) : DismissListener {
    override fun onDismiss(guideViewDismissType: GuideViewDismissType) {
        activity.stopScrolling()
        activity.hasNotShowThisGuide = false
        activity.binding.titleEt.isFocusable = true
        activity.binding.titleEt.isFocusableInTouchMode = true
        if (activity.isAdBannerShow && !activity.isKeyboardOpen) {
            activity.binding.adBottomLayout.visibility = View.VISIBLE
            activity.binding.adBottomEmptyLayout.visibility = View.VISIBLE
        }
    }
}
