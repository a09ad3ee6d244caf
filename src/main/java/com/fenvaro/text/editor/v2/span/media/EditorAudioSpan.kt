/*
 * Puts an audio view over an attachment span. The editor creates the view when the span is built,
 * AttachmentSpan moves and widens it during drawing, and onDeleted hands it back to the editor for
 * removal.
 */
package com.fenvaro.text.editor.v2.span.media

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue

import com.fenvaro.text.editor.v2.style.SpanAttributes
import com.fenvaro.text.editor.weight.EditorAttachmentView
import com.fenvaro.text.editor.weight.EditorAudioView
import com.fenvaro.text.editor.weight.RichEditorText

class EditorAudioSpan(
    editor: RichEditorText,
    drawable: Drawable?,
    width: Int,
    height: Int,
    nestingLevel: Int,
    attributes: SpanAttributes,
) : AttachmentSpan(editor, drawable, width, height, nestingLevel, attributes) {

    override var editorAttachmentView: EditorAttachmentView =
        editor.addAudioView(this, attributes)

    /**
     * Top offset of 12 dp, converted with the system display metrics on first access.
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
        editor?.get()?.removeAudioView(editorAttachmentView as EditorAudioView)
    }

    /**
     * Replaces the held view with one newly returned by the editor; a cleared editor reference
     * leaves it unchanged.
     */
    fun updateView() {
        editor?.get()?.addAudioView(this, attributes)?.let {
            editorAttachmentView = it
        }
    }

}
