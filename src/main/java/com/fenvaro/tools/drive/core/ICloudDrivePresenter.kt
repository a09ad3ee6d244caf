/*
 * Contract each drive backend implements and that CloudDriveManager implements again by
 * delegation: sign-in through an activity result, sign-out, sign-state checks, and file listing,
 * lookup, creation, two update forms, download and deletion. Only login is not a suspend function;
 * it reports through its callback instead of a return value. Defaults let callers pass only the
 * arguments they need.
 */
package com.fenvaro.tools.drive.core

import android.content.Context
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.core.utils.ActivityResultUtils
import java.io.File
import java.io.OutputStream

/**
 * Each backend returns its own file model behind DriveFile; a failed call reports its message
 * through onError and returns null (false for deleteFile).
 */
interface ICloudDrivePresenter {
    /**
     * Receives the ActivityResultUtils the caller registered, and reports the outcome as a Boolean
     * through callback rather than by return.
     */
    fun login(
        context: Context,
        activityResult: ActivityResultUtils,
        callback: (Boolean) -> Unit
    )

    /**
     * Signs the account out; true when that worked.
     */
    suspend fun loginOut(
        activity: Context
    ): Boolean

    suspend fun checkSignState(
        activity: Context
    ): Boolean

    /**
     * The fields default wraps the names in files(...), unlike the flat lists in getFile and
     * updateFile, as it names the fields of each entry in a listing; pageToken and trashed pass
     * through for the backend to apply.
     */
    suspend fun getFiles(
        context: Context,
        fields: String? = "files(id, name, mimeType, parents, trashed)",
        orderBy: String? = "",
        query: String? = "",
        pageToken: String? = "",
        parentId: String? = "",
        trashed: Boolean? = null,
        onError: ((String) -> Unit)? = null
    ): List<DriveFile>?

    suspend fun getFile(
        context: Context,
        fields: String? = "id, name, mimeType, parents, trashed",
        id: String? = "",
        onError: ((String) -> Unit)? = null
    ): DriveFile?

    suspend fun createFile(
        context: Context,
        name: String?,
        mimeType: String? = null,
        parentId: String? = null,
        content: Any? = null,
        localPath: String? = null,
        description: String? = null,
        onError: ((String) -> Unit)? = null
    ): DriveFile?

    suspend fun updateFile(
        context: Context,
        fileId: String?,
        fields: String? = "id, name, mimeType, parents, trashed",
        name: String? = null,
        content: Any? = null,
        mimeType: String? = null,
        replaceContent: Boolean = false,
        description: String? = null,
        trashed: Boolean? = null,
        onError: ((String) -> Unit)? = null
    ): DriveFile?

    /**
     * Renames a file, sets its description and moves it from removeParents to addParents.
     */
    suspend fun updateFile(
        context: Context,
        fileId: String?,
        fields: String? = "id, name, mimeType, parents, trashed",
        name: String? = null,
        description: String? = null,
        addParents: String?,
        removeParents: String?,
        onError: ((String) -> Unit)? = null
    ): DriveFile?

    suspend fun downloadFile(
        context: Context,
        fileId: String?,
        destination: File? = null,
        onError: ((String) -> Unit)? = null
    ): OutputStream?

    suspend fun deleteFile(
        context: Context,
        fileId: String?,
        onError: ((String) -> Unit)? = null
    ): Boolean
}
