/*
 * Moshi-mapped answer of the statistics server to an upload: its head alone.
 */
package com.fenvaro.promotion.statistics.po

import com.squareup.moshi.Json

data class UserResult(
    @Json(name = "head") val head: Head,
)
