/*
 * Extends the platform underline span with the editor's ICharacterSpan contract, holding a
 * replaceable SpanAttributes that defaults to a newly constructed instance.
 */
package com.fenvaro.text.editor.v2.span.character

import com.fenvaro.text.editor.v2.span.ICharacterSpan
import com.fenvaro.text.editor.v2.style.SpanAttributes

/**
 * Underlined text.
 */
class UnderlineSpan(private var attributes: SpanAttributes = SpanAttributes()) : android.text.style.UnderlineSpan(), ICharacterSpan {
    override fun getAttributes(): SpanAttributes = attributes

    override fun setAttributes(attributes: SpanAttributes) {
        this.attributes = attributes
    }
}
