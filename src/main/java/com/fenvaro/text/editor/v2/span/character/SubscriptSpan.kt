/*
 * Wraps the platform subscript span, which shifts the baseline down, so the text carries
 * SpanAttributes.
 */
package com.fenvaro.text.editor.v2.span.character

import com.fenvaro.text.editor.v2.span.ICharacterSpan
import com.fenvaro.text.editor.v2.style.SpanAttributes

/**
 * Text lowered below the baseline.
 */
class SubscriptSpan(private var attributes: SpanAttributes = SpanAttributes()) : android.text.style.SubscriptSpan(), ICharacterSpan {
    override fun getAttributes(): SpanAttributes = attributes

    /**
     * Replaces the whole attribute set, keeping the object passed in rather than a copy.
     */
    override fun setAttributes(attributes: SpanAttributes) {
        this.attributes = attributes
    }
}
