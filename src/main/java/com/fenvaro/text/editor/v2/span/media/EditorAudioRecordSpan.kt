/*
 * Puts a recording view over an attachment span. The view is created by the editor when the span
 * is built, placed and widened by AttachmentSpan on each draw, and removed from the editor when
 * the span is deleted.
 */
package com.fenvaro.text.editor.v2.span.media

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue

import com.fenvaro.text.editor.v2.style.SpanAttributes
import com.fenvaro.text.editor.weight.EditorAttachmentView
import com.fenvaro.text.editor.weight.EditorAudioRecordView
import com.fenvaro.text.editor.weight.RichEditorText

/**
 * 在编辑器中嵌入录音 View 的附件 Span
 */
class EditorAudioRecordSpan(
    editor: RichEditorText,
    drawable: Drawable?,
    width: Int,
    height: Int,
    nestingLevel: Int,
    attributes: SpanAttributes,
) : AttachmentSpan(editor, drawable, width, height, nestingLevel, attributes) {

    override var editorAttachmentView: EditorAttachmentView =
        editor.addAudioRecordView(this, attributes)

    /**
     * 12 dp converted with the system display metrics, computed on first use.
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
        editor?.get()?.removeAudioRecordView(editorAttachmentView as EditorAudioRecordView)

    }

    /**
     * Asks the editor for a view again and keeps the result only if the editor reference still
     * resolves.
     */
    fun updateView() {
        editor?.get()?.addAudioRecordView(this, attributes)?.let {
            editorAttachmentView = it
        }
    }

}
