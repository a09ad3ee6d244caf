/*
 * Ties an EditorImageView to an image span. The view is created by the editor with an optional
 * extra drawable when the span is built, follows the drawn image position on every draw, and is
 * removed when the span is deleted. Unlike AttachmentSpan subclasses, only its translation is
 * updated, never its width.
 */
package com.fenvaro.text.editor.v2.span.media

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.TypedValue

import com.fenvaro.text.editor.v2.style.SpanAttributes
import com.fenvaro.text.editor.weight.EditorImageView
import com.fenvaro.text.editor.weight.RichEditorText

class EditorImageSpan(
    editor: RichEditorText,
    drawable: Drawable?,
    width: Int = 0,
    height: Int = 0,
    nestingLevel: Int,
    attributes: SpanAttributes = SpanAttributes(),
    extraDrawable: Drawable? = null
) : MediaSpan(editor, drawable, width, height, nestingLevel, attributes) {

    var editorImageView: EditorImageView = editor.addImageView(this, attributes, extraDrawable)
        private set
    /**
     * 12 dp converted with the system display metrics, computed on first use.
     */
    val viewTopMargin: Float by lazy {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12F,
            Resources.getSystem().displayMetrics
        )
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        transY: Int,
        top: Int,
        bottom: Int,
        paint: Paint
    ) {
        super.draw(
            canvas,
            text,
            start,
            end,
            x,
            transY,
            top,
            bottom,
            paint
        )
        editorImageView.let {
            it.translationX = x
            // Reads the span's transY after super.draw has run, not the parameter, then adds the
            // top margin.
            it.translationY = this.transY + viewTopMargin
        }
    }

    override fun onDeleted() {
        super.onDeleted()
        editor?.get()?.removeImageView(editorImageView)
    }

    /**
     * Requests a new view with a new extra drawable; when the editor reference is cleared, the
     * current view is kept.
     */
    fun updateView(extraContentDrawable: Drawable?) {
        editor?.get()?.addImageView(this, attributes, extraContentDrawable)?.let {
            editorImageView = it
        }
    }

}
