package com.fenvaro.tools.emoji.core.listener

/**
 * Triggered when user closes the soft keyboard
 */
interface OnSoftKeyboardCloseListener
