/*
 * Retrofit API of the statistics server: the daily user report, the count of one event, and the
 * counts of several events as a JSON map. Each is a form post whose answer carries a head code.
 */
package com.fenvaro.promotion.statistics.api

import com.fenvaro.promotion.statistics.po.UserResult
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface ApiService {

    @FormUrlEncoded
    @POST("statistics/user")
    fun statisticsUser(
        @HeaderMap headers: Map<String, String?>,
        @FieldMap params: Map<String, String>,
    ): Call<UserResult>

    @FormUrlEncoded
    @POST("statistics/event")
    fun statisticsEvent(
        @HeaderMap headers: Map<String, String?>,
        @FieldMap params: Map<String, String>,
    ): Call<UserResult>

    @FormUrlEncoded
    @POST("statistics/events")
    fun statisticsEventList(
        @HeaderMap headers: Map<String, String?>,
        @FieldMap params: Map<String, String>,
    ): Call<UserResult>
}
