/*
 * Moshi-mapped head of every statistics server answer; code 200 means the upload was taken.
 */
package com.fenvaro.promotion.statistics.po

import com.squareup.moshi.Json

data class Head(
    @Json(name = "code") val code: Int,
)
