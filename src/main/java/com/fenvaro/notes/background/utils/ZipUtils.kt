/*
 * Extracts a zip file on disk into an output directory, creating that directory if needed, then
 * deletes the source archive and reports success as a boolean.
 */
package com.fenvaro.notes.background.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

object ZipUtils {

    fun unzipFile(zipFilePath: String, outputDirPath: String): Boolean {
        val zipFile = File(zipFilePath)
        val outputDir = File(outputDirPath)
        try {
            val buffer = ByteArray(1024)
            if (!outputDir.exists()) {
                outputDir.mkdirs()
            }
            ZipInputStream(FileInputStream(zipFile)).use { zipInput ->
                var entry = zipInput.nextEntry
                while (entry != null) {
                    // For output /data/out, an entry named ../x resolves to /data/x and is
                    // skipped; the separator suffix also rejects a sibling such as /data/out2/x.
                    val entryFile = File(outputDir, entry.name)
                    // Skip entries whose path would resolve outside the output directory
                    if (!entryFile.canonicalPath.startsWith(outputDir.canonicalPath + File.separator)) {
                        entry = zipInput.nextEntry
                        continue
                    }
                    if (entry.isDirectory) {
                        entryFile.mkdirs()
                    } else {
                        entryFile.parentFile?.mkdirs()
                        FileOutputStream(entryFile).use { fileOutput ->
                            var len: Int
                            // Reads stop at the end of the current entry, so each file receives
                            // only its own entry's bytes.
                            while (zipInput.read(buffer).also { len = it } > 0) {
                                fileOutput.write(buffer, 0, len)
                            }
                        }
                    }
                    entry = zipInput.nextEntry
                }
            }
            // The archive is removed only after every entry was processed; an exception leaves it
            // in place.
            if (zipFile.exists()) {
                zipFile.delete()
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
