package com.fenvaro.tools.drive.core

import android.app.Activity
import android.content.Context
import com.fenvaro.tools.drive.core.utils.ActivityResultUtils
import java.io.File

/**
 * Results are typed Any? so each backend can return its own SDK objects. Callers must cast to what
 * the active presenter produces.
 */
interface ICloudDrivePresenter {
    fun login(
        context: Context,
        activityResult: ActivityResultUtils,
        callback: ((Any?) -> Unit)
    )

    /**
     * A null activity is passed through as is; how it is handled is up to the implementation.
     */
    suspend fun loginOut(
        activity: Activity?
    ): Any?

    suspend fun checkSignState(
        activity: Activity?
    ): Any?

    suspend fun getFiles(
        context: Context?,
        fields: String? = "files(id, name, mimeType, parents, trashed)",
        parentId: String? = "",
        query: String? = "",
        orderBy: String? = "",
        pageToken: String? = "",
        trashed: Boolean? = null,
        callback: ((Any?) -> Unit)? = null
    ): Any?

    suspend fun getFile(
        context: Context?,
        fields: String? = "id, name, mimeType, parents, trashed",
        id: String? = "",
        callback: ((Any?) -> Unit)? = null
    ): Any?

    suspend fun createFile(
        context: Context?,
        name: String?,
        mimeType: String? = null,
        parentId: String? = null,
        content: Any? = null,
        localPath: String?,
        callback: ((Any?) -> Unit)? = null
    ): Any?

    suspend fun updateFile(
        context: Context?,
        fileId: String?,
        fields: String? = "id, name, mimeType, parents, trashed",
        name: String? = null,
        content: Any? = null,
        mimeType: String? = null,
        replaceContent: Boolean = false,
        callback: ((Any?) -> Unit)? = null
    ): Any?

    suspend fun downloadFile(
        context: Context?,
        fileId: String?,
        destination: File? = null,
        callback: ((Any?) -> Unit)? = null
    ): Any?

    suspend fun deleteFile(
        context: Context?,
        fileId: String?,
        callback: ((Any?) -> Unit)? = null
    ): Any?
}
