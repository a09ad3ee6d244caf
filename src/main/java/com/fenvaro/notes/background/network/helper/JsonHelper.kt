/*
 * Shares one Moshi instance, whose reflective Kotlin adapter is tried only after the built-in
 * adapters.
 */
package com.fenvaro.notes.background.network.helper

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object JsonHelper {
    val MO_SHI: Moshi = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()
}
