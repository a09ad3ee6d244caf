/*
 * Turns a laid-out attachment view into an image span in the layout's current editor. On the first
 * layout pass the listener unregisters itself. It then renders the view into a bitmap of the same
 * pixel size, queues insertImage on the main coroutine scope, and removes the view from the
 * layout. The id, uri, path, cursor position and active flag from construction pass straight
 * through to insertImage.
 */
package com.fenvaro.note.editor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import com.fenvaro.note.editor.view.span.ImageSpan
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class RichEditorLayoutInsertFileClosure(
    private val attachmentView: View,
    private val layout: RichEditorLayout,
    private val attachmentId: Long,
    private val uri: Uri?,
    private val path: String?,
    private val selectionStart: Int?,
    private val isActive: Boolean
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        attachmentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Size is read during the layout pass, so a 600x120 view yields a 600x120 bitmap.
        val bitmap = Bitmap.createBitmap(
            attachmentView.width,
            attachmentView.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        attachmentView.draw(canvas)
        bitmap?.let {
            MainScope().launch {
                layout.currentEditor?.insertImage(
                    ImageSpan.ATTACHMENT.FILE,
                    attachmentId,
                    uri,
                    path,
                    bitmap = it,
                    width = attachmentView.width,
                    height = attachmentView.height,
                    selectionStart = selectionStart,
                    isActive = isActive
                )
            }
        }
        // Runs before the launched insertion, which waits for the main dispatcher; the view is
        // already drawn into the bitmap.
        layout.removeView(attachmentView)
    }
}
