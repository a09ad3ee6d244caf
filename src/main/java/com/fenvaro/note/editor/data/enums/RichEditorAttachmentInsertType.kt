package com.fenvaro.note.editor.data.enums

/**
 * 附件加入类型
 */
enum class RichEditorAttachmentInsertType{
    INNER,//附件内部嵌入
    OUTSIDE//附件外部追加
}
