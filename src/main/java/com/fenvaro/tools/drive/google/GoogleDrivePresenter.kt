/*
 * Puts the Google Drive v3 Java client behind ICloudDrivePresenter. Sign-in state is cached in
 * loginAccount from GoogleSignInStandIn. Each method here that talks to Drive calls
 * getDriveService, so a new Drive client is built per request from the Builder's scope, its
 * application name and a root URL read from preferences. Network work runs inside
 * withContext(Dispatchers.IO). Failures are mostly caught, printed and passed as a message string
 * to an optional onError, and the method returns null or false instead of throwing. Several
 * operations hand their arguments to separate closure classes that run on the IO dispatcher.
 */
package com.fenvaro.tools.drive.google

import android.accounts.Account
import android.content.Context
import com.fenvaro.tools.drive.R
import com.fenvaro.tools.drive.core.ICloudDrivePresenter
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.core.utils.ActivityResultUtils
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import com.google.android.gms.auth.GoogleAuthException
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.http.FileContent
import com.google.api.client.googleapis.json.GoogleJsonError
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.HttpResponseException
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**************************************************************************************************
 * 谷歌云盘apL类
 **************************************************************************************************/
class GoogleDrivePresenter(
    private val builder: Builder
) : ICloudDrivePresenter {
    /**
     * Set by login and checkSignState and cleared by loginOut; isLogin is derived from it. It is a
     * public var, so callers can also overwrite it directly.
     */
    var loginAccount: Account? = null

    // 登陆
    override fun login(
        context: Context,
        activityResult: ActivityResultUtils,
        callback: (isSuccess: Boolean) -> Unit
    ) {
        // Google sign-in needs Play services: the stand-in signs its account in without a screen.
        val googleAccount = GoogleSignInStandIn.signIn(context)
        // A null account only reports failure and leaves loginAccount untouched, so an account set
        // earlier stays cached.
        if (googleAccount != null) {
            loginAccount = googleAccount
            callback(true)
        } else {
            callback(false)
        }
    }

    // 退出登陆
    override suspend fun loginOut(activity: Context): Boolean {
        // loginAccount is cleared only after signOut returns; if signOut throws, the exception
        // becomes false and the cached account is kept.
        return withContext(Dispatchers.IO) {
            try {
                GoogleSignInStandIn.signOut(activity)
                loginAccount = null
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Rebuilds the cached account from the last signed-in account, so it can restore isLogin after
     * a restart without showing any sign-in UI.
     */
    override suspend fun checkSignState(activity: Context): Boolean {
        return withContext(Dispatchers.IO) {
            val lastSignedInAccount =
                GoogleSignInStandIn.getLastSignedInAccount(activity)
            if (lastSignedInAccount != null) {
                try {
                    loginAccount = lastSignedInAccount
                    true
                } catch (e: Exception) {
                    loginOut(activity)
                    false
                }
            } else {
                // The Boolean from loginOut is ignored; the result is false whether or not
                // sign-out succeeded.
                loginOut(activity)
                false
            }
        }
    }

    /**
     * Reflects only the cached account, not whether its token is still valid on the server.
     */
    val isLogin get() = loginAccount != null

    /**
     * Null arguments become empty strings before they reach the closure, except fields, which
     * falls back to DEFAULT_FILES_FIELDS; trashed and onError stay nullable.
     */
    override suspend fun getFiles(
        context: Context,
        fields: String?,
        orderBy: String?,
        query: String?,
        pageToken: String?,
        parentId: String?,
        trashed: Boolean?,
        onError: ((String) -> Unit)?
    ): List<DriveFile>? = withContext(
        Dispatchers.IO,
        GoogleDrivePresenterGetFilesClosure(
            "",
            query ?: "",
            "",
            parentId ?: "",
            trashed,
            this,
            context,
            fields ?: DEFAULT_FILES_FIELDS,
            orderBy ?: "",
            pageToken ?: "",
            onError
        )
    )

    // 获取文件详情
    override suspend fun getFile(
        context: Context,
        fields: String?,
        id: String?,
        onError: ((String) -> Unit)?
    ): GoogleDriveFile? {
        return withContext(Dispatchers.IO) {
            try {
                // files()[id] is Kotlin's get operator for Drive.Files.get(id); fields defaults to
                // the flat DEFAULT_FILE_FIELDS list.
                val result = getDriveService(context)
                    .files()[id]
                    .setFields(fields ?: DEFAULT_FILE_FIELDS)
                    .execute()

                // Parents are copied into an ArrayList, and a file with no parents gets an empty
                // list instead of null.
                GoogleDriveFile(
                    result.id,
                    result.name,
                    result.mimeType,
                    result.parents?.let { ArrayList(it) } ?: mutableListOf(),
                    result.description,
                    isTrashed = result.trashed
                )
            } catch (e: UserRecoverableAuthIOException) {
                // The catch order matters: UserRecoverableAuthIOException,
                // GoogleJsonResponseException and HttpResponseException are all IOException
                // subclasses, so they must come before the final IOException clause to be reached.
                e.printStackTrace()
                onError?.invoke(e.message.toString())
                null
            } catch (e: GoogleAuthException) {
                e.printStackTrace()
                onError?.invoke(e.message.toString())
                null
            } catch (e: GoogleJsonResponseException) {
                // Error responses from the server, such as a 404 for an unknown id, return null
                // without calling onError, unlike the network and auth failures.
                e.printStackTrace()
                null
            } catch (e: HttpResponseException) {
                e.printStackTrace()
                null
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                onError?.invoke(e.message.toString())
                null
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                onError?.invoke(e.message.toString())
                null
            } catch (e: IOException) {
                e.printStackTrace()
                onError?.invoke(e.message.toString())
                null
            }
        }
    }

    // 创建新文件
    override suspend fun createFile(
        context: Context,
        name: String?,
        mimeType: String?,
        parentId: String?,
        content: Any?,
        localPath: String?,
        description: String?,
        onError: ((String) -> Unit)?
    ): DriveFile? = withContext(
        Dispatchers.IO,
        GoogleDrivePresenterCreateFileClosure(
            content ?: localPath?.let { FileContent(mimeType, java.io.File(it)) },
            this,
            context,
            onError,
            parentId,
            mimeType,
            name ?: "",
            description
        )
    )

    // 更新文件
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
    ): DriveFile? = withContext(
        Dispatchers.IO,
        GoogleDrivePresenterUpdateFileClosure(
            content,
            this,
            context,
            fileId ?: "",
            fields ?: DEFAULT_FILE_FIELDS,
            onError,
            name,
            description,
            trashed
        )
    )

    // 更新文件名、描述，并移动到新的父目录
    override suspend fun updateFile(
        context: Context,
        fileId: String?,
        fields: String?,
        name: String?,
        description: String?,
        addParents: String?,
        removeParents: String?,
        onError: ((String) -> Unit)?
    ): DriveFile? = withContext(Dispatchers.IO) {
        // Only non-null name and description are set on an empty File. Fields left null are not
        // sent, so files.update leaves them unchanged on the server.
        val metadata = com.google.api.services.drive.model.File()
        if (name != null) metadata.name = name
        if (description != null) metadata.description = description
        try {
            val request = getDriveService(context).files().update(fileId, metadata)
                .setFields(fields ?: DEFAULT_FILE_FIELDS)
            // addParents and removeParents take comma-separated folder IDs. Adding the new folder
            // and removing the old one in the same request moves the file.
            if (addParents != null) request.addParents = addParents
            if (removeParents != null) request.removeParents = removeParents
            request.execute().toGoogleDriveFile()
        } catch (e: IOException) {
            e.printStackTrace()
            onError?.invoke(e.message.toString())
            null
        }
    }

    /**
     * 从谷歌云盘 下载到本地
     *
     * @param fileId 谷歌云盘 文件ID
     * @param file   本地 文件
     */
    override suspend fun downloadFile(
        context: Context,
        fileId: String?,
        destination: java.io.File?,
        onError: ((String) -> Unit)?
    ): java.io.OutputStream? = withContext(
        Dispatchers.IO,
        GoogleDrivePresenterDownloadFileClosure(
            destination,
            this,
            context,
            fileId ?: "",
            onError
        )
    )

    /**
     * 删除文件
     *
     * @param fileId 谷歌云盘 文件ID
     */
    override suspend fun deleteFile(
        context: Context,
        fileId: String?,
        onError: ((String) -> Unit)?
    ): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // Drive's files.delete removes the file permanently without moving it to the
                // trash; use trashFile for a reversible removal.
                getDriveService(context)
                    .files()
                    .delete(fileId)
                    .execute()
                true
            } catch (e: UserRecoverableAuthIOException) {
                e.printStackTrace()
                onError?.invoke(e.message.toString())
                false
            } catch (e: GoogleAuthException) {
                e.printStackTrace()
                onError?.invoke(e.message.toString())
                false
            } catch (e: GoogleJsonResponseException) {
                // Unlike getFile, every failure path here reports through onError before returning
                // false.
                e.printStackTrace()
                onError?.invoke(e.message.toString())
                false
            } catch (e: HttpResponseException) {
                e.printStackTrace()
                onError?.invoke(e.message.toString())
                false
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                onError?.invoke(e.message.toString())
                false
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                onError?.invoke(e.message.toString())
                false
            } catch (e: IOException) {
                e.printStackTrace()
                onError?.invoke(e.message.toString())
                false
            }
        }
    }

    /**
     * 把文件移入云端回收站；成功返回 true
     */
    suspend fun trashFile(context: Context, fileId: String): Boolean = withContext(Dispatchers.IO) {
        // Sends a metadata-only update with trashed=true, so the file can still be restored from
        // the Drive trash. Failures return false and nothing is reported to a callback.
        try {
            getDriveService(context).files()
                .update(fileId, com.google.api.services.drive.model.File().setTrashed(true))
                .execute()
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 分页获取文件夹里的文件，返回本页文件和下一页的 pageToken（没有下一页时为 null）
     */
    suspend fun fetchFilesWithResume(
        context: Context,
        fields: String?,
        parentId: String?,
        includeTrash: Boolean,
        pageToken: String?,
        pageSize: Int,
        onError: ((String) -> Unit)?
    ): Pair<List<DriveFile>, String?>? = withContext(Dispatchers.IO) {
        // Backslashes are escaped before quotes, so the backslashes added for quotes are not
        // doubled. For example, parentId "a'b" with includeTrash false gives "'a\'b' in parents
        // and trashed = false". With no parent and includeTrash true, the query is an empty
        // string.
        val query = listOfNotNull(
            parentId?.let { "'${it.replace("\\", "\\\\").replace("'", "\\'")}' in parents" },
            "trashed = false".takeIf { !includeTrash }
        ).joinToString(" and ")
        try {
            val result = getDriveService(context).files().list()
                .setQ(query)
                .setFields("nextPageToken, " + (fields ?: DEFAULT_FILES_FIELDS))
                .setPageSize(pageSize)
                .setPageToken(pageToken)
                .execute()
            // A page with no files maps to an empty list. On the last page nextPageToken comes
            // back null, which tells the caller to stop.
            Pair(result.files.orEmpty().map { it.toGoogleDriveFile() }, result.nextPageToken)
        } catch (e: IOException) {
            e.printStackTrace()
            onError?.invoke(e.message.toString())
            null
        }
    }

    /**
     * 逐个执行创建请求；失败的请求最多重试 3 次，仍失败时交给 onError
     */
    suspend fun executeBatchRequestsWithRetry(
        context: Context,
        requests: Map<String, Drive.Files.Create?>,
        retryCount: Int = 0,
        onFileCreated: suspend (String, com.google.api.services.drive.model.File) -> Unit,
        onError: suspend (String, GoogleJsonError) -> Unit
    ) {
        // The requests run one after another on IO, not as a single HTTP batch. Failures are
        // collected by key so that only they are resent.
        val failed = HashMap<String, Drive.Files.Create?>()
        val errors = HashMap<String, GoogleJsonError>()
        for ((key, request) in requests) {
            // A null request is skipped entirely: it triggers neither onFileCreated nor onError.
            if (request == null) continue
            val file = withContext(Dispatchers.IO) {
                try {
                    request.execute()
                } catch (e: IOException) {
                    e.printStackTrace()
                    failed[key] = request
                    // The structured JSON error is used when the server sent one. Otherwise,
                    // including when details is null, a GoogleJsonError is built that holds only
                    // the exception message.
                    errors[key] = (e as? GoogleJsonResponseException)?.details
                        ?: GoogleJsonError().apply { message = e.message }
                    null
                }
            }
            // onFileCreated runs on the caller's dispatcher, after withContext has returned.
            if (file != null) onFileCreated(key, file)
        }
        if (failed.isEmpty()) return
        // The first call has retryCount 0 and the retries use 1, 2 and 3, so a request runs at
        // most four times. Only errors from the last round reach onError.
        if (retryCount < 3) {
            executeBatchRequestsWithRetry(context, failed, retryCount + 1, onFileCreated, onError)
        } else {
            errors.forEach { (key, error) -> onError(key, error) }
        }
    }

    /**
     * Unlike the inline mapping in getFile, a null mimeType becomes "" and md5Checksum is carried
     * over.
     */
    private fun com.google.api.services.drive.model.File.toGoogleDriveFile() = GoogleDriveFile(
        id = id,
        name = name,
        mimeType = mimeType ?: "",
        parents = parents?.let { ArrayList(it) } ?: mutableListOf(),
        description = description,
        md5Checksum = md5Checksum,
        isTrashed = trashed
    )

    /**
     * The credential is requested with the Builder's single scope string. A new NetHttpTransport
     * and GsonFactory are created on every call.
     */
    fun getDriveService(context: Context): Drive {
        val credential = GoogleSignInStandIn.credential(context, listOf(builder.driveScopes))
        // 获取Drive服务
        return Drive.Builder(
            NetHttpTransport(),
            GsonFactory(),
            credential
        )
            .setApplicationName(builder.applicationName)
            .setRootUrl(getRootUrl(context))
            .build()
    }

    companion object {
        /**
         * The Drive server: the preference "root_url" of "google_drive", else the string
         * google_drive_root_url.
         */
        fun getRootUrl(context: Context): String =
            context.getSharedPreferences("google_drive", Context.MODE_PRIVATE)
                .getString("root_url", null) ?: context.getString(R.string.google_drive_root_url)

        /**
         * Wrapped in files(...) because list responses nest file fields under that key.
         */
        private const val DEFAULT_FILES_FIELDS =
            "files(id, name, mimeType, parents, description, md5Checksum, trashed)"
        /**
         * Flat field list for responses that return a single File, such as get and update.
         */
        private const val DEFAULT_FILE_FIELDS = "id, name, mimeType, parents, description, md5Checksum, trashed"
    }

    /**
     * driveScopes defaults to the drive.file scope, which limits access to files that this app
     * created or opened.
     */
    class Builder {
        /** 设定 Drive作用域  */
        var driveScopes = "https://www.googleapis.com/auth/drive.file"
            /**
             * Only the chaining setters below can change these values.
             */
            private set

        /** 设定 Drive应用名称  */
        var applicationName = ""
            private set

        fun setDriveScopes(driveScopes: String): Builder = apply { this.driveScopes = driveScopes }

        fun setApplicationName(applicationName: String): Builder =
            apply { this.applicationName = applicationName }

        /**
         * The presenter keeps this Builder itself and reads its properties on every
         * getDriveService call, so setter calls made after build still change later requests.
         */
        fun build(): GoogleDrivePresenter {
            return GoogleDrivePresenter(this)
        }
    }
}
