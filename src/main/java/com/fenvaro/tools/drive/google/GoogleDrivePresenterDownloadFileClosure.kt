/*
 * Downloads the content of one Drive file by id, into either a local file or memory, and returns
 * the stream it wrote to. invoke first opens the target stream, then runs a single media download
 * into it through presenter.getDriveService(context), and flushes and closes it. A caught failure
 * is printed, reported through onFailureResult when present, and yields null.
 */
package com.fenvaro.tools.drive.google

import android.content.Context
import com.google.android.gms.auth.GoogleAuthException
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.HttpResponseException
import kotlinx.coroutines.CoroutineScope
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class GoogleDrivePresenterDownloadFileClosure(
    private val saveFile: File?,
    private val presenter: GoogleDrivePresenter,
    private val context: Context,
    private val fileId: String,
    private val onFailureResult: ((message: String) -> Unit)?
) : suspend (CoroutineScope) -> OutputStream? {

    override suspend fun invoke(scope: CoroutineScope): OutputStream? {
        // saveFile 为空时下载到内存中的 ByteArrayOutputStream
        val fileOutputStream: OutputStream = try {
            // A null saveFile selects an in-memory ByteArrayOutputStream; otherwise the file is
            // opened for writing, which replaces its previous contents.
            saveFile?.let {
                FileOutputStream(it)
            } ?: kotlin.run {
                ByteArrayOutputStream()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            onFailureResult?.invoke(e.message.toString())
            // Opening can fail with a FileNotFoundException, which is an IOException; this return
            // leaves invoke before any network call.
            return null
        }

        return try {
            presenter.getDriveService(context).files()
                .get(fileId)
                .executeMediaAndDownloadTo(fileOutputStream)
            // 刷新并关闭输出流
            fileOutputStream.flush()
            fileOutputStream.close()

            // The returned stream is already closed. Closing a ByteArrayOutputStream has no
            // effect, so the caller can still read its bytes; for a file, the data is in saveFile.
            fileOutputStream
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
        } finally {
            // Runs on every path. After success this is a second close, and runCatching discards
            // anything it throws. A failed download leaves saveFile holding whatever bytes were
            // already written.
            runCatching { fileOutputStream.close() }
        }
    }
}
