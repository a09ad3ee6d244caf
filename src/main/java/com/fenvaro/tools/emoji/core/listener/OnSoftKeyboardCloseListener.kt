package com.fenvaro.tools.emoji.core.listener

/**
 * Triggered when user closes the soft keyboard
 */
fun interface OnSoftKeyboardCloseListener {
    fun onSoftKeyClose()
}
