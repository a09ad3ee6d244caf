package com.fenvaro.note2.ui.activity.main

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.fenvaro.note.editor.view.extension.dp

// Once laid out, lets the empty placeholder take the banner's height when the banner is taller than 60dp.
class MainActivityOnWindowFocusChangedOnConsentInfoUpdateSuccessMatchBannerHeightClosure(private val layout: FrameLayout, private val activity: MainActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (activity.binding.adBottomLayout.height > 60.0f.dp) {
            activity.binding.adBottomEmptyLayout.layoutParams.height = activity.binding.adBottomLayout.height
            activity.binding.adBottomEmptyLayout.requestLayout()
        }
    }
}
