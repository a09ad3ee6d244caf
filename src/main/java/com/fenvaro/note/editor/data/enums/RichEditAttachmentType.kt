/*
 * Lists the attachment kinds, from NONE through OTHER_FILE as a catch-all.
 */
package com.fenvaro.note.editor.data.enums

/**
 * 用于附件查看
 */
enum class RichEditAttachmentType {
    NONE,
    IMAGE,
    AUDIO,
    VIDEO,
    RECORDER,
    SKETCH,
    OTHER_FILE,
}
