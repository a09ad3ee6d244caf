/*
 * Wraps the platform strikethrough span so that struck text carries the editor's SpanAttributes.
 */
package com.fenvaro.text.editor.v2.span.character

import com.fenvaro.text.editor.v2.span.ICharacterSpan
import com.fenvaro.text.editor.v2.style.SpanAttributes

/**
 * Struck-through text.
 */
class StrikethroughSpan(private var attributes: SpanAttributes = SpanAttributes()) : android.text.style.StrikethroughSpan(), ICharacterSpan {
    override fun getAttributes(): SpanAttributes = attributes

    /**
     * Replaces the whole attribute set, keeping the object passed in rather than a copy.
     */
    override fun setAttributes(attributes: SpanAttributes) {
        this.attributes = attributes
    }
}
