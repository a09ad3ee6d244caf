/*
 * Describes one attachment; every field has a default, so it can be built with no arguments.
 */
package com.fenvaro.note2.common.update.editor.v1.data

import android.net.Uri

data class RichAttachment(
    var id: Long = 0,
    var uri: Uri? = null,
    var path: String? = "",
    var name: String = "",
    var mineType: String = "",
    var fileSize: Long = 0,
    var mediaDuration: Long = 0
)
