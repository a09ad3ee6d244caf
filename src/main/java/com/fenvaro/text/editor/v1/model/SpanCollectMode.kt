/*
 * Declares the two constants EXACT and SPAN_FLAGS and holds no behaviour of its own.
 */
package com.fenvaro.text.editor.v1.model

enum class SpanCollectMode {
    EXACT, SPAN_FLAGS
}
