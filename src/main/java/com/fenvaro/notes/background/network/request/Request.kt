/*
 * Runs a caller-supplied suspend call on the IO dispatcher, handing it the shared requestParams
 * map and wrapping either its return value or any thrown Exception in a Result.
 */
package com.fenvaro.notes.background.network.request

import com.fenvaro.notes.encryption.network.request.NetworkException
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Request {

    @JvmField
    val requestParams: HashMap<String, Any?> = hashMapOf()

    suspend fun <T> doGet(api: suspend (HashMap<String, Any?>) -> T): Result<T> {
        return withContext(Dispatchers.IO) {
            try {
                Result.success(api(requestParams))
            } catch (e: Exception) {
                e.printStackTrace()
                Result.failure(NetworkException.formException(e))
            }
        }
    }
}
