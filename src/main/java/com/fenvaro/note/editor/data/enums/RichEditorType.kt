/*
 * Names editor content kinds: rich text, recorder or audio attachment, or NONE.
 */
package com.fenvaro.note.editor.data.enums

enum class RichEditorType{
    NONE,
    RICH_TEXT,
    ATTACHMENT_RECORDER,
    ATTACHMENT_AUDIO
}
