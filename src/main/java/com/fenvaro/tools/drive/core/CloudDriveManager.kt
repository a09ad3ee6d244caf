package com.fenvaro.tools.drive.core

import android.app.Activity
import android.content.Context
import com.fenvaro.tools.drive.core.utils.ActivityResultUtils
import java.io.File

/**
 * Forwards every call unchanged to the presenter chosen in the Builder. This lets callers switch
 * drive backends without changing call sites.
 */
class CloudDriveManager(builder: Builder) : ICloudDrivePresenter {
    private var cloudDrivePresenter: ICloudDrivePresenter = builder.cloudDrivePresenter

    class Builder {
        /**
         * If build() runs before setCloudDrive(), reading this in the constructor throws
         * UninitializedPropertyAccessException.
         */
        lateinit var cloudDrivePresenter: ICloudDrivePresenter
        /**
         * Returns the builder so calls can be chained.
         */
        fun setCloudDrive(cloudDrivePresenter: ICloudDrivePresenter): Builder {
            this.cloudDrivePresenter = cloudDrivePresenter
            return this
        }

        fun build(): CloudDriveManager {
            return CloudDriveManager(this)
        }
    }

    /**
     * This is the only non-suspending call, because the result comes back through the
     * activity-result callback.
     */
    override fun login(
        context: Context,
        activityResult: ActivityResultUtils,
        callback: ((Any?) -> Unit)
    ) {
        cloudDrivePresenter.login(context, activityResult, callback)
    }

    override suspend fun loginOut(activity: Activity?): Any? {
        return cloudDrivePresenter.loginOut(activity)
    }

    override suspend fun checkSignState(activity: Activity?): Any? {
        return cloudDrivePresenter.checkSignState(activity)
    }

    /**
     * Overrides cannot redeclare defaults. Callers that omit arguments here still get the defaults
     * declared in ICloudDrivePresenter.
     */
    override suspend fun getFiles(
        context: Context?,
        fields: String?,
        parentId: String?,
        query: String?,
        orderBy: String?,
        pageToken: String?,
        trashed: Boolean?,
        callback: ((Any?) -> Unit)?
    ): Any? {
        // Results are passed back both as the return value and through the callback. Which of
        // these is filled depends on the presenter.
        return cloudDrivePresenter.getFiles(
            context,
            fields,
            parentId,
            query,
            orderBy,
            pageToken,
            trashed,
            callback
        )
    }

    override suspend fun getFile(
        context: Context?,
        fields: String?,
        id: String?,
        callback: ((Any?) -> Unit)?
    ): Any? {
        return cloudDrivePresenter.getFile(context, fields, id, callback)
    }

    override suspend fun createFile(
        context: Context?,
        name: String?,
        mimeType: String?,
        parentId: String?,
        content: Any?,
        localPath: String?,
        callback: ((Any?) -> Unit)?
    ): Any? {
        return cloudDrivePresenter.createFile(
            context,
            name,
            mimeType,
            parentId,
            content,
            localPath,
            callback
        )
    }

    override suspend fun updateFile(
        context: Context?,
        fileId: String?,
        fields: String?,
        name: String?,
        content: Any?,
        mimeType: String?,
        replaceContent: Boolean,
        callback: ((Any?) -> Unit)?
    ): Any? {
        // replaceContent is not nullable, so the presenter always receives an explicit true or
        // false.
        return cloudDrivePresenter.updateFile(
            context,
            fileId,
            fields,
            name,
            content,
            mimeType,
            replaceContent,
            callback
        )
    }

    override suspend fun downloadFile(
        context: Context?,
        fileId: String?,
        destination: File?,
        callback: ((Any?) -> Unit)?
    ): Any? {
        return cloudDrivePresenter.downloadFile(context, fileId, destination, callback)
    }

    override suspend fun deleteFile(
        context: Context?,
        fileId: String?,
        callback: ((Any?) -> Unit)?
    ): Any? {
        return cloudDrivePresenter.deleteFile(context, fileId, callback)
    }
}
