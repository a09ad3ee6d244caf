package com.fenvaro.tools.emoji.core.listener

/**
 * Triggered when the soft keyboard opens
 */
fun interface OnSoftKeyboardOpenListener {
    fun onSoftKeyboardOpen(keyBoardHeight: Int)
}
