/*
 * Moshi-mapped record of one event total: JSON keys app_id, ev_total and val.
 */
package com.fenvaro.promotion.statistics.po

import com.squareup.moshi.Json

data class QueryEvent(
    @Json(name = "app_id") val appId: String,
    @Json(name = "ev_total") val eventName: String,
    @Json(name = "val") val value: Int,
)
