/*
 * Wraps the platform background colour span so the editor can keep SpanAttributes with it. The
 * colour is fixed when the span is made.
 */
package com.fenvaro.text.editor.v2.span.character

import com.fenvaro.text.editor.v2.span.ICharacterSpan
import com.fenvaro.text.editor.v2.style.SpanAttributes

/**
 * Text on the background colour the user picked.
 */
class BackgroundColorSpan(color: Int, private var attributes: SpanAttributes = SpanAttributes()) : android.text.style.BackgroundColorSpan(color), ICharacterSpan {
    override fun getAttributes(): SpanAttributes = attributes

    /**
     * Replaces the whole attribute set, keeping the object passed in rather than a copy.
     */
    override fun setAttributes(attributes: SpanAttributes) {
        this.attributes = attributes
    }
}
