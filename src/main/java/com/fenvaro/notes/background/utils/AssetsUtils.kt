/*
 * Copies bundled asset content out of the APK: one helper reads a text asset into a string, and
 * the other streams a zip asset entry by entry into a directory tree.
 */
package com.fenvaro.notes.background.utils

import android.content.Context
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.util.zip.ZipInputStream

object AssetsUtils {

    fun readJson(context: Context, fileName: String): String? {
        return try {
            val inputStream = context.assets.open(fileName)
            val reader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuilder()
            // forEachLine strips line terminators, so lines are joined without newlines; this
            // keeps JSON intact but merges multi-line text.
            reader.forEachLine {
                stringBuilder.append(it)
            }
            reader.close()
            inputStream.close()
            stringBuilder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, such as a missing asset, yields null rather than throwing.
            null
        }
    }

    /**
     * Exceptions from opening or writing propagate to the caller; directories come from either
     * explicit directory entries or the parent paths of files.
     */
    fun unzipFromAssets(context: Context, zipAssetName: String, outputDir: File) {
        val assetManager = context.assets
        ZipInputStream(BufferedInputStream(assetManager.open(zipAssetName))).use { zis ->

        var entry = zis.nextEntry
        val buffer = ByteArray(1024)

        while (entry != null) {
            val outputFile = File(outputDir, entry.name)

            if (!entry.isDirectory) {
                outputFile.parentFile?.mkdirs()  // 创建目录

                FileOutputStream(outputFile).use { fos ->
                var len: Int
                while (zis.read(buffer).also { len = it } != -1) {
                    fos.write(buffer, 0, len)
                }
                }
            } else {
                outputFile.mkdirs()
            }

            zis.closeEntry()
            entry = zis.nextEntry
        }
        }
    }


}
