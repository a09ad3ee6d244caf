/*
 * Decodes an in-memory stream's buffered bytes as UTF-8 text. The argument must be a non-null
 * ByteArrayOutputStream, or the cast throws.
 */
package com.fenvaro.note2.backup.repository

import java.io.ByteArrayOutputStream
import java.io.OutputStream

import kotlinx.coroutines.CoroutineScope

/**
 * 解析笔记Json类型文本文件
 */
suspend fun CoroutineScope.noteFileJson(noteFileOutputStream: OutputStream?): String {
    return (noteFileOutputStream as ByteArrayOutputStream).toString("UTF-8")
}
