package com.fenvaro.text.editor.v2.span

import android.text.Editable
import com.fenvaro.text.editor.v2.style.SpanAttributes

/**
 * An inline style span of the editor. Its look comes from its class and value; its attributes are
 * kept so that a span rebuilt from it keeps them.
 */
interface ICharacterSpan {
    fun getAttributes(): SpanAttributes

    fun setAttributes(attributes: SpanAttributes)

    /**
     * Called when the span is set over start to end of output. The editor's character spans draw
     * themselves, so nothing further is put on the text.
     */
    fun applyInlineStyleAttributes(output: Editable, start: Int, end: Int) {}
}
