/*
 * Recursively deletes a file or directory tree depth-first, returning false as soon as any child
 * cannot be removed.
 */
package com.fenvaro.notes.background.utils

import java.io.File

fun deleteDirectory(dir: File): Boolean {
    if (dir.isDirectory) {
        val children = dir.listFiles()
        children?.forEach { child ->
            if (!deleteDirectory(child)) {
                return false
            }
        }
    }
    return dir.delete()
}

@JvmName("deleteDirectoryOf")
fun File.deleteDirectory(): Boolean = deleteDirectory(this)
