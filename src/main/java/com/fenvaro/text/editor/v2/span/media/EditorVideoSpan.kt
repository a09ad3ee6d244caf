/*
 * A media span that keeps an EditorVideoView overlay in the editor lined up with the spot where
 * the span is drawn. It creates the view when the span is built, moves it on every draw, and
 * removes it through onDeleted. updateView swaps in a view built from a new drawable.
 */
package com.fenvaro.text.editor.v2.span.media

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.TypedValue
import com.fenvaro.text.editor.v2.style.SpanAttributes
import com.fenvaro.text.editor.weight.EditorVideoView
import com.fenvaro.text.editor.weight.RichEditorText

class EditorVideoSpan(
    editor: RichEditorText,
    drawable: Drawable?,
    width: Int = 0,
    height: Int = 0,
    nestingLevel: Int,
    attributes: SpanAttributes,
    videoDrawable: Drawable? = null
) : MediaSpan(editor, drawable, width, height, nestingLevel, attributes) {

    /**
     * The view is created in the constructor, so building this span already adds a view to the
     * editor.
     */
    var editorVideoView: EditorVideoView = editor.addVideoView(this, attributes, videoDrawable)

    val viewTopMargin: Float by lazy {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics)
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int,
        y: Int, bottom: Int, paint: Paint
    ) {
        super.draw(canvas, text, start, end, x, top, y, bottom, paint)
        editorVideoView.translationX = x
        // transY comes from the superclass; the 12dp margin from viewTopMargin is added below it.
        editorVideoView.translationY = transY + viewTopMargin
    }

    override fun onDeleted() {
        super.onDeleted()
        // The editor is held weakly, so nothing is removed once it has been collected.
        editor?.get()?.removeVideoView(editorVideoView)
    }

    fun updateView(drawable: Drawable?) {
        editor?.get()?.apply {
            // The stored view is replaced only when addVideoView hands one back.
            addVideoView(this@EditorVideoSpan, attributes, drawable)?.also {
                editorVideoView = it
            }
        }
    }

}
