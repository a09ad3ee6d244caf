/*
 * Moves cloud note folders to Drive trash when no trashed note in the local database matches their
 * name suffix.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.backup.extension.getLastPartAfterByChar
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.tools.drive.core.model.DriveFile
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * 把本地回收站中已没有对应笔记的云端文件夹移入云端回收站
 */
suspend fun GoogleCloudBackup.trashNoExitsNoteDirectories(noteTrashDirectoryFiles: List<DriveFile>) =
    coroutineScope {
        // A set of id strings makes each folder lookup a constant-time membership test.
        val noteIdList = DatabaseManager
            .getInstance()
            .getNoteDao()
            .getAllTrashNotesSortLastUpdateTime()
            .orEmpty()
            .map { it.noteId.toString() }
            .toSet()
        noteTrashDirectoryFiles.filter { !noteIdList.contains(it.name.getLastPartAfterByChar("_")) }
            .forEach {
                // Each async is joined right away, so trash requests run one after another rather
                // than concurrently.
                val t = async {
                    googleDrivePresenter.trashFile(application, it.id)
                }
                t.join()
            }
    }
