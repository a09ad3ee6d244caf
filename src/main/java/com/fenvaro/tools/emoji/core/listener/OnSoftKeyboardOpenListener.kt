package com.fenvaro.tools.emoji.core.listener

/**
 * Triggered when the soft keyboard opens
 */
interface OnSoftKeyboardOpenListener
