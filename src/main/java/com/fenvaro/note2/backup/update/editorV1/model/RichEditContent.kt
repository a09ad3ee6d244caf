package com.fenvaro.note2.backup.update.editorV1.model

/**
 * @data 内容实体
 */
data class RichEditContent(
    var type: String?,
    var richTextEntity: RichTextEntity?,
    var attachment:RichAttachment?
)
