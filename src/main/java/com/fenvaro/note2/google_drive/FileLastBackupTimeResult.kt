package com.fenvaro.note2.google_drive

/**
 * The time of the latest backup on Drive, in milliseconds.
 */
class FileLastBackupTimeResult {
    private var updateTime: ((Long) -> Unit)? = null

    fun onUpdateTime(updateTime: (Long) -> Unit) {
        this.updateTime = updateTime
    }

    fun invokeTime(time: Long) {
        updateTime?.invoke(time)
    }
}
