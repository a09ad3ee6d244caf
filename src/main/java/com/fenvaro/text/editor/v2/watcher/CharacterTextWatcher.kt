package com.fenvaro.text.editor.v2.watcher

import android.text.Editable
import android.text.TextWatcher
import com.fenvaro.text.editor.v2.model.TextChangedEvent
import com.fenvaro.text.editor.v2.style.CharacterStyle
import com.fenvaro.text.editor.weight.RichEditorText
import java.lang.ref.WeakReference

/**
 * Gives typed text the character styles selected on the editor: each change is described by a
 * TextChangedEvent and handed to CharacterStyle once the text has changed. Changes made while
 * content is read or with the text listener off are left alone.
 */
class CharacterTextWatcher(editor: RichEditorText, private val characterStyle: CharacterStyle) : TextWatcher {

    private val editorRef = WeakReference(editor)
    private var textChangedEvent = TextChangedEvent()

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        textChangedEvent = TextChangedEvent(s.toString())
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        textChangedEvent.apply {
            this.text = s
            this.start = start
            this.before = before
            this.countOfCharacters = count
        }.initialize()
    }

    override fun afterTextChanged(s: Editable) {
        val editor = editorRef.get() ?: return
        if (editor.isReading || !editor.isTextChangedListenerEnable()) return
        characterStyle.handleCharacterStyling(textChangedEvent)
    }
}
