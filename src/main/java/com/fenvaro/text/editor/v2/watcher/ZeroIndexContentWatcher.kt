package com.fenvaro.text.editor.v2.watcher

import android.text.Editable
import android.text.TextWatcher
import com.fenvaro.text.editor.weight.RichEditorText
import java.lang.ref.WeakReference

/**
 * When the text from index 0 is deleted down to nothing, the inline styles left there without
 * characters are removed, so the next typed text starts unstyled.
 */
class ZeroIndexContentWatcher(editor: RichEditorText) : TextWatcher {

    private val editorRef = WeakReference(editor)
    private var isDeletedFromZero = false

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        isDeletedFromZero = start == 0 && count > 0 && after == 0
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        val editor = editorRef.get() ?: return
        if (isDeletedFromZero && s.isEmpty() && !editor.isReading) {
            isDeletedFromZero = false
            editor.deleteInlineStyleFromTheBeginning()
        }
    }
}
