/*
 * Immutable value holder for one cloud-backed note; the background is optional and defaults to
 * null.
 */
package com.fenvaro.note2.backup.model

import com.fenvaro.notes.background.model.entity.BackgroundItemEntity

data class CloudNote(
    val id: String,
    val title: String,
    val content: String,
    val lastUpdateTime: Long,
    val isArchive: Boolean,
    val isLocked: Boolean,
    val backgroundItemEntity: BackgroundItemEntity? = null,
    val notesDriveDirectoryFileId: String
)
