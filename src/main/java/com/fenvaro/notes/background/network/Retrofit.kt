/*
 * Builds one shared OkHttp client and Retrofit service for fetching background assets, and creates
 * both lazily on first access. The companion's service delegates to the nested holder's single
 * instance, so all callers share one client. The base URL equals the interceptor's primary URL,
 * which lets failed requests be rewritten to the secondary host.
 */
package com.fenvaro.notes.background.network

import android.content.Context
import com.fenvaro.notes.background.NotesBackground
import com.fenvaro.notes.background.network.helper.JsonHelper
import com.fenvaro.notes.background.network.interceptor.FallbackInterceptor
import com.fenvaro.notes.background.network.service.NotesBackgroundService
import okhttp3.OkHttpClient
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

class Retrofit private constructor() {

    object Retrofit {
        val instance = Retrofit()
    }

    /**
     * The setting "notes_background_server_url" (preferences "notes_background") points the client
     * at another server, such as the stand-in in stubs/.
     */
    private val primaryUrl: String by lazy {
        NotesBackground.application.getSharedPreferences("notes_background", Context.MODE_PRIVATE)
            .getString("notes_background_server_url", null) ?: "https://notes-assets.example/"
    }

    /**
     * The client is built the first time the client or the service is used. Connect and read time
     * out after 10 seconds, and writes time out after 4.
     */
    val notesBackgroundClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(4, TimeUnit.SECONDS)
            .addInterceptor(
                FallbackInterceptor(
                    primaryUrl = primaryUrl,
                    secondaryUrl = "https://notes-assets-fallback.example/"
                )
            )
            .build()
    }

    private val moshiConverterFactory: MoshiConverterFactory = MoshiConverterFactory.create(JsonHelper.MO_SHI)

    val notesBackgroundService: NotesBackgroundService by lazy {
        retrofit2.Retrofit.Builder()
            .addConverterFactory(moshiConverterFactory)
            .client(notesBackgroundClient)
            .baseUrl(primaryUrl)
            .build()
            .create(NotesBackgroundService::class.java)
    }

    companion object {
        val notesBackgroundService: NotesBackgroundService by lazy {
            Retrofit.instance.notesBackgroundService
        }
    }
}
