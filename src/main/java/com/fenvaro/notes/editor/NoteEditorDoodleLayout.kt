/*
 * Frame container that, once its XML children are inflated, looks up the doodle layer and the rich
 * text editor by id and exposes both; the fields stay null until onFinishInflate runs or when an
 * id is absent.
 */
package com.fenvaro.notes.editor

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.fenvaro.note.doodle.weight.DoodleLayout

class NoteEditorDoodleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var doodleLayout: DoodleLayout? = null
    var richEditorText: NoteRichEditorText? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        doodleLayout = findViewById(R.id.doodle_layout)
        richEditorText = findViewById(com.fenvaro.text.editor.R.id.rich_editor_text)
    }
}
