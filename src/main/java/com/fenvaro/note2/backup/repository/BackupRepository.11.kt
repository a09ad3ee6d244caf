/*
 * Backs up a single note to a cloud drive directory by running a fixed sequence of backup steps on
 * the IO dispatcher. The entry method passes the same directory, note, index pair and progress
 * callback unchanged to every step. Each step is itself a suspend function that switches to
 * Dispatchers.IO, so any of them can also be called on its own from a coroutine.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.drive.core.model.DriveFile
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * Holds no state, so one instance can back up any number of notes and calls never affect each
 * other.
 */
class BackupRepository {
    /**
     * 笔记备份为云端记事
     *
     * @param noteDirectory  记事目录
     * @param note           记事
     * @param currentIndex   当前序号
     * @param totalIndex     总数
     * @param progressResult 进度回调
     */
    suspend fun cloudBackupNoteFiles(noteDirectory: DriveFile, note: Note, currentIndex: Int, totalIndex: Int, progressResult: (Int, Int, Int) -> Unit) = withContext(
        Dispatchers.IO) {
        // The steps run strictly one after another in this order, and each runs only after the
        // previous one has returned or been handled below.
        try {
            cloudBackupNoteFilesByNoteJson(noteDirectory, note, currentIndex, totalIndex, progressResult)
        } catch (e: CancellationException) {
            e.printStackTrace()
            // Cancellation is printed and then applied to the withContext scope instead of being
            // rethrown; a missing message becomes the string "null", and execution still continues
            // to the next step's call.
            cancel(e.message.toString())
        }

        try {
            cloudBackupNoteFilesByCategory(noteDirectory, note, currentIndex, totalIndex, progressResult)
        } catch (e: CancellationException) {
            e.printStackTrace()
            cancel(e.message.toString())
        }

        try {
            cloudBackupNoteFilesByLabel(noteDirectory, note, currentIndex, totalIndex, progressResult)
        } catch (e: CancellationException) {
            e.printStackTrace()
            cancel(e.message.toString())
        }

        try {
            cloudBackupNoteFilesByAttachment(noteDirectory, note, currentIndex, totalIndex, progressResult)
        } catch (e: CancellationException) {
            e.printStackTrace()
            cancel(e.message.toString())
        }

        try {
            cloudBackupNoteFilesByDoodle(noteDirectory, note, currentIndex, totalIndex, progressResult)
        } catch (e: CancellationException) {
            e.printStackTrace()
            cancel(e.message.toString())
        }

        // This is the last step, so the call returns only after it finishes.
        try {
            cloudBackupNoteFilesByBackground(noteDirectory, note, currentIndex, totalIndex, progressResult)
        } catch (e: CancellationException) {
            e.printStackTrace()
            cancel(e.message.toString())
        }
    }

    /**
     * 笔记备份为云端记事的json
     *
     * @param driveFile 记事目录
     */
    suspend fun cloudBackupNoteFilesByNoteJson(driveFile: DriveFile, note: Note, currentSelectTotal: Int, currentTotal: Int, currentProgressText: (Int, Int, Int) -> Unit) = withContext(
        Dispatchers.IO) {

    }

    /**
     * 笔记备份为云端分类
     *
     * @param driveFile 记事目录
     */
    suspend fun cloudBackupNoteFilesByCategory(driveFile: DriveFile, note: Note, currentSelectTotal: Int, currentTotal: Int, currentProgressText: (Int, Int, Int) -> Unit) = withContext(
        Dispatchers.IO) {

    }

    /**
     * 笔记备份为云端标签
     *
     * @param driveFile 记事目录
     */
    suspend fun cloudBackupNoteFilesByLabel(driveFile: DriveFile, note: Note, currentSelectTotal: Int, currentTotal: Int, currentProgressText: (Int, Int, Int) -> Unit) = withContext(
        Dispatchers.IO) {

    }

}
