package com.fenvaro.note2.backup.update.editorV1.model

/**
 * @data 常规布局类型、标签数据
 */
data class RichTextEntity(
    var blockType: String,
    var text: String,
    var inlineStyleEntityList: List<*>?
)
