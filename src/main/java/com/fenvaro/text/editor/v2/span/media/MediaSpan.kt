/*
 * The base class for media spans inside the editor text. It adds nesting, the XML attributes and a
 * weak link to the editor on top of DynamicImageSpan.
 */
package com.fenvaro.text.editor.v2.span.media

import android.graphics.drawable.Drawable
import com.fenvaro.text.editor.v2.span.IAttributedSpan
import com.fenvaro.text.editor.v2.span.INestable
import com.fenvaro.text.editor.v2.style.SpanAttributes
import com.fenvaro.text.editor.weight.RichEditorText
import java.lang.ref.WeakReference

abstract class MediaSpan(
    editor: RichEditorText,
    drawable: Drawable?,
    width: Int,
    height: Int,
    override var nestingLevel: Int,
    override val attributes: SpanAttributes
) : DynamicImageSpan(drawable, width, height), IAttributedSpan,
    INestable {

    init {
        // The editor field comes from the superclass and is held weakly, so a span does not keep
        // the editor alive.
        this.editor = WeakReference<RichEditorText>(editor)
    }

    /**
     * This hook does nothing by default; subclasses override it to release their views.
     */
    open fun onDeleted() {
    }
}
