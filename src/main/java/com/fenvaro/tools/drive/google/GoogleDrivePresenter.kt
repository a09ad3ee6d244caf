package com.fenvaro.tools.drive.google

import android.accounts.Account
import android.app.Activity
import android.content.Context
import com.fenvaro.tools.drive.core.ICloudDrivePresenter
import com.fenvaro.tools.drive.core.utils.ActivityResultUtils
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Tasks
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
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
    var loginAccount: Account? = null

    // 登陆
    override fun login(
        context: Context,
        activityResult: ActivityResultUtils,
        callback: (isSuccess: Boolean) -> Unit
    ) {
        val mGoogleSignInClient = GoogleSignIn.getClient(
            context,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(Scope(builder.driveScopes))
                .build()
        )
        val signInIntent = mGoogleSignInClient.signInIntent
        activityResult.launch(signInIntent) {
            GoogleSignIn.getSignedInAccountFromIntent(it.data)
                .addOnSuccessListener { googleAccount ->
                    loginAccount = googleAccount.account
                    val credential = GoogleAccountCredential.usingOAuth2(
                        context, mutableListOf(builder.driveScopes)
                    )
                    credential.selectedAccount = loginAccount
                    callback(true)
                }
                .addOnFailureListener {
                    callback(false)
                }
        }
    }

    // 退出登陆
    override suspend fun loginOut(activity: Activity): Boolean {
        return withContext(Dispatchers.IO) {
            val mGoogleSignInClient = GoogleSignIn.getClient(
                activity,
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(Scope(builder.driveScopes))
                    .build()
            )
            try {
                Tasks.await(mGoogleSignInClient.signOut())
                loginAccount = null
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    override suspend fun checkSignState(activity: Activity): Boolean {
        return withContext(Dispatchers.IO) {
            val lastSignedInAccount =
                GoogleSignIn.getLastSignedInAccount(activity)
            if (lastSignedInAccount != null) {
                val mGoogleSignInClient = GoogleSignIn.getClient(
                    activity,
                    GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(Scope(builder.driveScopes))
                        .build()
                )
                try {
                    val googleSignInAccount =
                        Tasks.await(mGoogleSignInClient.silentSignIn())
                    loginAccount = googleSignInAccount.account
                    true
                } catch (e: Exception) {
                    loginOut(activity)
                    false
                }
            } else {
                loginOut(activity)
                false
            }
        }
    }

    override fun isLogin() = loginAccount != null

    override suspend fun getFiles(
        context: Context,
        folderId: String,
        query: String,
        orderBy: String,
        fields: String,
        pageToken: String,
        trashed: Boolean?,
        onResult: ((errorMsg: String?) -> Unit)?
    ): Any? = withContext(
        Dispatchers.IO,
        GoogleDrivePresenterGetFilesClosure2(
            query,
            orderBy,
            fields,
            pageToken,
            trashed,
            this,
            context,
            folderId,
            onResult
        )
    )

    // 获取文件详情
    override suspend fun getFile(
        context: Context,
        fields: String,
        fileId: String,
        onFailureResult: ((errorMsg: String?) -> Unit)?
    ): GoogleDriveFile? {
        return withContext(Dispatchers.IO) {
            try {
                val result = getDriveService(context)
                    .files()[fileId]
                    .setFields(fields)
                    .execute()

                GoogleDriveFile(
                    result.id,
                    result.name,
                    result.mimeType,
                    ArrayList(result.parents),
                    result.description,
                    trashed = result.trashed
                )
            } catch (e: UserRecoverableAuthIOException) {
                e.printStackTrace()
                onFailureResult?.invoke(e.message.toString())
                null
            } catch (e: GoogleAuthException) {
                e.printStackTrace()
                onFailureResult?.invoke(e.message.toString())
                null
            } catch (e: GoogleJsonResponseException) {
                e.printStackTrace()
                null
            } catch (e: HttpResponseException) {
                e.printStackTrace()
                null
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                onFailureResult?.invoke(e.message.toString())
                null
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                onFailureResult?.invoke(e.message.toString())
                null
            } catch (e: IOException) {
                e.printStackTrace()
                onFailureResult?.invoke(e.message.toString())
                null
            }
        }
    }

    // 创建新文件
    override suspend fun createFile(
        context: Context,
        name: String,
        mimeType: String,
        parentId: String,
        content: Any?,
        path: String,
        onResult: ((errorMsg: String?) -> Unit)?
    ): Any? = withContext(
        Dispatchers.IO,
        GoogleDrivePresenterCreateFileClosure2(
            content,
            this,
            context,
            onResult,
            path,
            mimeType,
            name,
            parentId
        )
    )

    // 更新文件
    override suspend fun updateFile(
        context: Context,
        fileId: String,
        name: String,
        mimeType: String,
        content: Any?,
        path: String,
        overwrite: Boolean,
        onResult: ((errorMsg: String?) -> Unit)?
    ): Any? = withContext(
        Dispatchers.IO,
        GoogleDrivePresenterUpdateFileClosure2(
            content,
            this,
            context,
            fileId,
            name,
            onResult,
            mimeType,
            path,
            overwrite
        )
    )

    /**
     * 从谷歌云盘 下载到本地
     *
     * @param fileId 谷歌云盘 文件ID
     * @param file   本地 文件
     */
    override suspend fun downloadFile(
        context: Context,
        fileId: String,
        file: java.io.File,
        onResult: ((errorMsg: String?) -> Unit)?
    ): Any? = withContext(
        Dispatchers.IO,
        GoogleDrivePresenterDownloadFileClosure2(
            file,
            this,
            context,
            fileId,
            onResult
        )
    )

    /**
     * 删除文件
     *
     * @param fileId 谷歌云盘 文件ID
     */
    override suspend fun deleteFile(
        context: Context,
        fileId: String,
        onFailureResult: ((errorMsg: String?) -> Unit)?
    ): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                getDriveService(context)
                    .files()
                    .delete(fileId)
                    .execute()
                true
            } catch (e: UserRecoverableAuthIOException) {
                e.printStackTrace()
                onFailureResult?.invoke(e.message.toString())
                false
            } catch (e: GoogleAuthException) {
                e.printStackTrace()
                onFailureResult?.invoke(e.message.toString())
                false
            } catch (e: GoogleJsonResponseException) {
                e.printStackTrace()
                false
            } catch (e: HttpResponseException) {
                e.printStackTrace()
                false
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                onFailureResult?.invoke(e.message.toString())
                false
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                onFailureResult?.invoke(e.message.toString())
                false
            } catch (e: IOException) {
                e.printStackTrace()
                onFailureResult?.invoke(e.message.toString())
                false
            }
        }
    }

    fun getDriveService(context: Context): Drive {
        val googleAccount =
            GoogleSignIn.getLastSignedInAccount(context)
        val credential = GoogleAccountCredential.usingOAuth2(
            context,
            listOf(builder.driveScopes)
        )
        credential.selectedAccount = googleAccount?.account
        // 获取Drive服务
        return Drive.Builder(
            NetHttpTransport(),
            GsonFactory(),
            credential
        )
            .setApplicationName(builder.applicationName)
            .build()
    }

    class Builder {
        /** 设定 Drive作用域  */
        var driveScopes = "https://www.googleapis.com/auth/drive.file"

        /** 设定 Drive应用名称  */
        var applicationName = ""
        fun build(): GoogleDrivePresenter {
            return GoogleDrivePresenter(this)
        }
    }
}
