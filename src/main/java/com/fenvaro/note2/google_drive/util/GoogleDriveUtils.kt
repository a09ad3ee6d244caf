/*
 * Wraps Google Drive access for the signed-in account: it builds a Drive client, then uploads,
 * downloads, deletes and lists files on background IO coroutines. Each operation calls
 * getDriveService first and stops early when no account is signed in. Results go back through
 * callback objects rather than return values, so a callback may run on an IO thread. Two companion
 * fields hold the most recent upload source and download target so the cancel methods can close
 * them while a transfer runs.
 */
package com.fenvaro.note2.google_drive.util

import com.fenvaro.note2.google_drive.FileLastBackupFileIdResult
import com.fenvaro.note2.google_drive.FileLastBackupTimeResult
import com.fenvaro.note2.google_drive.FileLoadResult
import com.fenvaro.note2.google_drive.config.DriveConfig
import com.fenvaro.note2.google_drive.extension.fetchOrCreateAppFolder
import com.fenvaro.tools.drive.google.GoogleDrivePresenter
import com.fenvaro.tools.drive.google.GoogleSignInStandIn
import com.google.android.gms.common.util.IOUtils
import com.google.api.client.googleapis.media.MediaHttpDownloader
import com.google.api.client.googleapis.media.MediaHttpUploader
import com.google.api.client.http.InputStreamContent
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.client.util.DateTime
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * All members live in the companion object and are called statically, so an instance is never
 * needed.
 */
abstract class GoogleDriveUtils {

    companion object {
        /**
         * Set by each downloadFileFromGDrive call and read by cancelDownFileStream; a newer
         * download replaces the reference held for an older one.
         */
        @JvmField
        var outputStream: FileOutputStream? = null
        /**
         * Set by each uploadFileToGDrive call so cancelUploadFileStream can close the stream the
         * upload is reading.
         */
        @JvmField
        var fileContent: InputStreamContent? = null

        /**
         * 创建Drive服务
         */
        fun getDriveService(): Drive? {
            // Returns null when no account has signed in, which every caller treats as being
            // logged out. The credential asks only for the DRIVE_FILE scope.
            GoogleSignInStandIn.getLastSignedInAccount(DriveConfig.application)?.let {
                // Google sign-in needs Play services: the stand-in's account sends no token.
                val credential = GoogleSignInStandIn.credential(DriveConfig.application, listOf(DriveScopes.DRIVE_FILE))

                // Get a Drive client service, on the Drive server the "google_drive" preference names.
                return Drive.Builder(
                    NetHttpTransport(),
                    GsonFactory.getDefaultInstance(),
                    credential)
                    .setApplicationName("Notes")
                    .setRootUrl(GoogleDrivePresenter.getRootUrl(DriveConfig.application))
                    .build()
            }

            return null
        }

        /**
         * @param path 上传的文件路径
         * @param result 上传文件的结果
         */
        fun uploadFileToGDrive(path: String, result: FileLoadResult) {
            // The elvis branch runs only when the Drive service is null, because launch always
            // returns a non-null Job.
            getDriveService()?.let { drive ->
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val folder = drive.fetchOrCreateAppFolder("Notes")
                        val file = File(path)

                        // The existence check runs after the folder lookup, so a missing local
                        // file still costs one network call.
                        if (!file.exists()) {
                            result.invokeFailure("File $file not exists.")
                            return@launch
                        }

                        // 上传文件的配置属性
                        val localFile =
                            com.google.api.services.drive.model.File().apply {
                                name = file.name
                                // The value returned by fetchOrCreateAppFolder becomes the only
                                // parent, placing the upload in that folder.
                                parents = listOf(folder)
                            }

                        // A null content type leaves the media type unset. The stream is kept in
                        // the companion so a cancel can close it while the upload is running.
                        fileContent = InputStreamContent(null, BufferedInputStream(file.inputStream()))
                        val create = drive.files().create(localFile, fileContent)

                        // Restricts the response metadata to id and parents; only id is read
                        // afterwards.
                        create.fields = "id, parents"
                        create.mediaHttpUploader.setProgressListener { uploader ->
                            when (uploader.uploadState) {
                                MediaHttpUploader.UploadState.MEDIA_IN_PROGRESS -> {
                                    // The uploader reports progress as a fraction from 0 to 1, so
                                    // 0.42 is sent as 42.0.
                                    result.invokeProgress(create.mediaHttpUploader.progress * 100)
                                }
                                MediaHttpUploader.UploadState.MEDIA_COMPLETE -> {
                                    result.invokeProgress(100.0)
                                }
                                else -> Unit
                            }
                        }

                        // Blocks this IO coroutine until the upload finishes, then passes the new
                        // Drive file id to invokeSuccess.
                        val metadata = create.execute()
                        result.invokeSuccess(metadata.id)
                    } catch (exception: Exception) {
                        // Any failure, including a stream closed by cancelUploadFileStream, is
                        // reported as the exception's string form.
                        result.invokeFailure(exception.toString())
                    }
                }
            } ?: result.invokeFailure("Please Log In first!")
        }

        /**
         * 从GDrive下载文件
         * @param id Drive file Id
         * @param saveName 下载完成时显示的本地文件名
         * @param savePath 下载文件保存的本地路径
         * @param result 文件下载完成的回调
         */
        fun downloadFileFromGDrive(id: String, saveName: String, savePath: String,
                                   result: FileLoadResult) {

            val drive = getDriveService()
            // Logged-out callers get the failure at once on the calling thread, before any
            // coroutine starts.
            if (drive == null) {
                result.invokeFailure("Please Log In first!")
                return
            }

            CoroutineScope(Dispatchers.IO).launch {
                val folder = File(savePath)
                if (!folder.exists()) {
                    // Missing folders are created with all their parents; if creation fails, the
                    // callback fires and no file is opened.
                    if (!folder.mkdirs()) {
                        result.invokeFailure("create folder error.....")
                        return@launch
                    }
                }

                // target file
                val file = File(folder, saveName)
                var stream: FileOutputStream? = null
                // The output file is opened inside the try, so an open error also goes to
                // invokeFailure.
                try {
                    // open the output file
                    stream = FileOutputStream(file)
                    outputStream = stream

                    // Downloading files through Drive ID
                    val request = drive.files().get(id)
                    val downloader = request.mediaHttpDownloader
                    // The lambda parameter shadows the outer downloader val; both refer to the
                    // same object.
                    downloader.setProgressListener { downloader ->
                        when (downloader.downloadState) {
                            MediaHttpDownloader.DownloadState.MEDIA_IN_PROGRESS -> {
                                // Progress is a fraction from 0 to 1, so 0.5 is reported as 50.0.
                                result.invokeProgress(downloader.progress * 100)
                            }
                            MediaHttpDownloader.DownloadState.MEDIA_COMPLETE -> {
                                result.invokeProgress(100.0)
                            }
                            else -> Unit
                        }
                    }

                    // download
                    request.executeMediaAndDownloadTo(outputStream)
                    // Flush and close run only when the download completes; if an exception is
                    // thrown, the catch block closes the stream this download opened.
                    outputStream?.flush()
                    outputStream?.close()

                    result.invokeSuccess(file.absolutePath)
                } catch (e: Exception) {
                    // A null message becomes the text "null" here.
                    IOUtils.closeQuietly(stream)
                    result.invokeFailure(e.message.toString())
                }
            }
        }

        /**
         * 删除GDrive中的文件
         * @param fileId Google Drive Unique identification
         */
        fun deleteFileFromGDrive(fileId: String?) {
            // A null or empty id returns without contacting Drive.
            if (fileId.isNullOrEmpty()) return

            // When logged out, and when the delete fails, the caller gets no signal because this
            // method takes no callback.
            val drive = getDriveService() ?: return
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    drive.files().delete(fileId).execute()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * 获取Drive中最新的备份时间
         * @param lastBackupTimeResult 查找结果
         */
        fun getLatestBackupTime(lastBackupTimeResult: FileLastBackupTimeResult) {
            // With no signed-in account, no callback is ever invoked.
            val drive = getDriveService() ?: return
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val files = drive.files().list().apply {
                        spaces = "drive"
                        // Requests mimeType and modifiedTime for each file in the drive space,
                        // newest first, so the first non-folder entry is the latest backup.
                        orderBy = "modifiedTime desc"
                        fields = "files(mimeType, modifiedTime)"
                    }.execute().files

                    // The time is delivered only when the list holds two or more files; with zero
                    // or one file the callback never fires.
                    if (files.size > 1) {
                        files.firstOrNull { it.mimeType != "application/vnd.google-apps.folder" }?.let { latest ->
                            lastBackupTimeResult.invokeTime(
                                DateTime.parseRfc3339(latest.modifiedTime.toString()).value
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * @param fileIdResult 最后一次备份的文件Id
         */
        fun getLatestBackupFileId(fileIdResult: FileLastBackupFileIdResult) {
            val drive = getDriveService() ?: return

            CoroutineScope(Dispatchers.IO).launch {
                try {
                    var pageToken: String? = null
                    do {
                        val result = drive.files().list().apply {
                            spaces = "drive"
                            orderBy = "modifiedTime desc"
                            // nextPageToken is requested alongside the id, name and modifiedTime
                            // of each file.
                            fields = "nextPageToken, files(id, name, modifiedTime)"
                            this.pageToken = pageToken
                        }.execute()
                        pageToken = result.nextPageToken

                        // Null, empty and single-file results all end with invokeEmpty. With two
                        // or more files, the first file whose name ends in .Notes is reported. If
                        // none match, no callback fires for that page.
                        when {
                            result.files.isNullOrEmpty() -> {
                                fileIdResult.invokeEmpty()
                                return@launch
                            }
                            result.files.size <= 1 -> {
                                fileIdResult.invokeEmpty()
                                return@launch
                            }
                            else -> {
                                for (file in result.files) {
                                    if (!file.name.endsWith(".Notes")) continue
                                    fileIdResult.invokeSuccess(file.id, file.name)
                                    return@launch
                                }
                            }
                        }
                    } while (pageToken != null)
                } catch (e: Exception) {
                    // Any listing error ends the loop and is reported through invokeFailure.
                    fileIdResult.invokeFailure(e.message.toString())
                }
            }
        }


        /**
         * 自己取消上传文件的流
         */
        fun cancelUploadFileStream() {
            // closeQuietly ignores errors from closing. The upload's next read from the closed
            // stream throws, and uploadFileToGDrive reports that through invokeFailure.
            IOUtils.closeQuietly(fileContent?.inputStream)
            fileContent = null
        }

        /**
         * 自己取消下载文件的流
         */
        fun cancelDownFileStream() {
            // A download writing to the closed stream then throws, and downloadFileFromGDrive
            // reports that through invokeFailure.
            IOUtils.closeQuietly(outputStream)
            outputStream = null
        }
    }

}
