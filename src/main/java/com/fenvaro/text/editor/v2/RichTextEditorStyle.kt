package com.fenvaro.text.editor.v2

/**
 * The styles the editor toolbar toggles: the character styles, the three list kinds and the three
 * alignments.
 */
enum class RichTextEditorStyle {
    TEXT_BOLD,
    TEXT_ITALIC,
    TEXT_UNDERLINE,
    TEXT_STRIKETHROUGH,
    TEXT_SUPERSCRIPT,
    TEXT_SUBSCRIPT,
    TEXT_COLOR,
    TEXT_BACKGROUND,
    TEXT_SIZE,
    LIST_NUMBER,
    LIST_BULLET,
    LIST_TASK,
    ALIGNMENT_LEFT,
    ALIGNMENT_CENTER,
    ALIGNMENT_RIGHT
}
