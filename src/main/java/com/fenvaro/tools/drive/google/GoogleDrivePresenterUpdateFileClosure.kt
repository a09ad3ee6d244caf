/*
 * Updates one existing Drive file by id: its metadata alone, or its metadata and content together.
 * The request returns the properties named in fields. invoke puts only the given changes into a
 * Drive metadata object, picks the request by whether mediaContent is present, and maps the reply
 * into a GoogleDriveFile. Failures are printed, reported through onFailureResult when present, and
 * give null, but the two branches catch different sets of exceptions.
 */
package com.fenvaro.tools.drive.google

import android.content.Context
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import com.google.android.gms.auth.GoogleAuthException
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.AbstractInputStreamContent
import com.google.api.client.http.HttpResponseException
import com.google.api.services.drive.model.File
import kotlinx.coroutines.CoroutineScope
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class GoogleDrivePresenterUpdateFileClosure(
    private val mediaContent: Any?,  // AbstractInputStreamContent or FileContent
    private val presenter: GoogleDrivePresenter,
    private val context: Context,
    private val fileId: String,
    private val fields: String,
    private val onFailureResult: ((message: String) -> Unit)?,
    private val fileName: String?,
    private val fileDescription: String?,
    private val isTrashed: Boolean?
) : suspend (CoroutineScope) -> GoogleDriveFile? {

    override suspend fun invoke(scope: CoroutineScope): GoogleDriveFile? {
        // 填写文件的元数据属性
        val metadataFile = File()
        // Null and empty name or description are both skipped, so this class cannot set either to
        // an empty string; properties left unset stay null and are not sent.
        if (!fileName.isNullOrEmpty()) {
            metadataFile.name = fileName
        }
        if (!fileDescription.isNullOrEmpty())
            metadataFile.description = fileDescription
        // false is sent as well as true, so the same call can take a file out of the trash as well
        // as put it in.
        if (isTrashed != null)
            metadataFile.trashed = isTrashed
        if (mediaContent != null) {
            return try {
                if (mediaContent is AbstractInputStreamContent) {
                    val file = presenter.getDriveService(context).files()
                        .update(fileId, metadataFile, mediaContent)
                        // 设置需要返回哪些资源
                        .setFields(fields)
                        .execute()
                    GoogleDriveFile(
                        id = file.id,
                        name = file.name,
                        mimeType = file.mimeType,
                        isTrashed = file.trashed
                    )
                } else {
                    // A non-null mediaContent that is not an AbstractInputStreamContent returns
                    // null without any request and without calling onFailureResult.
                    null
                }
            } catch (e: Exception) {
                // This branch catches every Exception. The metadata-only branch below catches only
                // the listed types, so other exceptions there reach the caller.
                e.printStackTrace()
                onFailureResult?.invoke(e.message.toString())
                null
            }
        } else {
            // Only update metadata: name, description and trashed state.
            return try {
                // No content is sent, so only the properties set above are part of the change.
                val file =
                    presenter.getDriveService(context).files()
                        .update(fileId, metadataFile)
                        // 设置需要返回哪些资源
                        .setFields(fields)
                        .execute()
                // Only id, name, mimeType and trashed are mapped; any of them not named in fields
                // comes back null.
                GoogleDriveFile(
                    id = file.id,
                    name = file.name,
                    mimeType = file.mimeType,
                    isTrashed = file.trashed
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
                onFailureResult?.invoke(e.message.toString())
                null
            } catch (e: HttpResponseException) {
                e.printStackTrace()
                onFailureResult?.invoke(e.message.toString())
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
}
