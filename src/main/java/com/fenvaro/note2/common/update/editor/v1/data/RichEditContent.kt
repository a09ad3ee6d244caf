/*
 * Pairs a nullable type with optional text or attachment content.
 */
package com.fenvaro.note2.common.update.editor.v1.data

data class RichEditContent(
    var type: String?,
    var richTextEntity: RichTextEntity? = null,
    var attachment: RichAttachment? = null,
)
