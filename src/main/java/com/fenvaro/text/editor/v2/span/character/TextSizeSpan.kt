/*
 * Passes dip true to AbsoluteSizeSpan, so a size of 18 is drawn as 18 dp scaled by screen density,
 * not 18 pixels.
 */
package com.fenvaro.text.editor.v2.span.character

import com.fenvaro.text.editor.v2.span.ICharacterSpan
import com.fenvaro.text.editor.v2.style.SpanAttributes

/**
 * Text at the size the user picked, in dp.
 */
class TextSizeSpan(size: Int, private var attributes: SpanAttributes = SpanAttributes()) : android.text.style.AbsoluteSizeSpan(size, true), ICharacterSpan {
    override fun getAttributes(): SpanAttributes = attributes

    /**
     * Replaces the whole attribute set, keeping the object passed in rather than a copy.
     */
    override fun setAttributes(attributes: SpanAttributes) {
        this.attributes = attributes
    }
}
