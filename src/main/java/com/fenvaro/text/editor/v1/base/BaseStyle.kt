package com.fenvaro.text.editor.v1.base

import com.fenvaro.text.editor.weight.RichEditorText

/**
 * A style of the editor that can be looked for in its selection.
 */
abstract class BaseStyle {

    abstract fun existsInSelection(editor: RichEditorText): Boolean
}
