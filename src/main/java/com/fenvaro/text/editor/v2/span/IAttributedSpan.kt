package com.fenvaro.text.editor.v2.span

import com.fenvaro.text.editor.v2.style.SpanAttributes

/**
 * A span that carries attributes, such as the attachmentId and attachmentType of a media span.
 */
interface IAttributedSpan {
    val attributes: SpanAttributes
}
