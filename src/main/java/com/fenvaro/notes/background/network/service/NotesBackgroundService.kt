/*
 * Declares Retrofit suspend endpoints under notes/background/: one fetches a per-app JSON config
 * whose file name starts with appName, and two download raw response bodies for named files.
 */
package com.fenvaro.notes.background.network.service

import com.fenvaro.notes.background.model.NotesBackgroundConfig
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface NotesBackgroundService {

    @GET("notes/background/{appName}_notes_background_config.json")
    suspend fun getConfig(@Path("appName") appName: String): Response<NotesBackgroundConfig?>

    @GET("notes/background/{source}")
    suspend fun getNotesBackgroundSource(@Path("source") source: String): Response<ResponseBody>

    @GET("notes/background/{zipName}")
    suspend fun getConfigZipSource(@Path("zipName") zipName: String): Response<ResponseBody>

}
