/*
 * Gives each content kind the string kept in typeName.
 */
package com.fenvaro.note2.common.update.editor.v1.data

enum class RichEditorType(val typeName: String) {
    TEXT("text"),
    CHECKLIST("checklist"),
    IMAGE("image"),
    VIDEO("video"),
    AUDIO("audio"),
    RECORDER("recorder"),
    /**
     * Here typeName differs from the constant name, so a lookup by name() will not match "file".
     */
    FILES("file"),
    SKETCH("sketch")
}
