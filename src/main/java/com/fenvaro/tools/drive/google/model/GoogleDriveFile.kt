package com.fenvaro.tools.drive.google.model

import com.fenvaro.tools.drive.core.model.DriveFile

/**
 * google drive 标准文件属性
 *
 * @param id
 * @param name
 * @param mimeType
 * @param parents
 * @param description
 * @param isTrashed
 */
data class GoogleDriveFile(
    override val id: String,
    override val name: String,
    override val mimeType: String,
    override val parents: MutableList<String> = mutableListOf(),
    override val description: String? = null,
    override val md5Checksum: String? = null,
    override val isTrashed: Boolean? = null
) : DriveFile {
    val isDirectory: Boolean
        get() = mimeType == "application/vnd.google-apps.folder"
}
