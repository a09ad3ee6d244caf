/*
 * One text block: its type, its text and an inline-style list that starts empty.
 */
package com.fenvaro.note2.common.update.editor.v1.data

data class RichTextEntity(
    var blockType: String,
    var text: String,
    var inlineStyleEntityList: MutableList<InlineStyleEntity>? = mutableListOf()
)
