/*
 * Packs a directory tree into a zip archive beside it, and unpacks archives from a file or a
 * stream into a directory. zipDir walks the tree through the recursive zipFile. Both unZipDir
 * variants read entries in order, pass each through newFile to get a destination inside the target
 * folder, then create the directory or copy the file contents there. Entry names use
 * File.separator both when writing and when telling directories apart on reading. All streams are
 * closed through closeStream, and read or write errors are caught inside the public methods
 * instead of being thrown.
 */
package com.fenvaro.note2.common.utils

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

object ZipUtils {

    /**
     * 文件夹压缩
     */
    fun zipDir(sourceFile: File): File? {
        //定义压缩文件名称
        val zipFilePath = "$sourceFile.zip"
        // The archive sits next to the source with ".zip" appended, e.g. /data/notes becomes
        // /data/notes.zip, and its entries start with "notes/".
        val zipFile: File? = File(zipFilePath)
        var fileWriter: FileOutputStream? = null
        var zipOut: ZipOutputStream? = null
        try {
            fileWriter = FileOutputStream(zipFile)
            zipOut = ZipOutputStream(fileWriter)
            zipFile(sourceFile, sourceFile.name, zipOut)
        } catch (e: Throwable) {
            // 压缩失败时返回 null
            return null
        } finally {
            // The zip stream is closed before the file stream so it can still write its trailing
            // data into the open file.
            closeStream(zipOut)
            closeStream(fileWriter)
        }
        return zipFile
    }

    /**
     * 解压
     * @param zipFile 压缩文件
     * @return 返回压缩文件夹
     */
    fun unZipDir(zipFile: File?): File? {
        // Returns null for a null argument, a missing or non-regular file, or a name not ending in
        // ".zip"; entries are written into the folder that holds the archive.
        if (zipFile == null) {
            return null
        }
        if (!zipFile.isFile) {
            return null
        }
        val path = zipFile.path
        if (false == path.endsWith(".zip")) {
            return null
        }
        val unZipDir = zipFile.parentFile
        val buffer = ByteArray(1024)
        var zis: ZipInputStream? = null
        var name: String? = null
        try {
            zis = ZipInputStream(FileInputStream(zipFile))
            var zipEntry = zis.nextEntry
            while (zipEntry != null) {
                val newFile = newFile(unZipDir, zipEntry)
                // Only the first entry whose name has a '/' decides the returned folder:
                // "notes/a.txt" gives "notes".
                if (name == null) {
                    val pathName = zipEntry.name
                    val index = pathName.indexOf('/')
                    if (index != -1) {
                        name = pathName.substring(0, index)
                    }
                }
                // Names ending in the separator are directory entries; they are created if absent
                // and have nothing to copy.
                if (zipEntry.name.endsWith(File.separator)) {

                    if (!newFile.exists()) {
                        newFile.mkdirs()
                    }
                    zipEntry = zis.nextEntry
                    continue
                }
                val fos = FileOutputStream(newFile)
                try {
                    var len: Int
                    while (zis.read(buffer).also { len = it } > 0) {
                        fos.write(buffer, 0, len)
                    }
                } finally {
                    closeStream(fos)
                }
                zipEntry = zis.nextEntry
            }
            zis.closeEntry()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            closeStream(zis)
        }
        // With no '/' in any entry name, the folder is the archive name up to its last dot, e.g.
        // backup.zip gives backup.
        return if (name == null) {
            val fileName = zipFile.name
            val index = fileName.lastIndexOf('.')
            val folderName = fileName.substring(0, index)
            File(unZipDir, folderName)
        } else {
            File(unZipDir, name)
        }
    }

    /**
     * 解压
     * @param fileName 解压后文件名
     * @return 返回解压后的文件
     */
    fun unZipDir(inputStream: InputStream?, unZipDir: File?, fileName: String): File? {
        if (inputStream == null) {
            return null
        }
        val buffer = ByteArray(1024)
        val zis = ZipInputStream(inputStream)
        try {
            var zipEntry: ZipEntry? = zis.nextEntry
            while (zipEntry != null) {
                val newFile = newFile(unZipDir, zipEntry)
                if (zipEntry.name.endsWith(File.separator)) {

                    if (!newFile.exists()) {
                        newFile.mkdirs()
                    }
                    zipEntry = zis.nextEntry
                    continue
                }
                val fos = FileOutputStream(newFile)
                try {
                    var len: Int
                    while (zis.read(buffer).also { len = it } > 0) {
                        fos.write(buffer, 0, len)
                    }
                } finally {
                    closeStream(fos)
                }
                zipEntry = zis.nextEntry
            }
            zis.closeEntry()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            closeStream(zis)
        }
        return File(unZipDir, fileName)
    }

    /**
     * Throws IOException when the entry's canonical path is not under the destination's canonical
     * path, so a name like "../x" is refused before anything is written for it.
     */
    @Throws(IOException::class)
    fun newFile(destinationDir: File?, zipEntry: ZipEntry): File {
        val destFile = File(destinationDir?.path, zipEntry.name)
        val destDirPath = destinationDir?.canonicalPath
        val destFilePath = destFile.canonicalPath
        if (!destFilePath.startsWith(destDirPath + File.separator)) {
            throw IOException("fail: " + zipEntry.name)
        }
        return destFile
    }

    /**
     * A hidden folder is skipped together with everything below it.
     */
    @Throws(IOException::class)
    private fun zipFile(fileToZip: File, fileName: String, zipOut: ZipOutputStream) {
        if (fileToZip.isHidden) {
            return
        }
        // A directory gets its own entry ending in the separator, then each child is added with
        // the parent's name as prefix, e.g. notes/img/a.png.
        if (fileToZip.isDirectory) {
            if (fileName.endsWith(File.separator)) {
                zipOut.putNextEntry(ZipEntry(fileName))
            } else {
                zipOut.putNextEntry(ZipEntry(fileName + File.separator))
            }
            zipOut.closeEntry()
            val listFiles = fileToZip.listFiles() ?: return
            for (childFile in listFiles) {
                zipFile(childFile, fileName + File.separator + childFile.name, zipOut)
            }
            return
        }
        // A path that is neither a directory nor a regular file is created empty so it can still
        // be stored as an empty entry.
        if (!fileToZip.isFile) {
            try {
                fileToZip.createNewFile()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val fis = FileInputStream(fileToZip)
        try {
            val zipEntry = ZipEntry(fileName)
            zipOut.putNextEntry(zipEntry)
            val bytes = ByteArray(1024)
            var length: Int
            while (fis.read(bytes).also { length = it } >= 0) {
                zipOut.write(bytes, 0, length)
            }
        } finally {
            fis.close()
        }
    }

    private fun closeStream(stream: Closeable?) {
        if (stream != null) {
            try {
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
