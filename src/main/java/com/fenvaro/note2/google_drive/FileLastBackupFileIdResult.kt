package com.fenvaro.note2.google_drive

/**
 * The latest backup file on Drive (its id and name), none, or an error message.
 */
class FileLastBackupFileIdResult {
    private var empty: (() -> Unit)? = null
    private var success: ((String, String) -> Unit)? = null
    private var failure: ((String) -> Unit)? = null

    fun onEmpty(empty: () -> Unit) {
        this.empty = empty
    }

    fun onSuccess(success: (fileId: String, fileName: String) -> Unit) {
        this.success = success
    }

    fun onFailure(failure: (String) -> Unit) {
        this.failure = failure
    }

    fun invokeEmpty() {
        empty?.invoke()
    }

    fun invokeSuccess(fileId: String, fileName: String) {
        success?.invoke(fileId, fileName)
    }

    fun invokeFailure(message: String) {
        failure?.invoke(message)
    }
}
