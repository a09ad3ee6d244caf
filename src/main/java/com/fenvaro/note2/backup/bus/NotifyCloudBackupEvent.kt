/*
 * Carries one flag telling listeners whether the cloud backup service is running.
 */
package com.fenvaro.note2.backup.bus

data class NotifyCloudBackupEvent(
    val isServiceRunning: Boolean
)
