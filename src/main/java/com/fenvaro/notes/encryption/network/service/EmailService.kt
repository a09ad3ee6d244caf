/*
 * Declares two form-encoded POST endpoints, resolved against the base URL the caller's Retrofit
 * supplies. Both return the raw response, so the caller reads the status and body.
 */
package com.fenvaro.notes.encryption.network.service

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface EmailService {

    /**
     * Sends the email and code as form fields.
     */
    @FormUrlEncoded
    @POST("api/email/validateCaptcha")
    suspend fun validateEmailCaptcha(
        @Field("email") email: String,
        @Field("code") code: String
    ): Response<ResponseBody>

    /**
     * Sends the email and lang as form fields.
     */
    @FormUrlEncoded
    @POST("api/email/sendCaptcha")
    suspend fun sendEmailCaptcha(
        @Field("email") email: String,
        @Field("lang") lang: String,
    ): Response<ResponseBody>

}
