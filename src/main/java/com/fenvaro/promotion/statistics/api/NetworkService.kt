/*
 * Builds one Retrofit ApiService lazily and shares it. A single OkHttpClient and a Moshi converter
 * using Kotlin reflection feed one Retrofit builder. getApiService picks the base URL and creates
 * the service on its first call, then returns the cached instance.
 */
package com.fenvaro.promotion.statistics.api

import android.content.Context
import com.fenvaro.promotion.statistics.extensions.isDebug
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object NetworkService {

    /**
     * callTimeout bounds the whole call, while the read and connect timeouts bound their own
     * phases, each at five seconds.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .callTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .connectTimeout(5, TimeUnit.SECONDS)
        .build()

    private val moshi = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()

    private val retrofitBuilder: Retrofit.Builder = Retrofit.Builder()
        .client(okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create(moshi))

    /**
     * Volatile, together with the check, lock, check in getApiService, so that only one instance
     * is built and other threads see it once it is assigned.
     */
    @Volatile
    private var apiService: ApiService? = null

    fun getApiService(context: Context): ApiService {
        // The base URL is fixed when the service is first created; later changes to the preference
        // or the debug state do not reach the cached service.
        return apiService ?: synchronized(this) {
            apiService ?: retrofitBuilder.baseUrl(
                // The setting "statistics_base_url" (preferences "statistics") points the client at
                // another server, such as the stand-in in stubs/.
                context.getSharedPreferences("statistics", Context.MODE_PRIVATE)
                    .getString("statistics_base_url", null) ?: if (context.isDebug()) {
                    "https://debug-api.example/"
                } else {
                    "https://api.example/"
                }
            ).build()
                .create(ApiService::class.java).also { apiService = it }
        }
    }
}
