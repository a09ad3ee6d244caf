/*
 * Turns what a request threw into a NetworkException: an HTTP error keeps its status code, any
 * other failure gets code -1.
 */
package com.fenvaro.notes.background.network.request

import com.fenvaro.notes.encryption.network.request.NetworkException
import retrofit2.HttpException

fun NetworkException.Companion.formException(e: Exception): NetworkException = when (e) {
    is HttpException -> NetworkException(e.code(), e.message(), e)
    else -> NetworkException(-1, e.message ?: e.javaClass.simpleName, e)
}
