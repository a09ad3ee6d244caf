/*
 * Creates one Google Drive file and maps the server's reply into a GoogleDriveFile. The class is a
 * suspend function value that takes a CoroutineScope, so a caller can run it inside a coroutine.
 * invoke fills a Drive metadata object from the constructor values and sends one create request
 * through presenter.getDriveService(context). A caught failure is printed, passed as text to
 * onFailureResult when one is given, and turned into a null result.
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

class GoogleDrivePresenterCreateFileClosure(
    private val mediaContent: Any?,  // AbstractInputStreamContent or FileContent
    private val presenter: GoogleDrivePresenter,
    private val context: Context,
    private val onFailureResult: ((message: String) -> Unit)?,
    private val folderId: String?,
    private val fileMimeType: String?,
    private val fileName: String,
    private val fileDescription: String?
) : suspend (CoroutineScope) -> GoogleDriveFile? {

    override suspend fun invoke(scope: CoroutineScope): GoogleDriveFile? {
        // 填写文件的元数据属性
        val metadataFile = File()
        // Only non-null optional values are set, so absent ones are left out of the request;
        // folderId becomes the single parent.
        if (folderId != null)
            metadataFile.parents = listOf(folderId)
        if (fileMimeType != null)
            metadataFile.mimeType = fileMimeType
        metadataFile.name = fileName
        if (fileDescription != null)
            metadataFile.description = fileDescription
        try {
            val file = with(mediaContent) {
                // Any mediaContent that is not an AbstractInputStreamContent, null included, takes
                // the metadata-only create, which makes a file with no content.
                if (this is AbstractInputStreamContent) {
                    presenter.getDriveService(context).files().create(metadataFile, this).execute()
                } else {
                    // 没有内容时只创建元数据
                    presenter.getDriveService(context).files().create(metadataFile).execute()
                }
            }
            return GoogleDriveFile(
                id = file.id,
                name = file.name,
                mimeType = file.mimeType,
                isTrashed = file.trashed
            )
        } catch (e: UserRecoverableAuthIOException) {
            // Apart from GoogleAuthException, every caught type is an IOException subtype, so the
            // general IOException clause has to stay last; a null message is passed on as the text
            // "null".
            e.printStackTrace()
            onFailureResult?.invoke(e.message.toString())
        } catch (e: GoogleAuthException) {
            e.printStackTrace()
            onFailureResult?.invoke(e.message.toString())
        } catch (e: GoogleJsonResponseException) {
            e.printStackTrace()
            onFailureResult?.invoke(e.message.toString())
        } catch (e: HttpResponseException) {
            e.printStackTrace()
            onFailureResult?.invoke(e.message.toString())
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()
            onFailureResult?.invoke(e.message.toString())
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            onFailureResult?.invoke(e.message.toString())
        } catch (e: IOException) {
            e.printStackTrace()
            onFailureResult?.invoke(e.message.toString())
        }
        // Reached only after a caught failure; success returns earlier.
        return null
    }
}
