/*
 * Keeps a real Android view lined up with a media span. After the inherited drawing runs, the span
 * moves its attachment view to the drawn position and sets the view's width, so every redraw of
 * the text also moves the overlay. Subclasses supply the view and its top offset.
 */
package com.fenvaro.text.editor.v2.span.media

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable

import com.fenvaro.text.editor.v2.style.SpanAttributes
import com.fenvaro.text.editor.weight.EditorAttachmentView
import com.fenvaro.text.editor.weight.RichEditorText

/**
 * @ClassName:    AttachmentSpan
 * @Description: MediaSpan 的扩展，添加了附件 View 属性，绘制时同步更新该 View 的位置和宽度
 */
abstract class AttachmentSpan(
    editor: RichEditorText,
    drawable: Drawable?,
    width: Int,
    height: Int,
    nestingLevel: Int,
    attributes: SpanAttributes
): MediaSpan(editor, drawable, width, height, nestingLevel, attributes) {

    abstract val editorAttachmentView: EditorAttachmentView
    abstract val viewTopMargin: Float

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
        super.draw(canvas, text, start, end, x, transY, top, bottom, paint)
        imageDrawable?.apply {
            val drawableWidth = bounds.width()
            val drawableHeight = bounds.height()

            editorAttachmentView.run {
                translationX = x
                // Uses the span's own transY, read after super.draw has run, rather than the
                // parameter, then adds the subclass's top margin.
                translationY = this@AttachmentSpan.transY + viewTopMargin

                val layoutParams = this.layoutParams
                // Width is the drawable width minus x; for example, 600 px at x = 40 gives 560.
                // Reassigning layoutParams makes the view request a new layout.
                layoutParams.width = (drawableWidth - x).toInt()
                this.layoutParams = layoutParams
            }
        }
    }

}
