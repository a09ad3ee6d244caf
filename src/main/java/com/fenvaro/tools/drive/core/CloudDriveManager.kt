/*
 * Wraps one ICloudDrivePresenter chosen through Builder and forwards each interface call to it
 * unchanged. The exception is onError: every call that takes it gets it wrapped, so each message
 * also reaches an optional global listener as DriveError.OTHER. Two helpers build on the
 * forwarding methods. One merges per-name listings filtered by MIME type. The other finds a
 * folder's child by name or id and downloads it. The global listener can be swapped at any time
 * and is read when a message arrives, not when a call starts.
 */
package com.fenvaro.tools.drive.core

import android.content.Context
import com.fenvaro.tools.drive.core.listener.OnGlobalErrorEventListener
import com.fenvaro.tools.drive.core.model.DriveError
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.core.utils.ActivityResultUtils
import java.io.File
import java.io.OutputStream

class CloudDriveManager(builder: Builder) : ICloudDrivePresenter {
    private var cloudDrivePresenter: ICloudDrivePresenter = builder.cloudDrivePresenter
    /**
     * Null means errors reach only each call's own onError; errors() reads this field when a
     * message arrives, so replacing it affects calls already running.
     */
    private var globalErrorEventListener: OnGlobalErrorEventListener? = null

    fun setOnGlobalErrorEventListener(globalErrorEventListener: OnGlobalErrorEventListener?) {
        this.globalErrorEventListener = globalErrorEventListener
    }

    /**
     * Passes each error message to the caller's callback and to the global listener.
     */
    private fun errors(onError: ((String) -> Unit)?): (String) -> Unit = { message ->
        globalErrorEventListener?.driveErrorEvent(DriveError.OTHER, message)
        onError?.invoke(message)
    }

    class Builder {
        /**
         * Must be set before build(): the property is lateinit and the constructor reads it, so
         * building without setCloudDrive throws UninitializedPropertyAccessException.
         */
        lateinit var cloudDrivePresenter: ICloudDrivePresenter
        fun setCloudDrive(cloudDrivePresenter: ICloudDrivePresenter): Builder {
            this.cloudDrivePresenter = cloudDrivePresenter
            return this
        }

        fun build(): CloudDriveManager {
            return CloudDriveManager(this)
        }
    }

    /**
     * Login, sign-out and sign-state checks pass straight through; they report only by callback or
     * return value, so the global listener never hears of them.
     */
    override fun login(
        context: Context,
        activityResult: ActivityResultUtils,
        callback: (Boolean) -> Unit
    ) {
        cloudDrivePresenter.login(context, activityResult, callback)
    }

    override suspend fun loginOut(activity: Context): Boolean {
        return cloudDrivePresenter.loginOut(activity)
    }

    override suspend fun checkSignState(activity: Context): Boolean {
        return cloudDrivePresenter.checkSignState(activity)
    }

    override suspend fun getFiles(
        context: Context,
        fields: String?,
        orderBy: String?,
        query: String?,
        pageToken: String?,
        parentId: String?,
        trashed: Boolean?,
        onError: ((String) -> Unit)?
    ): List<DriveFile>? {
        // Results are passed back as the return value; errors also go through onError and the
        // global listener.
        return cloudDrivePresenter.getFiles(
            context,
            fields,
            orderBy,
            query,
            pageToken,
            parentId,
            trashed,
            errors(onError)
        )
    }

    override suspend fun getFile(
        context: Context,
        fields: String?,
        id: String?,
        onError: ((String) -> Unit)?
    ): DriveFile? {
        return cloudDrivePresenter.getFile(context, fields, id, errors(onError))
    }

    override suspend fun createFile(
        context: Context,
        name: String?,
        mimeType: String?,
        parentId: String?,
        content: Any?,
        localPath: String?,
        description: String?,
        onError: ((String) -> Unit)?
    ): DriveFile? {
        return cloudDrivePresenter.createFile(
            context,
            name,
            mimeType,
            parentId,
            content,
            localPath,
            description,
            errors(onError)
        )
    }

    /**
     * Forwards replaceContent and trashed unchanged; calls naming addParents or removeParents
     * resolve to the overload below instead, since only it declares them.
     */
    override suspend fun updateFile(
        context: Context,
        fileId: String?,
        fields: String?,
        name: String?,
        content: Any?,
        mimeType: String?,
        replaceContent: Boolean,
        description: String?,
        trashed: Boolean?,
        onError: ((String) -> Unit)?
    ): DriveFile? {
        return cloudDrivePresenter.updateFile(
            context,
            fileId,
            fields,
            name,
            content,
            mimeType,
            replaceContent,
            description,
            trashed,
            errors(onError)
        )
    }

    override suspend fun updateFile(
        context: Context,
        fileId: String?,
        fields: String?,
        name: String?,
        description: String?,
        addParents: String?,
        removeParents: String?,
        onError: ((String) -> Unit)?
    ): DriveFile? {
        return cloudDrivePresenter.updateFile(
            context,
            fileId,
            fields,
            name,
            description,
            addParents,
            removeParents,
            errors(onError)
        )
    }

    /**
     * Lists the entries named one of names, one query a name, keeping those of mimeType when it is
     * given; null when a query fails.
     */
    suspend fun getFiles(
        context: Context,
        names: List<String>,
        mimeType: String?,
        isTrashed: Boolean?,
        onError: ((String) -> Unit)?
    ): List<DriveFile>? {
        val result = ArrayList<DriveFile>()
        for (name in names) {
            // Calls this class's own getFiles, so onError is wrapped once there and the interface
            // defaults fill the rest; a null for any name drops the whole list, e.g. names ["a",
            // "b"] where "b" fails returns null even though "a" matched.
            val files = getFiles(context, query = name, trashed = isTrashed, onError = onError)
                ?: return null
            // A null mimeType keeps every entry; results are not de-duplicated, so a file listed
            // under two names is added twice.
            result.addAll(files.filter { mimeType == null || it.mimeType == mimeType })
        }
        return result
    }

    override suspend fun downloadFile(
        context: Context,
        fileId: String?,
        destination: File?,
        onError: ((String) -> Unit)?
    ): OutputStream? {
        return cloudDrivePresenter.downloadFile(context, fileId, destination, errors(onError))
    }

    /**
     * Downloads the child of folder parentId whose name or id is fileName into destination; null
     * when the folder holds no such file or the download fails.
     */
    suspend fun downloadFile(
        context: Context,
        parentId: String?,
        fileName: String?,
        destination: File?
    ): OutputStream? {
        // No onError is given, so a listing failure reaches only the global listener and ends in
        // null; when several children match, the first in listing order is used.
        val file = getFiles(context, parentId = parentId, trashed = false)
            ?.firstOrNull { it.name == fileName || it.id == fileName } ?: return null
        // Goes through the wrapping override with no onError, so download errors also surface only
        // through the global listener.
        return downloadFile(context, file.id, destination)
    }

    override suspend fun deleteFile(
        context: Context,
        fileId: String?,
        onError: ((String) -> Unit)?
    ): Boolean {
        return cloudDrivePresenter.deleteFile(context, fileId, errors(onError))
    }
}
