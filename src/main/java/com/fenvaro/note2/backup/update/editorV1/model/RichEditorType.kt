/*
 * Maps each content kind to the lowercase type name string used to tag converted editor content
 * entries.
 */
package com.fenvaro.note2.backup.update.editorV1.model

/**
 * @data 富文本框内容类型
 */
enum class RichEditorType(val typeName: String) {
    TEXT("text"),
    CHECKLIST("checklist"),
    IMAGE("image"),
    VIDEO("video"),
    AUDIO("audio"),
    RECORDER("recorder"),
    FILES("file"),
    SKETCH("sketch")
}
