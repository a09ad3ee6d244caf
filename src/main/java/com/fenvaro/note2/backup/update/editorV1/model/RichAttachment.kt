package com.fenvaro.note2.backup.update.editorV1.model

import android.net.Uri

/**
 * @data 储存附件数据
 */
data class RichAttachment(
    var id: Long,
    var uri: Uri?,
    var path: String?,
    var name: String,
    var mineType: String,
    var fileSize: Long,
    var mediaDuration: Long
)
