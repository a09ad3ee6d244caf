package com.fenvaro.note2.common.utils

import android.content.Context
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object NavigationBarUtils {

    /**
     * Whether the window currently shows a navigation bar with some height, read from the insets
     * of its decor view.
     */
    fun checkNavigationBarShow(context: Context, window: Window): Boolean {
        val insets = ViewCompat.getRootWindowInsets(window.decorView) ?: return false
        return insets.isVisible(WindowInsetsCompat.Type.navigationBars()) &&
                insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom > 0
    }
}
