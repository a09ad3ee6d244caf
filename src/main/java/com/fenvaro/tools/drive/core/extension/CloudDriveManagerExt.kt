/*
 * Loads one cloud directory's files through CloudDriveManager and turns both the error callback
 * and a null result into CancellationException, which coroutines treat as cancellation. It can
 * also keep the result in a shared in-memory map keyed by directory id.
 */
package com.fenvaro.tools.drive.core.extension

import android.content.Context
import com.fenvaro.tools.drive.core.CloudDriveManager
import com.fenvaro.tools.drive.core.model.DriveFile
import java.util.concurrent.CancellationException

val cloudDirectoryFilesCacheList = hashMapOf<String, List<DriveFile>>()


suspend fun loadDirectoryFiles(
    cloudDriveManager: CloudDriveManager,
    context: Context,
    accountId: String,
    directoryId: String,
    fromCache: Boolean = false,
    cacheResult: Boolean = false
): List<DriveFile> =    cloudDirectoryFilesCacheList[directoryId]?.takeIf { fromCache } ?: cloudDriveManager.getFiles(
        context,
        parentId = directoryId,
        onError = {
            throw CancellationException("loadDirectoryFiles: $directoryId error -> $it")
        }).let { if (it == null) throw CancellationException("获取 $directoryId 文件目录内容失败") else it }
        .let {
            (if (it.isEmpty()) arrayListOf<DriveFile>() else it).also {
                // This overwrites any earlier entry for the same directory, and an empty result is
                // stored as a new empty ArrayList.
                if (cacheResult) cloudDirectoryFilesCacheList[directoryId] = it
            }
        }

/**
 * The non-trashed children of folder parentId, with the given field mask.
 */
suspend fun CloudDriveManager.loadDirectoryFiles(
    context: Context,
    fields: String,
    parentId: String
): List<DriveFile>? = getFiles(context, fields = fields, parentId = parentId, trashed = false)
