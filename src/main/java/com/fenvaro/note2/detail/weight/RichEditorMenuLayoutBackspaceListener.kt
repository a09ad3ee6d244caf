/*
 * Provides a backspace-click listener whose callback takes no action.
 */
package com.fenvaro.note2.detail.weight

import android.view.View
import com.fenvaro.tools.emoji.core.listener.OnEmojiBackspaceClickListener

class RichEditorMenuLayoutBackspaceListener : OnEmojiBackspaceClickListener {
    override fun onBackspaceClick(v: View?) {

    }
}
