/*
 * Lists Drive files that match optional filters and maps them into GoogleDriveFile objects. invoke
 * turns the non-empty filters into one Drive v3 query string, escaping each value. It then
 * requests pages in a loop, passing each reply's nextPageToken to the next request until none
 * comes back, and maps all collected pages at the end. A caught failure, even on a later page,
 * discards the pages already read: it is printed, reported through onFailureResult when present,
 * and yields null.
 */
package com.fenvaro.tools.drive.google

import android.content.Context
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import com.google.android.gms.auth.GoogleAuthException
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.HttpResponseException
import kotlinx.coroutines.CoroutineScope
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class GoogleDrivePresenterGetFilesClosure(
    private val fileId: String,
    private val fileName: String,
    private val folderId: String,
    private val parentFolderId: String,
    private val isTrashed: Boolean?, // false 未放入回收站的文件；true 已放入回收站的文件
    private val presenter: GoogleDrivePresenter,
    private val context: Context,
    private val fields: String,
    private val orderBy: String,
    private val firstPageToken: String,
    private val onFailureResult: ((message: String) -> Unit)?
) : suspend (CoroutineScope) -> List<GoogleDriveFile>? {

    // 转义查询值中的反斜杠和单引号
    private fun escapeQueryValue(value: String): String =
        value.replace("\\", "\\\\").replace("'", "\\'")

    override suspend fun invoke(scope: CoroutineScope): List<GoogleDriveFile>? {
        // 拼接 Drive v3 的查询条件，各条件之间用 and 连接
        val query = StringBuilder()
        // An empty string means no filter for each text parameter, and filters are joined in a
        // fixed order. Example: fileName "report", folderId "F1" and isTrashed false give name =
        // 'report' and 'F1' in parents and trashed = false.
        if (fileId.isNotEmpty()) {
            if (query.isNotEmpty()) {
                query.append(" and ")
            }
            // escapeQueryValue doubles backslashes before escaping single quotes; the reverse
            // order would double the backslash just added for a quote. Example: a'b\c becomes
            // a\'b\\c, so a quote inside a value cannot end the quoted literal.
            query.append("id = '${escapeQueryValue(fileId)}'")
        }
        if (fileName.isNotEmpty()) {
            if (query.isNotEmpty()) {
                query.append(" and ")
            }
            query.append("name = '${escapeQueryValue(fileName)}'")
        }
        if (folderId.isNotEmpty()) {
            if (query.isNotEmpty()) {
                query.append(" and ")
            }
            query.append("'${escapeQueryValue(folderId)}' in parents")
        }
        // When both folderId and parentFolderId are given, both conditions are joined with and, so
        // a file must have both as parents.
        if (parentFolderId.isNotEmpty()) {
            if (query.isNotEmpty()) {
                query.append(" and ")
            }
            query.append("'${escapeQueryValue(parentFolderId)}' in parents")
        }
        if (isTrashed != null) {
            if (query.isNotEmpty()) {
                query.append(" and ")
            }
            if (isTrashed) {
                query.append("trashed = true")
            } else {
                query.append("trashed = false")
            }
        }
        return try {
            // Reads page after page until no nextPageToken comes back
            val files = mutableListOf<com.google.api.services.drive.model.File>()
            // An empty firstPageToken becomes null, which starts from the first page.
            var pageToken: String? = firstPageToken.ifEmpty { null }
            do {
                // nextPageToken is always added to the requested fields because a fields mask
                // returns only the listed fields; without it the reply would carry no token and
                // the loop would stop after one page.
                val filesListResponse =
                    presenter.getDriveService(context).files().list()
                        .setQ(query.toString())
                        // 设置需要返回哪些资源
                        .setFields("nextPageToken, $fields")
                        .setOrderBy(orderBy.ifEmpty { null })
                        .setPageToken(pageToken)
                        .execute()
                files += filesListResponse.files
                pageToken = filesListResponse.nextPageToken
            } while (pageToken != null)
            // Properties outside the requested fields come back null here; parents is copied into
            // a new list, or becomes an empty list when absent.
            return files.map {
                GoogleDriveFile(
                    id = it.id,
                    name = it.name,
                    mimeType = it.mimeType,
                    parents = it.parents?.let { ArrayList(it) } ?: mutableListOf(),
                    description = it.description,
                    md5Checksum = it.md5Checksum,
                    isTrashed = it.trashed
                )
            }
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
