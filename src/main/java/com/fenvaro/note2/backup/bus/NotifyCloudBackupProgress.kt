/*
 * Carries a cloud backup progress value together with a text description of it.
 */
package com.fenvaro.note2.backup.bus

data class NotifyCloudBackupProgress(
    val progress: Float,
    val description: String,
)
