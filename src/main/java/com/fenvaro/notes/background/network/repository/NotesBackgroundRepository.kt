/*
 * Fetches a configuration body and two binary resources through Retrofit.notesBackgroundService,
 * each call wrapped by request.doGet, whose outcome is unpacked with onSuccess, onFailure and
 * getOrElse. All three methods follow one pattern: a non-null response with code 200 that also
 * reports isSuccessful yields its body, and anything else yields null. A failed call is turned
 * into null instead of throwing to the caller.
 */
package com.fenvaro.notes.background.network.repository

import android.util.Log
import com.fenvaro.notes.background.model.NotesBackgroundConfig
import com.fenvaro.notes.background.network.Retrofit
import com.fenvaro.notes.background.network.request.Request
import okhttp3.ResponseBody
import java.io.InputStream

object NotesBackgroundRepository {

    private val request = Request()

    suspend fun getConfig(appName: String): NotesBackgroundConfig? {
        return request.doGet {
            Retrofit.notesBackgroundService.getConfig(appName)
        }.onSuccess {
            // The return here leaves getConfig itself, so on success the later onFailure and
            // getOrElse are never reached.
            it?.let { response ->
                return if (response.code() == 200 && response.isSuccessful) {
                    response.body()
                } else {
                    null
                }
            }
            return null
        }.onFailure {
            return null
        }.getOrElse {
            null
        }?.body()
    }

    suspend fun getConfigZipSource(zipName: String): InputStream? {
        return request.doGet {
            Retrofit.notesBackgroundService.getConfigZipSource(zipName)
        }.onSuccess {
            it?.let { response ->
                return if (response.code() == 200 && response.isSuccessful) {
                    // The caller owns this byte stream and must close it to release the underlying
                    // connection.
                    response.body()?.byteStream()
                } else {
                    null
                }
            }
            return null
        }.onFailure {
            Log.d("NotesDebug", "NotesBackgroundRepository: getConfigZipSource isFailure message -> ${it.message}")
            return null
        }.getOrElse {
            null
        }?.body()?.byteStream()
    }

    suspend fun getNotesBackgroundSource(source:String):InputStream?{
        return request.doGet {
            Retrofit.notesBackgroundService.getNotesBackgroundSource(source)
        }.onSuccess {
            it?.let { response ->
                return if (response.code() == 200 && response.isSuccessful) {
                    response.body()?.byteStream()
                } else {
                    null
                }
            }
            // A null response on success also becomes null.
            return null
        }.onFailure {
            Log.d("NotesDebug", "NotesBackgroundRepository: getConfigZipSource isFailure message -> ${it.message}")
            return null
        }.getOrElse {
            null
        }?.body()?.byteStream()
    }
}
