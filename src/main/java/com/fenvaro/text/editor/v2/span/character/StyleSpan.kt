package com.fenvaro.text.editor.v2.span.character

import com.fenvaro.text.editor.v2.span.ICharacterSpan
import com.fenvaro.text.editor.v2.style.SpanAttributes

/**
 * Text in a Typeface style; the editor uses Typeface.NORMAL for a style it does not know.
 */
class StyleSpan(style: Int, private var attributes: SpanAttributes = SpanAttributes()) : android.text.style.StyleSpan(style), ICharacterSpan {
    override fun getAttributes(): SpanAttributes = attributes

    override fun setAttributes(attributes: SpanAttributes) {
        this.attributes = attributes
    }
}
