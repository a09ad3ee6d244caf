/*
 * Wraps the platform StyleSpan fixed to Typeface.BOLD, so bold text carries the editor's
 * SpanAttributes.
 */
package com.fenvaro.text.editor.v2.span.character

import android.graphics.Typeface
import com.fenvaro.text.editor.v2.span.ICharacterSpan
import com.fenvaro.text.editor.v2.style.SpanAttributes

/**
 * Bold text.
 */
class BoldSpan(private var attributes: SpanAttributes = SpanAttributes()) : android.text.style.StyleSpan(Typeface.BOLD), ICharacterSpan {
    override fun getAttributes(): SpanAttributes = attributes

    /**
     * Replaces the whole attribute set, keeping the object passed in rather than a copy.
     */
    override fun setAttributes(attributes: SpanAttributes) {
        this.attributes = attributes
    }
}
