/*
 * Holds the callbacks a sign-in reports to. onSuccess and onFailure store them, and invokeSuccess
 * and invokeFailure call them; nothing happens for a callback that was not set. The failure's
 * exception may be null.
 */
package com.fenvaro.note2.google_drive

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

/**
 * The outcome of a Google sign-in: the signed-in account, or the failure.
 */
class GoogleLoginResult {
    private var success: ((GoogleSignInAccount) -> Unit)? = null
    private var failure: ((Exception?) -> Unit)? = null

    fun onSuccess(success: (GoogleSignInAccount) -> Unit) {
        this.success = success
    }

    fun onFailure(failure: (Exception?) -> Unit) {
        this.failure = failure
    }

    fun invokeSuccess(account: GoogleSignInAccount) {
        success?.invoke(account)
    }

    fun invokeFailure(exception: Exception?) {
        failure?.invoke(exception)
    }
}
