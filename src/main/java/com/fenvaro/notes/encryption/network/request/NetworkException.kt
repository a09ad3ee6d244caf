/*
 * Error that carries an integer code; code 404 with "Not found" reads "x404 Not found".
 */
package com.fenvaro.notes.encryption.network.request

class NetworkException(val code: Int, msg: String, cause: Exception?) :
    Throwable("x$code $msg", cause) {

    companion object
}
