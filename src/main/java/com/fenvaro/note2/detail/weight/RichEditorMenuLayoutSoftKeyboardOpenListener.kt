/*
 * Provides a soft-keyboard-open listener whose callback ignores the reported keyboard height.
 */
package com.fenvaro.note2.detail.weight

import com.fenvaro.tools.emoji.core.listener.OnSoftKeyboardOpenListener

class RichEditorMenuLayoutSoftKeyboardOpenListener : OnSoftKeyboardOpenListener {
    override fun onSoftKeyboardOpen(keyBoardHeight: Int) {

    }
}
