/*
 * Wraps the platform foreground colour span so coloured text carries SpanAttributes. The colour is
 * fixed when the span is made.
 */
package com.fenvaro.text.editor.v2.span.character

import com.fenvaro.text.editor.v2.span.ICharacterSpan
import com.fenvaro.text.editor.v2.style.SpanAttributes

/**
 * Text in the colour the user picked.
 */
class TextColorSpan(color: Int, private var attributes: SpanAttributes = SpanAttributes()) : android.text.style.ForegroundColorSpan(color), ICharacterSpan {
    override fun getAttributes(): SpanAttributes = attributes

    /**
     * Replaces the whole attribute set, keeping the object passed in rather than a copy.
     */
    override fun setAttributes(attributes: SpanAttributes) {
        this.attributes = attributes
    }
}
