package com.fenvaro.note2.detail.ui.activity

import android.view.View
import android.view.ViewTreeObserver

/**
 * Once the banner is laid out, the spacer under the editor takes its height, so the banner
 * covers no text; the listener then removes itself.
 */
class BottomAdBannerLayoutListener(
    private val bannerLayout: View,
    private val activity: NoteEditorActivity
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        bannerLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val spacer = activity.binding.adBottomEmptyLayout
        val params = spacer.layoutParams
        params.height = bannerLayout.height
        spacer.layoutParams = params
    }
}
