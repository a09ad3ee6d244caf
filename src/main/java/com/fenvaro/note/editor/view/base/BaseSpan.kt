package com.fenvaro.note.editor.view.base

/**
 * Lets each span type expose its style value, which the styles compare and the helper saves.
 */
interface BaseSpan {
    val value: Any
}
