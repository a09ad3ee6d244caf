package com.fenvaro.note.editor.view.listener

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Reports, on a global layout that changes it, whether the soft keyboard is open and its height in
 * pixels, read as the part of the window below the visible frame; more than a sixth of the window
 * counts as open. The first layout always reports.
 */
class OnKeyboardHeightListener(
    private val activity: Activity,
    private val callback: (isOpen: Boolean, height: Int) -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {

    private val rect = Rect()
    private var lastHeight = -1

    override fun onGlobalLayout() {
        val decorView = activity.window.decorView
        decorView.getWindowVisibleDisplayFrame(rect)
        val windowHeight = decorView.rootView.height
        val height = (windowHeight - rect.bottom).coerceAtLeast(0)
        val isOpen = windowHeight > 0 && height > windowHeight / 6
        val reported = if (isOpen) height else 0
        if (reported == lastHeight) return
        lastHeight = reported
        callback(isOpen, reported)
    }
}
