/*
 * Provides a soft-keyboard-close listener whose callback takes no action.
 */
package com.fenvaro.note2.detail.weight

import com.fenvaro.tools.emoji.core.listener.OnSoftKeyboardCloseListener

class RichEditorMenuLayoutSoftKeyboardCloseListener : OnSoftKeyboardCloseListener {
    override fun onSoftKeyClose() {

    }
}
