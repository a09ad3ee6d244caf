package com.fenvaro.note2.google_drive

/**
 * The outcome of an upload or download: its progress in percent, then the Drive file id or local
 * path, or an error message.
 */
class FileLoadResult {
    private var progress: ((Double) -> Unit)? = null
    private var success: ((String?) -> Unit)? = null
    private var failure: ((String) -> Unit)? = null

    fun onProgress(progress: (Double) -> Unit) {
        this.progress = progress
    }

    fun onSuccess(success: (String?) -> Unit) {
        this.success = success
    }

    fun onFailure(failure: (String) -> Unit) {
        this.failure = failure
    }

    fun invokeProgress(percent: Double) {
        progress?.invoke(percent)
    }

    fun invokeSuccess(result: String?) {
        success?.invoke(result)
    }

    fun invokeFailure(message: String) {
        failure?.invoke(message)
    }
}
