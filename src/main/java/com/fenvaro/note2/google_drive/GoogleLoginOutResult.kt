/*
 * Holds the two callbacks a sign-out reports to. onSuccess and onFailure store them, the invoke
 * methods call them, and a callback that was never set is skipped.
 */
package com.fenvaro.note2.google_drive

/**
 * The outcome of a Google sign-out.
 */
class GoogleLoginOutResult {
    private var success: (() -> Unit)? = null
    private var failure: ((Exception) -> Unit)? = null

    fun onSuccess(success: () -> Unit) {
        this.success = success
    }

    fun onFailure(failure: (Exception) -> Unit) {
        this.failure = failure
    }

    fun invokeSuccess() {
        success?.invoke()
    }

    fun invokeFailure(exception: Exception) {
        failure?.invoke(exception)
    }
}
