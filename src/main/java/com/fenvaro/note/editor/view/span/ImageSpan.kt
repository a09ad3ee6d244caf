package com.fenvaro.note.editor.view.span

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.style.DynamicDrawableSpan
import com.fenvaro.note.editor.view.RichEditorView
import java.io.InputStream

/**
 * Shows an attachment inside the text as a picture of the given size: the image itself for IMAGE
 * and SKETCH (a file path or a Uri), a rendered card (a Bitmap) for VIDEO and FILE. The picture is
 * loaded when the size is set, and onLoaded is then called once on the editor's thread.
 */
class ImageSpan(
    view: RichEditorView,
    private val source: Any,
    private val onLoaded: ((ImageSpan) -> Unit)? = null
) : DynamicDrawableSpan(ALIGN_BOTTOM), ClickableSpan, LongClickableSpan {

    enum class ATTACHMENT { IMAGE, VIDEO, FILE, SKETCH }

    private val editorView = view
    private val resources = view.resources
    private var loadedDrawable: Drawable? = null
    private var type = ATTACHMENT.IMAGE
    private var id = 0L

    /**
     * Width and height of the picture in pixels.
     */
    val customDrawableSize = IntArray(2)

    val attachmentType: ATTACHMENT get() = type

    val attachmentId: Long get() = id

    var filePath: String? = null

    var fileName: String? = null

    fun setAttachmentType(type: ATTACHMENT): ImageSpan {
        this.type = type
        return this
    }

    fun setAttachmentId(attachmentId: Long): ImageSpan {
        id = attachmentId
        return this
    }

    fun setDrawableSize(width: Int, height: Int): ImageSpan {
        customDrawableSize[0] = width.coerceAtLeast(1)
        customDrawableSize[1] = height.coerceAtLeast(1)
        loadedDrawable = loadDrawable().apply { setBounds(0, 0, customDrawableSize[0], customDrawableSize[1]) }
        onLoaded?.let { callback -> editorView.post { callback(this) } }
        return this
    }

    override fun getDrawable(): Drawable = loadedDrawable
        ?: ColorDrawable(Color.LTGRAY).apply { setBounds(0, 0, customDrawableSize[0], customDrawableSize[1]) }.also { loadedDrawable = it }

    private fun loadDrawable(): Drawable {
        val bitmap = try {
            when (source) {
                is Bitmap -> source
                is String -> decode { BitmapFactory.decodeFile(source, it) }
                is Uri -> decode { options ->
                    openStream(source)?.use { BitmapFactory.decodeStream(it, null, options) }
                }
                else -> null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            null
        }
        return bitmap?.let { BitmapDrawable(resources, it) } ?: ColorDrawable(Color.LTGRAY)
    }

    private fun openStream(uri: Uri): InputStream? = editorView.context.contentResolver.openInputStream(uri)

    /**
     * Reads the bounds first and decodes at the largest power-of-two reduction that still covers
     * the picture's size.
     */
    private fun decode(read: (BitmapFactory.Options) -> Bitmap?): Bitmap? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        read(options)
        var sampleSize = 1
        while (options.outWidth / (sampleSize * 2) >= customDrawableSize[0] &&
            options.outHeight / (sampleSize * 2) >= customDrawableSize[1]
        ) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        return read(options)
    }
}
