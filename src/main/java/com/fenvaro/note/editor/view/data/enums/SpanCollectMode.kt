/*
 * Declares two modes, EXACT and SPAN_FLAGS, with no data attached.
 */
package com.fenvaro.note.editor.view.data.enums

enum class SpanCollectMode {
    EXACT,
    SPAN_FLAGS,
}
