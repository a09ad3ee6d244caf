/*
 * Builds the image for a video attachment and inserts it as a video image span in the layout's
 * current editor. On its first layout pass the listener removes itself. It paints an optional
 * center-cropped square thumbnail, draws the attachment view on top, queues insertImage on the
 * main scope, and then removes the view from the layout.
 */
package com.fenvaro.note.editor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import com.fenvaro.note.editor.utils.BitmapUtils
import com.fenvaro.note.editor.view.span.ImageSpan
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class RichEditorLayoutInsertVideoClosure(
    private val attachmentView: View,
    private val thumbnail: Bitmap?,
    private val layout: RichEditorLayout,
    private val attachmentId: Long,
    private val uri: Uri?,
    private val path: String?,
    private val selectionStart: Int?,
    private val isActive: Boolean
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        attachmentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val bitmap = Bitmap.createBitmap(
            attachmentView.width,
            attachmentView.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Thumbnail is drawn first, square to the layout width, under the attachment view
        thumbnail?.let {
            // Source and destination rectangles are the same square, so the cropped thumbnail is
            // copied unscaled to the top-left. With a 1080-wide layout it covers 0..1080 on both
            // axes and is clipped when the view is shorter.
            val rect = Rect(0, 0, layout.width, layout.width)
            val thumbnail = BitmapUtils.centerCropBitmap(
                it,
                layout.width,
                layout.width
            )
            thumbnail?.let {
                canvas.drawBitmap(thumbnail, rect, rect, null)
            }
        }
        attachmentView.draw(canvas)
        bitmap?.let {
            MainScope().launch {
                // Only a width is passed here, and it is the layout's width, while file insertion
                // passes both the view's width and height.
                layout.currentEditor?.insertImage(
                    ImageSpan.ATTACHMENT.VIDEO,
                    attachmentId,
                    uri,
                    path,
                    bitmap = it,
                    width = layout.width,
                    selectionStart = selectionStart,
                    isActive = isActive
                )
            }
        }
        layout.removeView(attachmentView)
    }
}
