/*
 * Read-only view of a drive entry that each backend's file model implements; only description has
 * a default, null, so backends may omit it.
 */
package com.fenvaro.tools.drive.core.model

interface DriveFile {
    /**
     * 文件名
     */
    val name: String

    /**
     * 文件ID
     */
    val id: String

    /**
     * md5校验码
     */
    val md5Checksum: String?

    /**
     * 文件父目录列
     */
    val parents: List<String>?

    /**
     * 文件类型
     */
    val mimeType: String?

    /**
     * 是否在回收站
     */
    val isTrashed: Boolean?

    /**
     * 文件描述
     */
    val description: String?
        get() = null
}
