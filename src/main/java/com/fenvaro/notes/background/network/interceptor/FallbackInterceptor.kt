/*
 * Sends each request as given. If the response is unsuccessful or the call throws, it retries once
 * with the first occurrence of the primary URL replaced by the secondary. The retry's response or
 * exception is returned directly, with no further fallback.
 */
package com.fenvaro.notes.background.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class FallbackInterceptor(
    private val primaryUrl: String,
    private val secondaryUrl: String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var retried = false
        return try {
            val response = chain.proceed(request)
            "FallbackInterceptor: response -> $response"

            if (!response.isSuccessful) {
                // The failed response is closed before the second proceed so that its body and
                // connection are released.
                response.close()

                //修改URL
                request = request.newBuilder()
                    .url(request.url.toString().replaceFirst(primaryUrl, secondaryUrl))
                    .build()
                retried = true
                chain.proceed(request)
            } else {
                response
            }
        } catch (e: Exception) {
            if (retried) throw e
            val message = e.message
            "FallbackInterceptor: Exception msg -> $message"

            //修改URL
            request = request.newBuilder()
                .url(request.url.toString().replaceFirst(primaryUrl, secondaryUrl))
                .build()

            val newResponse = chain.proceed(request)

            newResponse
        }
    }

}
