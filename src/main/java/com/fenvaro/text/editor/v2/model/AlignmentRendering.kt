package com.fenvaro.text.editor.v2.model

/**
 * Where paragraph alignment is drawn: by AlignmentSpan on each paragraph, or by the view's gravity.
 */
enum class AlignmentRendering {
    SPAN_LEVEL,
    VIEW_LEVEL
}
