/*
 * Puts a file view over an attachment span. The editor creates the view when the span is built,
 * AttachmentSpan moves and widens it during drawing, and deleting the span asks the editor to
 * remove it.
 */
package com.fenvaro.text.editor.v2.span.media

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue

import com.fenvaro.text.editor.v2.style.SpanAttributes
import com.fenvaro.text.editor.weight.EditorAttachmentView
import com.fenvaro.text.editor.weight.EditorFileView
import com.fenvaro.text.editor.weight.RichEditorText

class EditorFileSpan(
    editor: RichEditorText,
    drawable: Drawable?,
    width: Int,
    height: Int,
    override var nestingLevel: Int,
    attributes: SpanAttributes,
) : AttachmentSpan(editor, drawable, width, height, nestingLevel, attributes) {
    override var editorAttachmentView: EditorAttachmentView =
        editor.addFileView(this, attributes)

    /**
     * 12 dp in pixels from the system display metrics, computed once on first use.
     */
    override val viewTopMargin: Float by lazy {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12F,
            Resources.getSystem().displayMetrics
        )
    }

    override fun onDeleted() {
        super.onDeleted()
        editor?.get()?.removeFileView(editorAttachmentView as EditorFileView)
    }

    /**
     * Swaps in a view newly returned by the editor; when the editor reference is cleared, the
     * current view stays.
     */
    fun updateView() {
        editor?.get()?.addFileView(this, attributes)?.let {
            editorAttachmentView = it
        }
    }
}
