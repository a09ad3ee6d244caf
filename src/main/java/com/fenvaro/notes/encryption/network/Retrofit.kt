/*
 * Supplies one shared OkHttp client and one Retrofit EmailService, both built lazily on first use.
 * The service is created from the client, so requests get the client's timeouts. Callers reach it
 * through the companion's emailService, which reads it from the single Holder instance.
 */
package com.fenvaro.notes.encryption.network

import com.fenvaro.notes.encryption.network.service.EmailService
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class Retrofit {
    /**
     * Built once, on first access, by the synchronized default lazy; it is reused by every
     * request.
     */
    val emailClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(100, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .build()
    }
    val emailService: EmailService by lazy {
        retrofit2.Retrofit.Builder()
            .client(emailClient)
            .baseUrl(baseUrl)
            .build().create(EmailService::class.java)
    }

    object Holder {
        val instance = Retrofit()
    }

    companion object {
        /**
         * The email server's address; it is read when emailService is first built, so a test sets
         * it before that to reach a server of its own.
         */
        var baseUrl = "https://captcha.example/"

        /**
         * Resolves to the same service object on every call, since Holder.instance is created
         * once.
         */
        val emailService: EmailService by lazy {
            Holder.instance.emailService
        }
    }
}
