/*
 * Gallery screen built on EditorGalleryActivity that adds a transparent status bar, sharing, video
 * opening and saving a file into the shared DCIM folder. Saving copies the file on an IO coroutine
 * and then calls refreshAlbum, which stores its scanner connection in a field and requests a scan
 * once connected. It then shows a toast on the UI thread. The companion's startActivity packs the
 * file path and gallery items into the launching intent.
 */
package com.fenvaro.note2.detail.ui.activity

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.os.Parcelable
import android.widget.FrameLayout

import com.fenvaro.note.editor.view.extension.getMimeTypeInternal
import com.fenvaro.note.editor.view.file.util.getFileName
import com.fenvaro.note.editor.view.file.util.getUriByPath
import com.fenvaro.note2.common.extension.showToast
import com.fenvaro.note2.detail.R
import com.fenvaro.text.gallery.R as GalleryR
import com.fenvaro.text.gallery.ui.EditorGalleryActivity
import com.gyf.immersionbar.ImmersionBar

import java.io.File
import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.apache.commons.io.FileUtils

class GalleryActivity : EditorGalleryActivity() {
    /**
     * Each refreshAlbum call sets this before connecting. The client callback uses the connection
     * created by its own call, so a later call does not change the one an earlier callback uses.
     */
    var mediaScannerConnection: MediaScannerConnection? = null
    override fun initBar() {
        ImmersionBar.with(this)
                .transparentBar()
                .init()
    }

    override fun initView() {
        super.initView()
        val layoutParams = findViewById<FrameLayout>(GalleryR.id.status_bar_layout).layoutParams
        // Gives the status bar placeholder the real status bar height, because the transparent bar
        // lets content draw beneath it.
        layoutParams.height = ImmersionBar.getStatusBarHeight(this)
    }

    override fun onShare(filePath: String) {
        // A path that yields no Uri ends the call without sharing.
        val uri = filePath.getUriByPath() ?: return
        Intent(Intent.ACTION_SEND).also {
            it.type = "${getMimeTypeInternal(uri)}/*"
            it.putExtra(Intent.EXTRA_STREAM, uri)
        }.run {
            startActivity(this)
        }
    }

    override fun onSaveImage(filePath: String) {
        // With no usable DCIM folder, nothing is copied and no toast is shown.
        val dcimPath = getDCIMPath()
        if (dcimPath != null) {
            val copySrc = File(filePath)
            val copyDirPath = File(dcimPath)
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    FileUtils.copyFileToDirectory(copySrc, copyDirPath)
                } catch (e: IOException) {
                    return@launch
                }
                delay(200)
                // The scan path is the DCIM path plus the source file's name, which is where
                // copyFileToDirectory puts the copy.
                refreshAlbum(this@GalleryActivity,"${dcimPath}${File.separator}${filePath.getFileName()}")
                // The toast is posted to the main thread because this coroutine runs on
                // Dispatchers.IO.
                runOnUiThread {
                    showToast(getString(R.string.fenvaro_note_saved_locally))
                }
            }
        }
    }


    override fun onClickOpenVideo(filePath: String) {
        val uri = filePath.getUriByPath() ?: return
        Intent(Intent.ACTION_VIEW).also {
            it.setDataAndType(uri, "${getMimeTypeInternal(uri)}/*")
            // 授予 URI 临时读取权限
            it.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }.run {
            startActivity(this)
        }
    }




    fun getDCIMPath(): String? {
        // Returns null when external storage is not mounted.
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
            return null
        }
        val fileFir = Environment.getExternalStorageDirectory().path + "/DCIM/"
        if (File(fileFir).exists()) {
            return fileFir
        }
        val savePath = Environment.getExternalStorageDirectory().path + "/DCIM/"
        val path = File(savePath)
        // Creates the folder if it is missing, so null comes back only when the folder is absent
        // and mkdirs fails.
        return if (path.exists() || path.mkdirs()) {
            savePath
        } else {
            null
        }
    }

    fun refreshAlbum(context: Context, fileAbsolutePath: String) {
        lateinit var connection: MediaScannerConnection
        val scannerClient = object : MediaScannerConnection.MediaScannerConnectionClient {
            override fun onMediaScannerConnected() {
                connection.apply {
                    if (isConnected) {
                        // The scan is requested only when the connection reports it is connected,
                        // and the completion callback below ignores the result.
                        scanFile(fileAbsolutePath, "image/*")
                    }
                }
            }

            // uri is null when the scan failed
            override fun onScanCompleted(path: String, uri: Uri?) {
                connection.disconnect()
            }
        }
        connection = MediaScannerConnection(context, scannerClient)
        mediaScannerConnection = connection
        connection.connect()
    }

    companion object {
        fun startActivity(
                context: Context,
                filePath: String,
                galleryItems: ArrayList<out Parcelable>
        ) {
            val intent = Intent(context, GalleryActivity::class.java)
            // The path and the gallery items go into the intent under the fixed keys filepath and
            // gallery_items.
            intent.putExtra("filepath", filePath)
            intent.putParcelableArrayListExtra("gallery_items", galleryItems)
            context.startActivity(intent)
        }
    }
}
